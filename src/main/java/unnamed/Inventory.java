/*
 * Owned purchases keyed by SKU in insertion order, as filled by BillingHelper.queryInventoryAsync;
 * a repeated SKU keeps the last purchase, and getPurchase gives null for a SKU that is not owned.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> purchases = new LinkedHashMap<>();

    public List<String> getAllOwnedSkus() {
        return new ArrayList<>(purchases.keySet());
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
