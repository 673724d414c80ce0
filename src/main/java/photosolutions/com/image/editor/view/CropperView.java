/*
 * Stacks a GestureImageView under a CropGridView, both filling the frame, and crops by mapping the
 * grid square back through the inverse of the image matrix. original holds the last bitmap set
 * from outside, while current holds what is shown. Each crop replaces current with the cut, so
 * crops stack on each other until reset.
 */
package photosolutions.com.image.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An image the user pans and zooms under a square crop grid. crop keeps what lies inside the
 * grid; reset brings back the image last set.
 */
public class CropperView extends FrameLayout {
    private final GestureImageView mImageView;
    private final CropGridView mGridView;
    private Bitmap original;
    private Bitmap current;

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new GestureImageView(context);
        mGridView = new CropGridView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The grid is added last so it draws on top of the image. As a plain view it doesn't
        // consume touches, so pans and pinches reach the image view beneath.
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GestureImageView getmImageView() {
        return mImageView;
    }

    public CropGridView getmGridView() {
        return mGridView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap;
        show(bitmap);
    }

    private void show(final Bitmap bitmap) {
        current = bitmap;
        mImageView.setImageBitmap(bitmap);
        // The crop square depends on the grid's laid-out size, so fitting is posted to run after
        // layout rather than run at once. Each call also clears any earlier pan or zoom.
        post(new Runnable() {
            @Override
            public void run() {
                mImageView.fitTo((int) mGridView.getCropRect().width());
            }
        });
    }

    public void crop() {
        if (current == null) {
            return;
        }
        Matrix inverse = new Matrix();
        // The inverse matrix turns view coordinates into bitmap pixels. For example, with scale 2
        // and a translation of (100, 50), a grid left edge at 300 maps to bitmap x = 100.
        mImageView.getMatrixCopy().invert(inverse);
        RectF rect = mGridView.getCropRect();
        inverse.mapRect(rect);
        // Clamping keeps the cut inside the bitmap when the grid overhangs the image edge. If no
        // overlap remains, the check below leaves the image unchanged.
        int left = Math.max(0, Math.round(rect.left)), top = Math.max(0, Math.round(rect.top));
        int right = Math.min(current.getWidth(), Math.round(rect.right));
        int bottom = Math.min(current.getHeight(), Math.round(rect.bottom));
        if (right > left && bottom > top) {
            show(Bitmap.createBitmap(current, left, top, right - left, bottom - top));
        }
    }

    public void reset() {
        if (original != null) {
            show(original);
        }
    }
}
