/*
 * Sets the AppsFlyer UID, the Android ID and the advertising ID as user properties in one
 * Analytics.userSet call; JSON or SDK errors drop the update.
 */
package com.google.ana;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;

import unnamed.DeviceUtils;
import unnamed.StringCallback;

public final class IdfaCallback implements StringCallback {
  private final Activity activity;

  public IdfaCallback(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCallBack(String idfa) {
    try {
      JSONObject property = new JSONObject();
      property.put("af_u_id", AppsFlyerLib.getInstance().getAppsFlyerUID(activity));
      property.put("af_d_id", DeviceUtils.getAndroidId(activity));
      // A null idfa makes JSONObject.put remove the key rather than store a null.
      property.put("idfa", idfa);
      Analytics.userSet(property);
    } catch (Exception e) {}
  }
}
