// Stand-in for the ad service: a placeholder banner and full-screen ad in the layout given to init.
package com.adControler;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FyAdControler {
    public static TextView banner, interstitial;
    public static boolean paused;

    public static void init(Activity activity, RelativeLayout layout) {
        banner = placeholder(activity, layout, "Banner ad", 0xFFFFC107, 150);
        interstitial = placeholder(activity, layout, "Full-screen ad", 0xFFB3E5FC, -1);
    }

    private static TextView placeholder(Activity activity, RelativeLayout layout, String text, int color, int height) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setBackgroundColor(color);
        view.setVisibility(View.GONE);
        layout.addView(view, new RelativeLayout.LayoutParams(-1, height));
        return view;
    }

    public static void start() {
    }

    public static void showBannerTop() {
        showBanner(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    public static void showBannerBottom() {
        showBanner(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_TOP);
    }

    private static void showBanner(int verb, int other) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        params.removeRule(other);
        params.addRule(verb);
        banner.setLayoutParams(params);
        banner.setVisibility(View.VISIBLE);
    }

    public static void hiddenBanner() {
        banner.setVisibility(View.GONE);
    }

    public static void showInterstitialAd() {
        interstitial.setVisibility(View.VISIBLE);
    }

    public static void onResume() {
        paused = false;
    }

    public static void onPause() {
        paused = true;
    }
}
