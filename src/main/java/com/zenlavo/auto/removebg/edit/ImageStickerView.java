/*
 * Keeps the original bitmap and three slider values. applyAdjustments builds a colour matrix from
 * them and draws the original through it into a new bitmap, which becomes the shown image. The
 * setters only store values, so applyAdjustments must be called after them. Because it always
 * starts from the original, repeated calls do not stack.
 */
package com.zenlavo.auto.removebg.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image item on the canvas. Its contrast, brightness and saturation slider values are applied
 * to the original bitmap; contrast and saturation are neutral at 50 and brightness at 25.
 */
public class ImageStickerView extends AppCompatImageView {
    private Bitmap orgBit;
    private int coSeekVal = 50, brSeekVal = 25, saSeekVal = 50;

    public ImageStickerView(Context context) {
        super(context);
    }

    public Bitmap getOrgBit() {
        return orgBit;
    }

    public void setOrgBit(Bitmap orgBit) {
        this.orgBit = orgBit;
        setImageBitmap(orgBit);
    }

    /** Mirrors the item left to right; a second flip turns it back. */
    public void flip() {
        // Any rotationY other than 0 counts as flipped and goes back to 0.
        setRotationY(getRotationY() == 0 ? 180 : 0);
    }

    public int getCoSeekVal() {
        return coSeekVal;
    }

    public void setCoSeekVal(int coSeekVal) {
        this.coSeekVal = coSeekVal;
    }

    public int getBrSeekVal() {
        return brSeekVal;
    }

    public void setBrSeekVal(int brSeekVal) {
        this.brSeekVal = brSeekVal;
    }

    public int getSaSeekVal() {
        return saSeekVal;
    }

    public void setSaSeekVal(int saSeekVal) {
        this.saSeekVal = saSeekVal;
    }

    /**
     * Saturation scales the colour away from grey (0 to 2 times), contrast scales each channel
     * about the middle grey (0 to 2 times), and brightness adds up to 255 either way.
     */
    public void applyAdjustments() {
        if (orgBit == null) {
            return;
        }
        float contrast = coSeekVal / 50f;
        float brightness = (brSeekVal - 25) * 255f / 25f;
        // Example: a contrast slider of 100 gives contrast 2 and offset -128, so channel 128 stays
        // 128, 192 becomes 255 and 64 becomes 0. A brightness slider of 50 adds 255, and 0
        // subtracts 255.
        float offset = 128 * (1 - contrast) + brightness;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saSeekVal / 50f);
        // postConcat places this step after the saturation step, so colour is desaturated first
        // and contrast applies to the result; the last row leaves alpha unchanged.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        Bitmap adjusted = Bitmap.createBitmap(orgBit.getWidth(), orgBit.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(adjusted).drawBitmap(orgBit, 0, 0, paint);
        setImageBitmap(adjusted);
    }
}
