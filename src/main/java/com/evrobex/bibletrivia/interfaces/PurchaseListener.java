/*
 * Single callback fired when a purchase completes, carrying no purchase details.
 */
package com.evrobex.bibletrivia.interfaces;

public interface PurchaseListener {
    void onCompletePurchase();
}
