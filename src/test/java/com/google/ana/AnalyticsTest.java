/*
 * Robolectric tests of com.google.ana's Analytics and its link and IDFA callbacks, read through
 * ThinkingAnalyticsSDK, which records events with their properties in two parallel lists, plus the
 * login id and a JSON object of user properties. launch starts AppActivity and waits for
 * new_session, because that event arrives from a background task. last reads the most recent
 * properties of an event, and count counts how often it was tracked.
 */
package com.google.ana;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.facebook.applinks.AppLinkData;
import com.games.SkaterBoyLegend.AppActivity;
import com.thinking.analyselibrary.ThinkingAnalyticsSDK;

import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.DeepLinkHolder;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private ThinkingAnalyticsSDK sdk;

    /** Launches the app and waits for DeviceInfoTask's new_session. */
    private ActivityController<AppActivity> launch(Intent intent) throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        // sharedInstance(Context) returns the instance most recently made by the three-argument
        // overload during the app's start, so each launch is read through a fresh recorder.
        sdk = ThinkingAnalyticsSDK.sharedInstance(controller.get());
        // Polls at most 200 times at 50 ms, about 10 seconds, and goes on without failing if
        // new_session never arrives.
        for (int i = 0; i < 200 && !sdk.events.contains("new_session"); i++) Thread.sleep(50);
        return controller;
    }

    private JSONObject last(String event) {
        // Because the two lists are parallel, the index of the latest event picks its properties;
        // an event that was never tracked gives index -1 and throws.
        return sdk.properties.get(sdk.events.lastIndexOf(event));
    }

    private int count(String event) {
        return Collections.frequency(sdk.events, event);
    }

    @Test
    public void startSendsNewDeviceOnceForRecentInstallThenSession() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Marks the app as installed just now so that the first launch counts as a recent install.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
        launch(null);
        assertEquals(1, count("new_device"));
        assertEquals("com.games.SkaterBoyLegend", last("new_session").getString("pn"));
        assertEquals(Analytics.getLocale(), last("new_session").getString("lan"));
        launch(null);
        // The second launch's fresh recorder shows no new_device, so it is sent only once.
        assertEquals(0, count("new_device"));
    }

    @Test
    public void sendEventAddsCommonPropertiesAndIgnoresBadInput() throws Exception {
        launch(null);
        // Without a recent install time, no new_device is sent.
        assertEquals(0, count("new_device"));
        Analytics.sendEvent("level", "{\"n\":3}");
        assertEquals(3, last("level").getInt("n"));
        // Common properties are merged into the event: groupA is the string "null" when no group
        // is set, and uId is filled in.
        assertEquals("null", last("level").getString("groupA"));
        assertFalse(last("level").getString("uId").isEmpty());
        Analytics.sendEvent("bad", "{oops");
        // Malformed JSON still sends the event with only the common properties, so it has one key
        // fewer than "level", which also had n.
        assertEquals(last("level").length() - 1, last("bad").length());
        Analytics.sendEvent("", "{}");
        // An empty event name is dropped, so "bad" stays the latest event.
        assertEquals("bad", sdk.events.get(sdk.events.size() - 1));
    }

    @Test
    public void newSessionAfterThirtyMinutesAwayButNotOnFirstResume() throws Exception {
        // Ends the first activity completely; awayFor then moves the stored pause time back.
        launch(null).pause().stop().destroy();
        awayFor(31);
        ActivityController<AppActivity> controller = launch(null);
        controller.pause().resume();
        // The relaunch after 31 minutes sends one new_session, and an immediate pause and resume
        // sends none.
        assertEquals(1, count("new_session"));
        controller.pause();
        // Thirty minutes back is already enough for resume to start a new session, so the count
        // reaches 2.
        awayFor(30);
        controller.resume();
        assertEquals(2, count("new_session"));
    }

    private void awayFor(int minutes) throws Exception {
        Field lastPause = Analytics.class.getDeclaredField("lastPauseTime");
        lastPause.setAccessible(true);
        // lastPauseTime is a private static long, written through reflection; 31 minutes sets it
        // 1,860,000 ms before now.
        lastPause.setLong(null, System.currentTimeMillis() - minutes * 60000L);
    }

    @Test
    public void userIdAndPropertiesReachTheSdk() throws Exception {
        // setUserId must log the id in to the SDK and also make it the uId of later events.
        Analytics.setUserId(launch(null).get(), "player7");
        Analytics.sendEvent("login", null);
        assertEquals("player7", sdk.loginId);
        assertEquals("player7", last("login").getString("uId"));
        Analytics.userSet(new JSONObject("{\"a\":1,\"b\":1}"));
        Analytics.userSet(new JSONObject("{\"a\":2}"));
        Analytics.userSetOnce(new JSONObject("{\"b\":2,\"c\":2}"));
        Analytics.userAdd(new JSONObject("{\"d\":5}"));
        Analytics.userAdd(new JSONObject("{\"d\":7}"));
        // set overwrites a (1 to 2); setOnce keeps b=1 and adds c=2; add sums d to 5+7=12. Sums
        // are stored as doubles, so ".0" is stripped before comparing.
        assertEquals("{\"a\":2,\"b\":1,\"c\":2,\"d\":12}", sdk.user.toString().replace(".0", ""));
    }

    @Test
    public void deferredDeepLinkIsKeptAndPassedOn() throws Exception {
        AppActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("skater://promo/42"))).get();
        String[] next = new String[1];
        // AppLinkCallback hands the deferred link to DeepLinkCallback, which must store the launch
        // URI in DeepLinkHolder and in the "user" preferences under DeepLinkUrl, and then pass it
        // to the lambda.
        new AppLinkCallback(new DeepLinkCallback(activity, url -> next[0] = url))
                .onDeferredAppLinkDataFetched(AppLinkData.createFromActivity(activity));
        assertEquals("skater://promo/42", DeepLinkHolder.getDeepLinkUrl());
        assertEquals("skater://promo/42", activity.getSharedPreferences("user", 0).getString("DeepLinkUrl", null));
        assertEquals("skater://promo/42", next[0]);
    }

    @Test
    public void idfaCallbackSetsAttributionIds() throws Exception {
        AppActivity activity = launch(null).get();
        // ANDROID_ID is set before the callback so that af_d_id can be checked against it; idfa
        // must be the callback's argument, and af_u_id must be non-empty.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        new IdfaCallback(activity).onCallBack("ad-id-9");
        assertFalse(sdk.user.getString("af_u_id").isEmpty());
        assertEquals("a1b2", sdk.user.getString("af_d_id"));
        assertEquals("ad-id-9", sdk.user.getString("idfa"));
    }
}
