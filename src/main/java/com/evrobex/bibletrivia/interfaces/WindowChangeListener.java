/*
 * Single callback forwarding a window focus change along with the new focus state.
 */
package com.evrobex.bibletrivia.interfaces;

public interface WindowChangeListener {
    void onWindowFocusChanged(boolean hasFocus);
}
