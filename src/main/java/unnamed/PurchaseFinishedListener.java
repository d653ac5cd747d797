/*
 * Receives the purchase result; the purchase is non-null only when the result is success.
 */
package unnamed;

public interface PurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
