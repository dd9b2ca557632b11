/*
 * Declares one no-argument, no-result callback for click handlers to implement.
 */
package com.selmevik.callback;

public interface MenuItemClickListener {
    void onClick();
}
