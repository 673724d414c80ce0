/*
 * Stand-in for the ad service's banner manager, which is not rebuilt here: it shows no ad and
 * only accepts the calls the screens make.
 */
package com.zenlavo.ads;

import android.app.Activity;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
    }

    public void attach(Activity activity) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
