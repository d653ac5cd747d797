/*
 * Turns a fetched deferred app link into its target URI string and passes it to the wrapped
 * callback; a null link or a null callback does nothing.
 */
package com.google.ana;

import com.facebook.applinks.AppLinkData;

import unnamed.StringCallback;

public final class AppLinkCallback implements AppLinkData.CompletionHandler {
  private final StringCallback callback;


  public AppLinkCallback(StringCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
    if (appLinkData != null) {
      String url = appLinkData.getTargetUri().toString();

      if (this.callback != null) {
        callback.onCallBack(url);
      }
    }
  }
}
