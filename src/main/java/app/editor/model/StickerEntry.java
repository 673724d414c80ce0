/*
 * Pairs a StickerView with a bitmap in two public final fields, set once in the constructor and
 * never reassigned.
 */
package app.editor.model;

import android.graphics.Bitmap;

import photosolutions.com.image.editor.view.StickerView;

/**
 * A text sticker on the editor canvas, with the snapshot it was made from.
 */
public class StickerEntry {
    public final StickerView view;
    public final Bitmap bitmap;

    public StickerEntry(StickerView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }
}
