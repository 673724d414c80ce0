/*
 * Runs on the UI thread from StartupLoader's post and sets the activity's opening state: a random
 * built-in background named b1 to b25 when unlocked, b1 to b5 otherwise. With fromMain it only
 * opens the cutout tab; otherwise it opens the background tab and imports a picture.
 */
package com.zenlavo.auto.removebg.edit;

import com.zenlavo.auto.removebg.R;

class RandomBackgroundLoader implements Runnable {
    final StartupLoader loader;

    RandomBackgroundLoader(StartupLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        int rand;
        if (this.loader.activity.unlocked) {
            // Math.random() in [0, 1) times 25, plus 1, truncates to 1..25; the locked case gives
            // 1..5.
            rand = (int) ((Math.random() * 25.0d) + 1.0d);
        } else {
            rand = (int) ((Math.random() * 5.0d) + 1.0d);
        }
        loader.activity.loadBackground(loader.activity.getResources().getIdentifier("b" + String.valueOf(rand), "drawable", this.loader.activity.getPackageName()), true);
        if (this.loader.fromMain) {
            this.loader.activity.findViewById(R.id.btn_cutout).performClick();
            return;
        }
        this.loader.activity.findViewById(R.id.btn_bg).performClick();
        // An import happens only when at least one saved cutout exists, even if a URI was passed;
        // the URI wins over the newest cutout.
        if (this.loader.images != null && this.loader.images.size() > 0) {
            if (this.loader.uri != null) {
                this.loader.activity.importImage(this.loader.uri);
            } else {
                this.loader.activity.importImage(this.loader.images.get(0));
            }
        }
    }
}
