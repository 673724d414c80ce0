/*
 * Applies a StickerInfo's size, position, rotation and drawable to an image view, and hands
 * touches to a TouchListener with rotation and scaling enabled. The listener reports back through
 * TouchCallback, which this class forwards to its StickerTouchCallback as onTouchDown and
 * onTouchUp. setBorderVisibility draws or drops a white outline and reports each hide.
 */
package com.zenlavo.auto.removebg.edit;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenlavo.auto.removebg.edit.touch.TouchListener;

/**
 * A sticker drawn from its drawable at the place, size and rotation its StickerInfo gives. The
 * user drags, scales and rotates it; its callback hears each touch down and up.
 */
public class StickerView2 extends AppCompatImageView implements TouchListener.TouchCallback {
    private final Paint borderPaint = new Paint();
    private StickerTouchCallback stickerTouchCallback;
    private boolean borderVisible;

    public interface StickerTouchCallback {
        void onTouchDown(View view);

        void onTouchUp(View view);

        void onImageChanged(View view, Uri imageUri);

        /** The sticker's edit frame was hidden. */
        void onPanelClosed();
    }

    public StickerView2(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3);
        TouchListener touchListener = new TouchListener();
        touchListener.setRotateEnabled(true);
        touchListener.setScaleEnabled(true);
        touchListener.setMinimumScale(0.1f);
        touchListener.setTouchCallback(this);
        setOnTouchListener(touchListener);
    }

    public void setComponentInfo(StickerInfo info) {
        // These are RelativeLayout params, so the size takes effect only inside a RelativeLayout
        // parent.
        setLayoutParams(new RelativeLayout.LayoutParams(info.getWidth(), info.getHeight()));
        setX(info.getPosX());
        setY(info.getPosY());
        setRotation(info.getRotation());
        setImageResource(info.getResId());
        if (stickerTouchCallback != null) {
            stickerTouchCallback.onImageChanged(this, Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + getContext().getPackageName() + "/" + info.getResId()));
        }
    }

    public void setStickerTouchCallback(StickerTouchCallback stickerTouchCallback) {
        this.stickerTouchCallback = stickerTouchCallback;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
        // onPanelClosed fires on every hide, even when the border was already hidden.
        if (!visible && stickerTouchCallback != null) {
            stickerTouchCallback.onPanelClosed();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn after the image, so it lies on top.
        super.onDraw(canvas);
        if (borderVisible) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
    }

    @Override
    public void onTouchCallback(View view) {
        // Without a StickerTouchCallback the event is not passed on.
        if (stickerTouchCallback != null) {
            stickerTouchCallback.onTouchDown(view);
        }
    }

    @Override
    public void onTouchUpCallback(View view) {
        if (stickerTouchCallback != null) {
            stickerTouchCallback.onTouchUp(view);
        }
    }
}
