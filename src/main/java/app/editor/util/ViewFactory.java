/*
 * Builds two view pieces in code: an image view pinned at a given spot by margins, and a white
 * dashed stroke drawable whose sizes scale with screen density.
 */
package app.editor.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ViewFactory {

    /** An image view of width x height placed at (x, y) in a RelativeLayout. */
    public static ImageView createImageView(Context context, int x, int y, int width, int height) {
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // The margins place the view only when its parent is a RelativeLayout, since these are
        // RelativeLayout params.
        params.leftMargin = x;
        params.topMargin = y;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /** The dashed frame drawn round the sticker being edited. */
    public static GradientDrawable createBorder(Context context) {
        GradientDrawable border = new GradientDrawable();
        float density = context.getResources().getDisplayMetrics().density;
        // The stroke is a 2dp line with 6dp dashes and 4dp gaps; at density 3 that is 6, 18 and 12
        // pixels.
        border.setStroke(Math.round(2 * density), Color.WHITE, 6 * density, 4 * density);
        return border;
    }
}
