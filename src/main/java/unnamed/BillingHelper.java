/*
 * Wraps the static InAppBillingService calls in a callback-style helper. startSetup checks billing
 * support, queryInventoryAsync collects the owned in-app purchases, launchPurchaseFlow starts the
 * buy intent, handleActivityResult later resolves that purchase, and consumeAsync gives a purchase
 * up by its token. Every purchase string is checked against the Base64 RSA key given to the
 * constructor before it becomes a Purchase. Setup, inventory and consume call the service at once
 * on the calling thread and then post their listener call to the main looper. launchPurchaseFlow
 * stores the request code and listener that handleActivityResult depends on, so only the latest
 * launched purchase can be resolved.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

public class BillingHelper {
    private final Context context;
    private final String publicKey;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * debug only decides whether handleActivityResult logs its result; subscriptions is false
     * until startSetup has run.
     */
    private boolean debug, subscriptions;
    /**
     * Stays -1 until a purchase is launched; handleActivityResult accepts only results carrying
     * this code.
     */
    private int requestCode = -1;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String publicKey) {
        this.context = context;
        this.publicKey = publicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(SetupFinishedListener listener) {
        BillingResult result = new BillingResult(InAppBillingService.isBillingSupported("inapp"), "Setup");
        // True only when the service answers exactly 0 for "subs"; any other code leaves
        // subscriptions off without failing setup.
        subscriptions = InAppBillingService.isBillingSupported("subs") == 0;
        main.post(() -> listener.onSetupFinished(result));
    }

    public boolean subscriptionsSupported() {
        return subscriptions;
    }

    public void queryInventoryAsync(InventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        Bundle owned = InAppBillingService.getPurchases("inapp");
        int response = 0;
        List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The data and signature lists pair up by index, and the loop stops at the first entry
        // that fails verification. Example: three purchases with a bad signature on the second
        // give an inventory holding only the first, and a result of -1003.
        for (int i = 0; response == 0 && i < data.size(); i++) {
            Purchase purchase = verified(data.get(i), signatures.get(i));
            if (purchase == null) response = -1003;
            else inv.purchases.put(purchase.sku, purchase);
        }
        BillingResult result = new BillingResult(response, "Inventory query");
        main.post(() -> listener.onQueryInventoryFinished(result, inv));
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
            PurchaseFinishedListener listener, String extraData) {
        // Stored before the activity starts so the later result can be matched to this request and
        // listener.
        this.requestCode = requestCode;
        purchaseListener = listener;
        try {
            activity.startActivityForResult(InAppBillingService.getBuyIntent(context.getPackageName(), sku, itemType, extraData), requestCode);
        } catch (Exception e) {
            // When the intent cannot be built or started, the listener is called right away on
            // this thread rather than posted, with a null purchase.
            listener.onPurchaseFinished(new BillingResult(-1004, "Buy intent: " + e), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the caller pass results of other requests elsewhere; the listener
        // is not called for them.
        if (requestCode != this.requestCode) return false;
        // A missing intent gives -1002; otherwise the store's RESPONSE_CODE is used, and a missing
        // extra counts as 0.
        int response = data == null ? -1002 : data.getIntExtra("RESPONSE_CODE", 0);
        Purchase purchase = null;
        // A non-OK activity result with no store error becomes -1005; a non-zero store code is
        // kept unchanged, whatever the result code.
        if (resultCode != Activity.RESULT_OK && response == 0) response = -1005;
        if (response == 0) {
            // Reached only when data is non-null, because a null intent has already set response
            // to -1002.
            purchase = verified(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            if (purchase == null) response = -1003;
        }
        BillingResult result = new BillingResult(response, "Purchase");
        if (debug) Log.d("BillingHelper", result.toString());
        // Called directly on the caller's thread, unlike the setup, inventory and consume
        // callbacks, which are posted.
        purchaseListener.onPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) {
        // The service's consume code becomes the result, so 0 means success; the service is called
        // before the callback is posted.
        BillingResult result = new BillingResult(InAppBillingService.consumePurchase(purchase.token), "Consume");
        main.post(() -> listener.onConsumeFinished(purchase, result));
    }

    /** The purchase, if its signature matches the public key; else null. */
    private Purchase verified(String data, String signature) {
        // The key is decoded from Base64 X.509 bytes on every call, and the data is signed as
        // bytes in the platform default charset. Any exception gives null, just as a signature
        // mismatch does: bad Base64, a bad key, or purchase JSON without productId or
        // purchaseToken, which makes the Purchase constructor throw.
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, 0))));
            verifier.update(data.getBytes());
            return verifier.verify(Base64.decode(signature, 0)) ? new Purchase(data) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
