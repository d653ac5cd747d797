/*
 * Robolectric tests of AppActivity's billing path against InAppBillingService. initIab is given
 * the service's own key, buyItem starts a purchase and shows a dialog, and onActivityResult
 * resolves it. owned counts the purchases the service still holds. The buy intent doubles as the
 * result data, because it already carries the store's answer.
 */
package com.games.SkaterBoyLegend;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    @After
    public void unpaid() {
        // paid is static, so it is reset after every test to keep a paid test from affecting the
        // next.
        InAppBillingService.paid = false;
    }

    private IntentForResult buy() {
        AppActivity.initIab(InAppBillingService.PUBLIC_KEY);
        // Idles so that billing setup has finished before buyItem runs.
        idleMainLooper();
        AppActivity.buyItem("coins", "onPaid");
        // A pending purchase keeps a dialog on screen until its result arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private int owned() {
        return InAppBillingService.getPurchases("inapp").getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
    }

    @Test
    public void initIabConsumesOwnedPurchasesOneAfterAnother() throws Exception {
        InAppBillingService.paid = true;
        // With paid set, each buy intent records a signed purchase as owned, so two SKUs give at
        // least two owned purchases before initIab.
        InAppBillingService.getBuyIntent("com.games.SkaterBoyLegend", "coins", "inapp", "");
        InAppBillingService.getBuyIntent("com.games.SkaterBoyLegend", "gems", "inapp", "");
        assertTrue(owned() >= 2);
        AppActivity.initIab(InAppBillingService.PUBLIC_KEY);
        idleMainLooper();
        // initIab must consume every owned purchase once the main looper has run.
        assertEquals(0, owned());
    }

    @Test
    public void unpaidPurchaseFailsAndResultsForOtherRequestsAreLeft() {
        IntentForResult request = buy();
        // A result with a different request code must not close the dialog, since BillingHelper
        // ignores it.
        activity.onActivityResult(request.requestCode + 1, RESULT_OK, request.intent);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Unpaid, the intent carries RESPONSE_CODE 1, so the purchase fails and the dialog closes.
        activity.onActivityResult(request.requestCode, RESULT_OK, request.intent);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() {
        InAppBillingService.paid = true;
        IntentForResult request = buy();
        assertEquals(1, owned());
        // The test expects UnsatisfiedLinkError from the success path, since Cocos2dxActivity here
        // loads no native library; idling afterwards must still consume the purchase, leaving 0
        // owned.
        assertThrows(UnsatisfiedLinkError.class, () -> activity.onActivityResult(request.requestCode, RESULT_OK, request.intent));
        idleMainLooper();
        assertEquals(0, owned());
    }

    @Test
    public void purchaseWithBadSignatureFails() {
        InAppBillingService.paid = true;
        IntentForResult request = buy();
        // Using the public key text as the signature makes verification fail with -1003: the
        // dialog closes and the purchase stays owned, as the count of 1 shows.
        request.intent.putExtra("INAPP_DATA_SIGNATURE", InAppBillingService.PUBLIC_KEY);
        activity.onActivityResult(request.requestCode, RESULT_OK, request.intent);
        idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, owned());
    }
}
