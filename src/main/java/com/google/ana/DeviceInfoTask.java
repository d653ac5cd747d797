/*
 * Runs on the background thread started by Analytics.init and fills Analytics' static fields with
 * the package, version, advertising ID, device and screen details. The advertising ID is also
 * pushed as a user property through IdfaCallback. It then sends new_device at most once per
 * install, and only within 12 hours of first install, and always ends with a new_session event.
 */
package com.google.ana;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import unnamed.DeviceUtils;
import unnamed.ScreenSize;
import unnamed.SharedPrefs;

public final class DeviceInfoTask implements Runnable {
  private final Activity activity;


  public DeviceInfoTask(Activity activity) {
    this.activity = activity;
  }

  public final void run() {
    Analytics.setPackageName(this.activity.getPackageName());
    try {
      Analytics.setVersion(this.activity.getPackageManager().getPackageInfo(Analytics.getPackageName(), 0).versionName);
    } catch (Exception e) {}
    try {
      // getAdvertisingIdInfo blocks and must not run on the main thread; any failure leaves idfa
      // unset and skips the user property.
      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
      new IdfaCallback(activity).onCallBack(Analytics.setIdfa(adInfo == null ? null : adInfo.getId()));
    } catch (Exception e) {}
    Analytics.setVersionCode(DeviceUtils.getVersionCode(activity));
    Analytics.setDeviceId(DeviceUtils.getDeviceId());
    Analytics.setDeviceModel(DeviceUtils.getDeviceModel());
    Analytics.setMacAddress(DeviceUtils.getMacAddress());
    Analytics.setLanguage(Analytics.getLocale());
    ScreenSize screenSize = DeviceUtils.getScreenSize(activity);
    Analytics.setHeight(screenSize.height);
    Analytics.setWidth(screenSize.width);

    SharedPrefs sharedPreferences = new SharedPrefs(activity, "analysis");
    boolean newDevice = sharedPreferences.get("new_device", true);
    // installs older than 12 hours are not reported as new devices
    if (newDevice) {
      try {
        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(Analytics.getPackageName(), 0);
        // An install made at 09:00 and checked at 22:00 is 13 hours old, so the flag is cleared
        // without an event; checked at 15:00, it still counts as new.
        if (System.currentTimeMillis() - packageInfo.firstInstallTime > 43200000L) {
          try {
            sharedPreferences.put("new_device", false);
            sharedPreferences.apply();
          } catch (Exception e) {}
          newDevice = false;
        }
      } catch (Exception e) {}
    }
    if (newDevice) {
      Analytics.sendEvent("new_device", null);
      // The flag is stored as false after sending, so new_device is reported at most once while
      // these preferences persist.
      sharedPreferences.put("new_device", false);
      sharedPreferences.apply();
    }

    // Sent on every launch; Analytics.onResume skips its first qualifying check to avoid a
    // duplicate.
    Analytics.sendEvent("new_session", null);
  }
}
