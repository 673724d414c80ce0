/*
 * Stand-in for the ad service's native ads, which are not rebuilt here: it loads nothing.
 */
package com.zenlavo.ads;

import android.app.Activity;

public class NativeAdManager {
    private static final NativeAdManager INSTANCE = new NativeAdManager();

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }

    public void load(Activity activity) {
    }
}
