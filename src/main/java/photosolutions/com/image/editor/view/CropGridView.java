/*
 * Draws a white two-pixel outline around the crop square. When the grid is on, it also draws two
 * vertical and two horizontal lines at the thirds. CropperView reads getCropRect to decide which
 * pixels to keep.
 */
package photosolutions.com.image.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The square crop frame with its rule-of-thirds lines; the lines hide while a gesture runs.
 */
public class CropGridView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showGrid = true;

    public CropGridView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        // invalidate triggers a redraw, so the toggle shows at once.
        invalidate();
    }

    /** The largest centred square that fits the view. */
    public RectF getCropRect() {
        float side = Math.min(getWidth(), getHeight());
        // For example, in a 1080x1500 view the side is 1080, left is 0 and top is 210.
        float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = getCropRect();
        canvas.drawRect(rect, paint);
        if (showGrid) {
            for (int i = 1; i < 3; i++) {
                // The loop runs for i = 1 and i = 2, placing lines at one and two thirds; with a
                // side of 1080 and a left of 0, x is 360 and then 720.
                float x = rect.left + rect.width() * i / 3, y = rect.top + rect.height() * i / 3;
                canvas.drawLine(x, rect.top, x, rect.bottom, paint);
                canvas.drawLine(rect.left, y, rect.right, y, paint);
            }
        }
    }
}
