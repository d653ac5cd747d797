/*
 * Receives the purchase and its consume result, which BillingHelper.consumeAsync posts to the main
 * looper.
 */
package unnamed;

public interface ConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
