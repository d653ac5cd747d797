/*
 * Receives the in-app billing support result, which BillingHelper.startSetup posts to the main
 * looper.
 */
package unnamed;

public interface SetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
