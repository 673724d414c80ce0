package com.zenlavo.auto.removebg.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import photosolutions.com.image.editor.view.GestureImageView;

/**
 * Shows its bitmap through a matrix that pinch-zooms, and pans with one finger while pan is on,
 * and feeds the magnifier (ShaderView) with the part of the bitmap under the brush.
 */
public class TouchImageView extends GestureImageView {
    /** The editing tool in use; ShaderView draws a cross for modes 2 and 3. */
    public static int touchMode;
    private boolean pan;
    private ShaderView shaderView;
    private Bitmap bitmap;
    private float radius;
    private int offset;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    public void setShaderView(ShaderView shaderView) {
        this.shaderView = shaderView;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetZoom();
    }

    /** Fits the image centred in the view. */
    public void resetZoom() {
        matrix.reset();
        if (getDrawable() != null && getWidth() > 0) {
            float w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
            float scale = Math.min(getWidth() / w, getHeight() / h);
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        }
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    public PointF getTransform() {
        float[] values = new float[9];
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    public float getCurrentZoom() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Shows the bitmap round (bmpX, bmpY) in the magnifier, which moves to the left corner while
     * the finger is under its usual place at the right.
     */
    public void updateShaderView(int bmpX, int bmpY, float rawX, float rawY, boolean show) {
        if (shaderView == null || bitmap == null) {
            return;
        }
        float zoom = getCurrentZoom();
        PointF trans = getTransform();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int cursorSize = shaderView.cursorSize;
        boolean flipped = rawX > screenWidth - cursorSize && rawY < cursorSize + offset;
        float centerX = flipped ? shaderView.radius : screenWidth - shaderView.radius;
        Matrix shaderMatrix = new Matrix(matrix);
        shaderMatrix.postTranslate(centerX - (bmpX * zoom + trans.x), shaderView.radius - (bmpY * zoom + trans.y));
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        shaderView.setCursor(paint, radius / 2, show, flipped, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (pan || event.getPointerCount() > 1) && super.onTouchEvent(event);
    }
}
