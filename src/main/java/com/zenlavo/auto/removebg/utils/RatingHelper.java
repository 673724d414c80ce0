/*
 * Keeps one boolean flag in the private "rating" preferences and shows a dialog that can set it.
 * isRated reads false until setRated has run once, and nothing here ever clears the flag.
 */
package com.zenlavo.auto.removebg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.zenlavo.auto.removebg.R;

/**
 * Remembers in a shared preference whether the user has rated the app.
 */
public class RatingHelper {
    private static final String PREFS = "rating";
    private static final String KEY_RATED = "isRated";

    public static boolean isRated(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_RATED, false);
    }

    public static void setRated(Context context) {
        // apply writes to disk later, but the in-memory preferences change at once, so an isRated
        // call made right afterwards already returns true.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_RATED, true).apply();
    }

    /**
     * The app's rating dialog; any rating above 0 marks the app rated.
     */
    public static void showRatingDialog(final Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_set_rating, null);
        final RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.set_rating)
                .setView(view)
                .setPositiveButton(R.string.rating, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A rating of zero, or pressing Cancel, leaves the flag unset, so the
                        // dialog can be offered again later.
                        if (ratingBar.getRating() > 0) {
                            setRated(activity);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel_, null)
                .show();
    }
}
