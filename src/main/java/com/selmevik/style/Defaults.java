package com.selmevik.style;

/**
 * Singleton with no members. instance is its only object.
 */
public final class Defaults {
    public static final Defaults instance = new Defaults();

    private Defaults() { }


}
