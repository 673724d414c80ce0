/*
 * Holds what onCreate collected and, when run from canvasLayout's queue, posts a
 * RandomBackgroundLoader onto mainLayout, so the startup work runs one further main-thread turn
 * later.
 */
package com.zenlavo.auto.removebg.edit;

import android.net.Uri;

import java.util.List;

class StartupLoader implements Runnable {
    final AddBackgroundActivity activity;
    final boolean fromMain;
    final List<Uri> images;
    final Uri uri;

    StartupLoader(AddBackgroundActivity activity, boolean fromMain, List<Uri> images, Uri uri) {
        this.activity = activity;
        this.fromMain = fromMain;
        this.images = images;
        this.uri = uri;
    }

    @Override
    public void run() {
        activity.mainLayout.post(new RandomBackgroundLoader(this));
    }
}
