package com.zenlavo.auto.removebg.edit.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and, where enabled, scales (down to the minimum) and
 * rotates it with two. Pointer positions are taken in the parent's coordinates, so the view's own
 * transform does not feed back into the gesture.
 */
public class TouchListener implements View.OnTouchListener {
    private boolean rotateEnabled;
    private boolean scaleEnabled;
    private float minimumScale;
    private TouchCallback touchCallback;
    private GestureDetector gestureDetector;
    private float lastX, lastY, lastDistance, lastAngle;

    public interface TouchCallback {
        void onTouchCallback(View view);

        void onTouchUpCallback(View view);
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /** Pointer i in the parent's coordinates. */
    private static float[] inParent(View view, MotionEvent event, int i) {
        float[] point = {event.getX(i), event.getY(i)};
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        return point;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // A lifting finger is left out, so the next move is measured from the fingers still down.
        int up = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] first = inParent(view, event, up == 0 ? 1 : 0);
        int other = up == 0 || up == 1 ? 2 : 1;
        float[] second = event.getPointerCount() > other ? inParent(view, event, other) : null;
        float x = second == null ? first[0] : (first[0] + second[0]) / 2;
        float y = second == null ? first[1] : (first[1] + second[1]) / 2;
        float distance = second == null ? 0 : (float) Math.hypot(second[0] - first[0], second[1] - first[1]);
        float angle = second == null ? 0 : (float) Math.toDegrees(Math.atan2(second[1] - first[1], second[0] - first[0]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (touchCallback != null) {
                    touchCallback.onTouchCallback(view);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(view.getTranslationX() + x - lastX);
                view.setTranslationY(view.getTranslationY() + y - lastY);
                if (second != null && lastDistance > 0) {
                    if (scaleEnabled) {
                        float scale = Math.max(minimumScale, view.getScaleX() * distance / lastDistance);
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    if (rotateEnabled) {
                        view.setRotation(view.getRotation() + angle - lastAngle);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchCallback != null) {
                    touchCallback.onTouchUpCallback(view);
                }
                break;
        }
        lastX = x;
        lastY = y;
        lastDistance = distance;
        lastAngle = angle;
        return true;
    }
}
