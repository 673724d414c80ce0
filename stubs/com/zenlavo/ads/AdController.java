/*
 * Stand-in for the ad service's preloader, which is not rebuilt here: it loads nothing.
 */
package com.zenlavo.ads;

import android.app.Activity;

public class AdController {
    private static final AdController INSTANCE = new AdController();

    public static AdController getInstance() {
        return INSTANCE;
    }

    public void loadAds(Activity activity) {
    }
}
