/*
 * Hosts the Cocos2d-x game and provides static entry points that run ad, store-page and in-app
 * billing work for it, most of them posted to the UI thread through the static instance set in
 * onCreate. Billing runs as a chain: initIab builds the helper and starts setup, and a successful
 * setup queries the inventory. Owned purchases are then queued in pendingPurchases and consumed
 * one at a time by consumeListener. buyItem shows a progress dialog and launches the purchase
 * flow, whose result arrives through onActivityResult, is consumed and is reported to native code
 * through nativePaySuccess. Lifecycle callbacks forward to the ad controller and to Analytics.
 */
package com.games.SkaterBoyLegend;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.adControler.FyAdControler;
import com.google.ana.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

import unnamed.BillingHelper;
import unnamed.BillingResult;
import unnamed.ConsumeFinishedListener;
import unnamed.GameHelper;
import unnamed.Inventory;
import unnamed.InventoryFinishedListener;
import unnamed.Purchase;
import unnamed.PurchaseFinishedListener;
import unnamed.SetupFinishedListener;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate; every static method below dereferences it, so none of them may run before
     * the activity is created.
     */
    public static AppActivity instance;
    /**
     * Null until initIab has run setupBilling; each listener returns early while it is null, but
     * launchPurchase dereferences it directly, so initIab must come before buyItem.
     */
    public BillingHelper mHelper;
    public static long startTime = System.currentTimeMillis();
    private ProgressDialog progressDialog;
    /**
     * Queue of owned purchases still to consume, built by inventoryListener and drained from the
     * head by consumeListener, one per completed consume; consumption after a new purchase also
     * pops from it.
     */
    private List<Purchase> pendingPurchases;
    public InventoryFinishedListener inventoryListener = new InventoryFinishedListener() {
        public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
            Log.d("SkateBoy2", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // On failure nothing is consumed and pendingPurchases is left as it was.
                return;
            }

            // Every owned SKU is treated as consumable: each one's purchase goes into a fresh
            // queue that replaces any earlier one.
            List<String> skus = inv.getAllOwnedSkus();

            pendingPurchases = new ArrayList<>();
            for (int i = 0; i < skus.size(); i++) {
                pendingPurchases.add(inv.getPurchase(skus.get(i)));
            }

            // consume owned purchases one after another
            if (pendingPurchases.size() > 0) {
                // Only the first consume starts here; consumeListener starts the next on each
                // completion. With owned A and B, A is consumed and the queue becomes [B]; A's
                // callback consumes B and leaves []; B's callback stops.
                mHelper.consumeAsync(pendingPurchases.get(0), consumeListener);
                pendingPurchases.remove(0);
            }

            Log.d("SkateBoy2", "Initial inventory query finished; enabling main UI.");
        }
    };
    public PurchaseFinishedListener purchaseListener = new PurchaseFinishedListener() {
        public void onPurchaseFinished(BillingResult result, Purchase purchase)
        {
            // The dialog opened by launchPurchase is closed on every outcome, including failure.
            dismissProgress();
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                dismissProgress();
                return;
            }
            // Consumption is started but not awaited; its callback also continues with any queued
            // purchases.
            mHelper.consumeAsync(purchase, consumeListener);

            Log.d("SkateBoy2", "Purchase successful.");
            // Native code is told of success as soon as consumption is started, without waiting
            // for consumeListener's result.
            nativePaySuccess();
        }
    };

    public ConsumeFinishedListener consumeListener = new ConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            if (mHelper == null) return;

            // The result only affects logging: the queue advances whether consumption succeeded or
            // failed.
            if (result.isSuccess()) {
                Log.d("SkateBoy2", "Consumption successful. Provisioning.");
            }
            if (pendingPurchases.size() > 0) {
                mHelper.consumeAsync(pendingPurchases.get(0), consumeListener);
                pendingPurchases.remove(0);
            }
        }
    };


    /**
     * The static bridges wrap their work in runOnUiThread so that callers on other threads can
     * drive views and ad calls; rate and openStoreUri instead run on the caller's thread.
     */
    public static void moreGames() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameHelper.moreGames();
            }
        });
    }

    public static void rate() {
        GameHelper.rate();
    }

    public static void showBottomBanner() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FyAdControler.showBannerBottom();
            }
        });
    }

    public static void showTopBanner() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FyAdControler.showBannerTop();
            }
        });
    }

    public static void loadHomeAds() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                FyAdControler.start();
            }
        });

    }

    public static void HomeAdsInit() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A full-size RelativeLayout is stacked over the game view with addContentView and
                // handed to FyAdControler.init as the container for ads.
                RelativeLayout relativeLayout = new RelativeLayout(instance);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                instance.addContentView(relativeLayout, layoutParams);
                FyAdControler.init(instance, relativeLayout);
            }
        });

    }

    public static void closeHomeAndInterstitialAds() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void hiddenBannerAds() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FyAdControler.hiddenBanner();
            }
        });
    }

    public static void openStoreUri(String id) {
        Uri uri = Uri.parse("market://details?id=" + id);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(it);
    }

    public static void initIab(final String publicKey) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setup runs on the UI thread, and the public key is passed to the billing helper
                // as given.
                instance.setupBilling(publicKey);
            }
        });
    }

    public static void showAdByFullScreen() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FyAdControler.showInterstitialAd();
            }
        });
    }

    public static void buyItem(String id, String callback) {
        Log.d("SkateBoy2", " ======= id = " + id);
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only id reaches the purchase flow, which is launched on the UI thread.
                instance.launchPurchase(id);
            }
        });
    }

    /*支付成功的回调方法*/
    public static native void nativePaySuccess();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance is published after super.onCreate, so the static bridges reach an activity that
        // has been created.
        instance = this;
        // One dialog is reused for every purchase: showProgress shows it and dismissProgress hides
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading");
        // Analytics.init starts device-info collection, the deferred deep-link lookup and the
        // first new_session event, with the endpoint and key read from string resources.
        Analytics.init(this, getString(R.string.ta_domain), getString(R.string.ta_key));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        FyAdControler.onResume();
        // Analytics compares this time with the last onPause to decide whether a new session has
        // begun.
        Analytics.onResume();
    }

    /**
     * Posted to the UI thread so that billing callbacks can close the dialog from any thread.
     */
    private void dismissProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    private void showProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.show();
            }
        });
    }

    /**
     * Every activity result goes to mHelper first, and only results it reports as unhandled reach
     * the superclass; while billing is not set up, results are returned from without calling
     * super.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null) return;
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("SkateBoy2", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        FyAdControler.onPause();
        Analytics.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the Analytics activity reference, so later events are skipped until init runs
        // again.
        Analytics.onDestroy();
    }

    public void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("SkateBoy2", "Showing alert dialog: " + message);
        bld.create().show();
    }

    public void showError(String message) {
        Log.e("SkateBoy2", "**** TrivialDrive Error: " + message);
        showAlert("Error: " + message);
    }

    private void setupBilling(String gamePublicKey) {
        // Calling initIab again replaces the previous helper.
        mHelper = new BillingHelper(this, gamePublicKey);
        mHelper.enableDebugLogging(false);
        Log.d("SkateBoy2", "Starting setup.");
        mHelper.startSetup(new SetupFinishedListener() {
            public void onSetupFinished(BillingResult result) {
                Log.d("SkateBoy2", "Setup finished.");

                // On setup failure the player sees an error alert and no inventory query is made.
                if (!result.isSuccess()) {
                    showError("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("SkateBoy2", "Setup successful. Querying inventory.");
                // The inventory query starts the consumption of any purchases that are already
                // owned.
                mHelper.queryInventoryAsync(inventoryListener);
            }
        });
    }

    private void launchPurchase(String productId) {
        if (!mHelper.subscriptionsSupported()) {
            showError("Subscriptions not supported on your device yet. Sorry!");
            return;
        }
        // The dialog stays up until purchaseListener dismisses it.
        showProgress();
        // Uses the inapp item type, request code 10001 and an empty payload; the result comes back
        // through onActivityResult.
        mHelper
            .launchPurchaseFlow(this, productId, "inapp", 10001, purchaseListener, "");
    }
}
