/*
 * Frame layout that makes itself square by reusing its width as its height, both when it is
 * measured and when it reports a size change.
 */
package com.zenlavo.auto.removebg.collection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomSquareFrameLayout extends FrameLayout {
    public CustomSquareFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, w, oldw, oldh);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square view
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both measured dimensions come from the width spec and replace the height that super just
        // computed.
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }
}
