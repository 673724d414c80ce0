package com.zenlavo.auto.removebg.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

/**
 * Draws a TextInfo: the background drawable or colour with its alpha, then the text in its font,
 * colour, alpha and shadow, shrunk to fit the item's width; the item is turned by its rotation.
 * The border marks it as selected.
 */
public class TextStickerView extends android.view.View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint();
    private TextInfo textInfo;
    private boolean borderVisible;

    public TextStickerView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3);
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
        setLayoutParams(new RelativeLayout.LayoutParams(textInfo.getWidth(), textInfo.getHeight()));
        setX(textInfo.getPosX());
        setY(textInfo.getPosY());
        setRotation(textInfo.getRotation());
        Typeface typeface = Typeface.DEFAULT;
        if (!TextUtils.isEmpty(textInfo.getFontName())) {
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), textInfo.getFontName());
            } catch (RuntimeException ignored) {
            }
        }
        textPaint.setTypeface(typeface);
        textPaint.setColor(textInfo.getTextColor());
        textPaint.setAlpha(textInfo.getTextAlpha() * 255 / 100);
        textPaint.setShadowLayer(Math.max(textInfo.getShadowProg(), 0.01f), 0, 0, textInfo.getShadowColor());
        invalidate();
    }

    /** The item as it stands now, moved or turned by the user since it was set. */
    public TextInfo getTextInfo() {
        textInfo.setPosX(getX());
        textInfo.setPosY(getY());
        textInfo.setRotation(getRotation());
        return textInfo;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textInfo == null) {
            return;
        }
        int resId = "0".equals(textInfo.getBgDrawable()) ? 0
                : getResources().getIdentifier(textInfo.getBgDrawable(), "drawable", getContext().getPackageName());
        if (resId != 0) {
            Drawable background = ContextCompat.getDrawable(getContext(), resId);
            background.setBounds(0, 0, getWidth(), getHeight());
            background.setAlpha(textInfo.getBgAlpha());
            background.draw(canvas);
        } else if (textInfo.getBgColor() != Color.TRANSPARENT) {
            Paint background = new Paint();
            background.setColor(textInfo.getBgColor());
            background.setAlpha(textInfo.getBgAlpha());
            canvas.drawRect(0, 0, getWidth(), getHeight(), background);
        }
        textPaint.setTextSize(getHeight() / 2f);
        float width = textPaint.measureText(textInfo.getText());
        if (width > getWidth() * 0.9f) {
            textPaint.setTextSize(textPaint.getTextSize() * getWidth() * 0.9f / width);
        }
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(textInfo.getText(), getWidth() / 2f, baseline, textPaint);
        if (borderVisible) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
    }
}
