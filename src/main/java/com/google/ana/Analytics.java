/*
 * Wraps a ThinkingAnalytics instance and keeps process-wide device and user fields that are
 * attached to tracked events. init creates the SDK instance, holds the activity weakly, starts
 * DeviceInfoTask on a background thread to fill the fields and send the first events, and requests
 * deferred Facebook app-link data for DeepLinkCallback. Lifecycle calls record the pause time, so
 * a resume after 30 minutes away sends new_session. onDestroy clears the activity, so later events
 * are dropped.
 */
package com.google.ana;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.thinking.analyselibrary.ThinkingAnalyticsSDK;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.DeviceUtils;
import unnamed.SharedPrefs;

public final class Analytics {
  /**
   * Weak so the activity can be collected; sendEvent skips tracking when it is null or cleared,
   * and the user* methods then fail silently.
   */
  private static WeakReference<Activity> activityRef;
  /**
   * Makes the first qualifying onResume after init or onDestroy send nothing, because
   * DeviceInfoTask already sends the opening new_session.
   */
  private static boolean firstResume = true;
  /**
   * Written on pause and read on resume; it starts at 0, so the first onResume always exceeds the
   * gap.
   */
  private static volatile long lastPauseTime;
  private static String userId = "";
  private static String idfa = "";
  private static String channel = "";

  private static String deviceId = "";
  private static String deviceModel = "";
  private static String macAddress = "";
  private static String language = "";
  private static String packageName = "";
  private static String version = "";
  private static int width;
  private static int height;
  private static int versionCode;


  public static void init(Activity activity, String domain, String key) {
    ThinkingAnalyticsSDK.sharedInstance(activity, domain, key);
    activityRef = new WeakReference<>(activity);
    userId = DeviceUtils.getUserId(activity);
    // The channel field holds the Android ID.
    channel = DeviceUtils.getAndroidId(activity);

    new Thread(new DeviceInfoTask(activity)).start();
    FacebookSdk.sdkInitialize(activity.getApplicationContext());
    AppLinkData.fetchDeferredAppLinkData(activity, new AppLinkCallback(new DeepLinkCallback(activity, null)));
  }

  public static void setUserId(Activity activity, String uId) {
    ThinkingAnalyticsSDK.sharedInstance(activity).login(uId);
    userId = uId;
  }

  public static void onPause() {
    lastPauseTime = System.currentTimeMillis();
  }

  public static void onDestroy() {
    activityRef = null;
    firstResume = true;
  }
  public static void onResume() {
    // 1800000 ms is 30 minutes: paused at t and resumed at t+31 min sends new_session, while t+5
    // min sends nothing.
    if (System.currentTimeMillis() - lastPauseTime >= 1800000L) {
      if (firstResume) {
        firstResume = false;
        return;
      }
      sendEvent("new_session", null);
    }
  }

  public static void sendEvent(String event, String params) {
    if (TextUtils.isEmpty(event)) {
      return;
    }
    if (activityRef != null && activityRef.get() != null) {

      JSONObject properties;
      try {
        // Anything that fails to parse falls back to an empty property object.
        properties = new JSONObject(params);
      } catch (Exception e) {
        properties = new JSONObject();
      }

      SharedPrefs sp = new SharedPrefs(activityRef.get(), "w");
      // new_session carries the language and package name but no uId; other events carry the
      // package name and uId. Both add idfa and the groupA/groupC values from the w preferences,
      // which default to the string null.
      if ("new_session".equals(event)) {
        try {
          properties.put("lan", language);
          properties.put("idfa", idfa);
          properties.put("pn", packageName);
          properties.put("groupA", sp.get("groupA", "null"));
          properties.put("groupC", sp.get("groupC", "null"));

        } catch (Exception e) {}
      } else {
        try {
          properties.put("pn", packageName);
          properties.put("uId", userId);
          properties.put("idfa", idfa);
          properties.put("groupA", sp.get("groupA", "null"));
          properties.put("groupC", sp.get("groupC", "null"));
        } catch (Exception e) {}
      }

      try {
        ThinkingAnalyticsSDK instance = ThinkingAnalyticsSDK.sharedInstance(activityRef.get());
        if (instance != null) {
          instance.track(event, properties);
        }
      } catch (Exception e) {}

    }
  }

  public static void userSetOnce(JSONObject property) {
    try {
      // If activityRef is null, the dereference throws and the update is swallowed, like any SDK
      // error.
      ThinkingAnalyticsSDK instance = ThinkingAnalyticsSDK.sharedInstance(activityRef.get());
      if (instance != null) {
        instance.user_setOnce(property);
      }
    } catch (Exception ignored) {}
  }

  public static void userAdd(JSONObject property) {
    try {
      ThinkingAnalyticsSDK instance = ThinkingAnalyticsSDK.sharedInstance(activityRef.get());
      if (instance != null) {
        instance.user_add(property);
      }
    } catch (Exception ignored) {}
  }

  public static void userSet(JSONObject property) {
    try {
      ThinkingAnalyticsSDK instance = ThinkingAnalyticsSDK.sharedInstance(activityRef.get());
      if (instance != null) {
        instance.user_set(property);
      }
    } catch (Exception ignored) {}
  }

  public static String getLocale() {
    String language = Locale.getDefault().getLanguage();
    String country = Locale.getDefault().getCountry();
    // Only Chinese keeps the country: zh with TW gives zh_TW, while en with US gives en.
    return language.equals("zh") ? language + "_" + country : language;
  }

  /**
   * Setters return the stored value so a call can be used inline, as DeviceInfoTask does with
   * setIdfa.
   */
  public static String setIdfa(String value) {
    return idfa = value;
  }

  public static String setDeviceId(String value) {
    return deviceId = value;
  }

  public static String setDeviceModel(String value) {
    return deviceModel = value;
  }

  public static String setMacAddress(String value) {
    return macAddress = value;
  }

  public static String setLanguage(String value) {
    return language = value;
  }

  public static String setPackageName(String value) {
    return packageName = value;
  }

  public static String getPackageName() {
    return packageName;
  }

  public static String setVersion(String value) {
    return version = value;
  }

  public static int setWidth(int value) {
    return width = value;
  }

  public static int setHeight(int value) {
    return height = value;
  }

  public static int setVersionCode(int value) {
    return versionCode = value;
  }
}
