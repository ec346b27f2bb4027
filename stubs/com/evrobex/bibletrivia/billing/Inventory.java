// Stand-in for the Play billing helper's Inventory: the items owned, here always none.
package com.evrobex.bibletrivia.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
