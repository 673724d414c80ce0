/*
 * Stand-in for the ad service's full-screen ads, which are not rebuilt here. No ad is ever
 * loaded, so every show call hands control straight back through its callback.
 */
package com.zenlavo.ads;

import android.app.Activity;

public class AdManager2 {
    private static final AdManager2 INSTANCE = new AdManager2();
    private final AppOpenManager appOpenManager = new AppOpenManager();

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
        callback.onComplete();
    }

    public void showInterstitial(Activity activity, AdCallback callback) {
        showAd(activity, callback);
    }

    public AppOpenManager getAppOpenManager() {
        return appOpenManager;
    }

    /** Callers override one of the two; both are called when the (absent) ad is done. */
    public abstract static class AdCallback {
        public void onAdClosed() {
        }

        public void onComplete() {
        }
    }
}
