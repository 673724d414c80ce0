/*
 * Keeps one Matrix that every gesture edits in place and pushes to the view with setImageMatrix,
 * which only takes effect because the scale type is MATRIX. A ScaleGestureDetector sees every
 * event first and applies pinch zoom about the fingers' focus point. onTouchEvent itself pans on
 * single-pointer moves and tells the optional callback when a gesture starts and ends.
 */
package photosolutions.com.image.editor.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image the user pans with one finger and zooms with two; the callback hears when a gesture
 * starts and ends.
 */
public class GestureImageView extends AppCompatImageView {
    /** The image-to-view matrix the gestures move. */
    protected final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private GestureCallback gestureCallback;
    private float lastX, lastY;

    public interface GestureCallback {
        void onGestureStart();

        void onGestureEnd();
    }

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so post-multiplying builds
                // up the zoom; for example, 1.1 twice gives about 1.21.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    /** The image-to-view matrix; crop reads it to map the grid back onto the bitmap. */
    public Matrix getMatrixCopy() {
        // Returns a copy so a caller that inverts or maps it can't change the live matrix.
        return new Matrix(matrix);
    }

    /** Fits the drawable centred inside a side x side square at the view's centre. */
    public void fitTo(int side) {
        // Resetting first drops earlier pans and zooms. With no drawable or a side of zero or
        // less, the image shows at the identity matrix.
        matrix.reset();
        if (getDrawable() != null && side > 0) {
            float w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
            // For example, a 2000x1000 image with a side of 1000 gets scale 0.5, so it is
            // 1000x500, centred in the view.
            float scale = side / Math.max(w, h);
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (gestureCallback != null) {
                    gestureCallback.onGestureStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped while a second finger is down or a pinch is running, so zoom
                // and pan don't fight. The last position is still updated, so the next pan starts
                // from where the finger is.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureCallback != null) {
                    gestureCallback.onGestureEnd();
                }
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what keeps the MOVE and UP events of
        // the gesture coming to this view.
        return true;
    }
}
