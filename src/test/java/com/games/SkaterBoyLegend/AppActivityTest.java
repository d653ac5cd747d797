/*
 * Robolectric tests that start a fully set-up AppActivity and check three things: pause is
 * forwarded to FyAdControler, the static banner and full-screen calls change FyAdControler's views
 * and layout rules, and the store links start VIEW intents.
 */
package com.games.SkaterBoyLegend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.adControler.FyAdControler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets a freshly created, started
     * and resumed activity.
     */
    private final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();

    @Test
    public void launchShowsEngineViewAndForwardsPause() {
        // Launch must have set AppActivity.instance to the running activity, which the static ad
        // and store calls use.
        assertSame(controller.get(), AppActivity.instance);
        assertTrue(controller.get().findViewById(android.R.id.content).isShown());
        assertFalse(FyAdControler.paused);
        controller.pause();
        // The flag is set only by FyAdControler.onPause, so pausing the activity must reach it.
        assertTrue(FyAdControler.paused);
    }

    @Test
    public void adsShowBannerTopBottomHiddenAndFullScreen() {
        AppActivity.HomeAdsInit();
        AppActivity.loadHomeAds();
        AppActivity.showTopBanner();
        // Idles the main looper so that any work the ad calls posted there has run before the
        // banner is checked.
        idleMainLooper();
        assertTrue(FyAdControler.banner.isShown());
        assertEquals(RelativeLayout.TRUE, bannerRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        AppActivity.showBottomBanner();
        idleMainLooper();
        // getRules holds 0 for a removed rule and RelativeLayout.TRUE for an added one, so this
        // shows the bottom banner dropped the top rule.
        assertEquals(0, bannerRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, bannerRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        AppActivity.hiddenBannerAds();
        AppActivity.showAdByFullScreen();
        // One idle runs both the hide and the full-screen call before the checks that follow.
        idleMainLooper();
        assertFalse(FyAdControler.banner.isShown());
        assertTrue(FyAdControler.interstitial.isShown());
    }

    private int[] bannerRules() {
        return ((RelativeLayout.LayoutParams) FyAdControler.banner.getLayoutParams()).getRules();
    }

    @Test
    public void storeLinksStartViewIntents() {
        AppActivity.rate();
        Intent rate = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Checked without idling, so the rate intent must already have been started when rate
        // returns; the app's package is expected in the market details URI.
        assertEquals("market://details?id=com.games.SkaterBoyLegend", rate.getDataString());
        AppActivity.moreGames();
        // moreGames is checked only after the main looper idles.
        idleMainLooper();
        Intent more = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(controller.get().getString(R.string.more_games_uri), more.getDataString());
    }
}
