package com.selmevik.style;

/**
 * Singleton of default values. instance is its only object.
 */
public final class Defaults {
    public static final Defaults instance = new Defaults();
    // payment_type of a card payment (2 is cash)
    public static final Integer paymentTypeCard = 3;

    private Defaults() { }


}
