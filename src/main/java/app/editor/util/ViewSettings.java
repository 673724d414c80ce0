/*
 * Holds screen sizes in static fields read from the activity's display; both stay 0 until init
 * runs.
 */
package app.editor.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen sizes the editor lays itself out by; init must run before they are read.
 */
public class ViewSettings {
    public static int screenWidth;
    /** The side of the square editing canvas: the screen width. */
    public static int size;

    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The metrics are read at the time of the call, so a later change of screen size is not
        // reflected until init runs again.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        size = screenWidth;
    }
}
