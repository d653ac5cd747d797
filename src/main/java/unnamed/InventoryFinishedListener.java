/*
 * Receives the inventory query result; after a failed verification the inventory holds only the
 * purchases that were verified first.
 */
package unnamed;

public interface InventoryFinishedListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inv);
}
