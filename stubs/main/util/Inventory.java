package util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the billing helper's inventory: the purchases owned, by product id. */
public class Inventory {
    private final Map<String, Purchase> mPurchases;

    Inventory(Map<String, Purchase> purchases) {
        mPurchases = new HashMap<String, Purchase>(purchases);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
