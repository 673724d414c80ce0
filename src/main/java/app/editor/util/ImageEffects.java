/*
 * Loads, flips, rotates, trims and saves bitmaps. The flips and the rotation all go through
 * transform, which builds a new bitmap through a Matrix with filtering on and never draws into the
 * input. applyEffect crops to the bounding box of pixels that are not fully transparent, and
 * saveBitmap writes a full-quality JPEG.
 */
package app.editor.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.zenlavo.auto.removebg.utils.ImageUtils;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageEffects {
    /** Effect 1: trims the see-through margin round a snapshot, leaving just its content. */
    public static final int EFFECT_TRIM = 1;

    /** Decodes the file so that it fits a size x size square. */
    public static Bitmap loadScaled(String path, int size) {
        // A size of zero or less returns null without reading the file.
        Bitmap bitmap = size > 0 ? ImageUtils.decodeSampled(path, size, 0) : null;
        return bitmap == null ? null : ImageUtils.scaleBitmap(bitmap, size, size);
    }

    private static Bitmap transform(Bitmap bitmap, Matrix matrix) {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return transform(bitmap, matrix);
    }

    public static Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        return transform(bitmap, matrix);
    }

    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return transform(bitmap, matrix);
    }

    /** Unknown effects, and a snapshot with no content, come back unchanged. */
    public static Bitmap applyEffect(Bitmap bitmap, int effect) {
        if (effect != EFFECT_TRIM) {
            return bitmap;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // left and top start past the far edges and right and bottom before the first pixel, so
        // any visible pixel pulls them in. If right is still below 0 afterwards, every pixel was
        // fully transparent.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        // Example: in a 10 x 10 bitmap whose only visible pixels are at (2, 3) and (6, 8), the
        // result is the 5 x 6 region starting at (2, 3).
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /** Writes a JPEG and answers the path written, or null when it could not be written. */
    public static String saveBitmap(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // JPEG holds no alpha, so transparency is not kept; a false result from compress also
            // gives null.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? path : null;
        } catch (IOException e) {
            return null;
        }
    }
}
