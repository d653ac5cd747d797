/*
 * Stores a deferred deep-link URL in DeepLinkHolder and in the user preferences under DeepLinkUrl,
 * then forwards it to an optional next callback.
 */
package com.google.ana;

import android.content.Context;

import unnamed.DeepLinkHolder;
import unnamed.SharedPrefs;
import unnamed.StringCallback;

public final class DeepLinkCallback implements StringCallback {
  private final Context context;
  private final StringCallback callback;


  public DeepLinkCallback(Context context, StringCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  @Override
  public final void onCallBack(String deepLinkUrl) {
    DeepLinkHolder.setDeepLinkUrl(deepLinkUrl);

    SharedPrefs sharedPreferences = new SharedPrefs(context, "user");
    // The URL is read back from DeepLinkHolder, so the stored and forwarded values both match the
    // holder.
    sharedPreferences.put("DeepLinkUrl", DeepLinkHolder.getDeepLinkUrl());
    sharedPreferences.apply();

    if (this.callback != null) {
      callback.onCallBack(DeepLinkHolder.getDeepLinkUrl());
    }
  }
}
