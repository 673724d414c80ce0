/*
 * Stand-in for the ad service's app-open ad, which is not rebuilt here: there is never an ad, so
 * the listener is told at once that it closed.
 */
package com.zenlavo.ads;

public class AppOpenManager {
    public void showAdIfAvailable(OnAdClosedListener listener) {
        listener.onAdClosed();
    }

    public interface OnAdClosedListener {
        void onAdClosed();
    }
}
