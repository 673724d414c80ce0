/*
 * Blurs a bitmap with a sliding-window box blur over its pixel array. Each boxBlur call blurs rows
 * and writes them transposed. The second call, with width and height swapped, therefore blurs the
 * original columns and transposes back. Three such pairs run before the pixels are written into
 * the bitmap.
 */
package app.editor.util;

import android.graphics.Bitmap;

public class BlurUtils {

    /**
     * Box blur of the given radius, run three times, which comes close to a Gaussian. With
     * reuseBitmap the pixels are written back into a mutable input; otherwise a new bitmap is
     * returned and the input is left as it was. No bitmap gives none back.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean reuseBitmap) {
        if (source == null) {
            return null;
        }
        // A source that is not mutable is copied even when reuseBitmap is set, because setPixels
        // needs a mutable bitmap.
        Bitmap bitmap = reuseBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius);
            boxBlur(buffer, pixels, height, width, radius);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Blurs each row of in and writes it transposed into out, so two calls cover both axes. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius) {
        int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            long a = 0, r = 0, g = 0, b = 0;
            // Seeds the sums for x = 0; indices past either end are clamped, so edge pixels are
            // repeated to fill the window.
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.max(0, Math.min(width - 1, i))];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            // Each step adds the pixel entering on the right and drops the one leaving on the
            // left. With radius 1, a channel row 0, 0, 90, 0, 0 gives 0, 30, 30, 30, 0.
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (int) (a / window) << 24 | (int) (r / window) << 16 | (int) (g / window) << 8 | (int) (b / window);
                int next = in[row + Math.min(width - 1, x + radius + 1)];
                int prev = in[row + Math.max(0, x - radius)];
                a += (next >>> 24) - (prev >>> 24);
                r += ((next >> 16) & 0xff) - ((prev >> 16) & 0xff);
                g += ((next >> 8) & 0xff) - ((prev >> 8) & 0xff);
                b += (next & 0xff) - (prev & 0xff);
            }
        }
    }
}
