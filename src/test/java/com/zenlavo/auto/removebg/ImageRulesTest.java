/*
 * Checks four picture rules under Robolectric: ImageEffects trimming a transparent margin,
 * BlurUtils blurring with or without reusing its input, CropImageView keeping its window inside
 * the picture, and TouchListener pinching down to a floor. Each test builds its own bitmaps or
 * views, drives them directly, and reads back sizes, pixels or view properties.
 */
package com.zenlavo.auto.removebg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zenlavo.auto.removebg.crop.CropImageView;
import com.zenlavo.auto.removebg.edit.touch.TouchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.editor.util.BlurUtils;
import app.editor.util.ImageEffects;

/** The image rules the screens rest on: trimming, blurring, cropping and pinching. */
@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {

    @Test
    public void trimEffectCutsTheSeeThroughMarginOnly() {
        Bitmap snapshot = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        snapshot.setPixel(10, 5, Color.BLACK);
        snapshot.setPixel(29, 14, Color.BLACK);
        Bitmap trimmed = ImageEffects.applyEffect(snapshot, 1);
        // The opaque pixels sit in columns 10 to 29 and rows 5 to 14, which gives 20 by 10, and
        // the kept corner (0, 0) is the old (10, 5).
        assertEquals(20, trimmed.getWidth());
        assertEquals(10, trimmed.getHeight());
        assertEquals(Color.BLACK, trimmed.getPixel(0, 0));
        Bitmap empty = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        // An all-transparent bitmap gets the input object itself back, and so does effect 2.
        assertSame(empty, ImageEffects.applyEffect(empty, 1));
        assertSame(snapshot, ImageEffects.applyEffect(snapshot, 2));
    }

    @Test
    public void blurSpreadsEdgesAndLeavesTheSourceUnlessReused() {
        Bitmap source = TestSupport.subjectPicture(60, 60);
        Bitmap blurred = BlurUtils.blur(source, 25, false);
        // Red (green 0) mixed with the white beside it (green 255) gives a green strictly between
        // the two. The source keeps its red because the last argument is false.
        assertEquals(Color.RED, source.getPixel(15, 30));
        int edge = blurred.getPixel(15, 30);
        assertTrue(Color.green(edge) > 0 && Color.green(edge) < 255);
        Bitmap mutable = source.copy(Bitmap.Config.ARGB_8888, true);
        // With true, the blur writes into its mutable input and returns that same object.
        assertSame(mutable, BlurUtils.blur(mutable, 3, true));
        assertNotEquals(Color.RED, mutable.getPixel(15, 30));
    }

    @Test
    public void cropRectangleMovesAndResizesInsideThePicture() {
        CropImageView crop = new CropImageView(RuntimeEnvironment.getApplication(), null);
        crop.layout(0, 0, 100, 100);
        crop.setImageBitmap(TestSupport.subjectPicture(100, 100));
        assertEquals(80, crop.getCroppedImage().getWidth());
        // The window stays 80 wide after the move. The resize below shows it now spans 20 to 100,
        // against the right edge, where the picture is white.
        TestSupport.drag(crop, 50, 50, 90, 50);
        Bitmap moved = crop.getCroppedImage();
        assertEquals(80, moved.getWidth());
        assertEquals(Color.WHITE, moved.getPixel(79, 40));
        // Pulling the left edge from 20 to 60 leaves 100 - 60 = 40. Pulling it past the right side
        // stops at a width of 10.
        TestSupport.drag(crop, 20, 10, 60, 10);
        assertEquals(40, crop.getCroppedImage().getWidth());
        TestSupport.drag(crop, 60, 10, 200, 10);
        assertEquals(10, crop.getCroppedImage().getWidth());
    }

    @Test
    public void pinchScalesDownToTheMinimumOnlyWhenEnabledAndALiftedFingerMovesNothing() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View item = new View(RuntimeEnvironment.getApplication());
        parent.addView(item);
        item.layout(0, 0, 100, 100);
        TouchListener listener = new TouchListener();
        listener.setMinimumScale(0.5f);
        pinch(listener, item, 40, 4);
        assertEquals(1f, item.getScaleX(), 0f);
        // The second finger lifts, leaving the first at x 48. Moving to 50 shifts the view by 2,
        // so the lifted finger's 52 plays no part.
        listener.onTouch(item, TestSupport.twoFingers(TestSupport.SECOND_UP, 48, 52, 50));
        long now = SystemClock.uptimeMillis();
        listener.onTouch(item, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 50, 0));
        assertEquals(2f, item.getTranslationX(), 0.001f);
        listener.setScaleEnabled(true);
        pinch(listener, item, 40, 4);
        // 4 / 40 asks for a scale of 0.1, which is held at the 0.5 minimum now that scaling is on.
        assertEquals(0.5f, item.getScaleX(), 0.001f);
    }

    /** Two fingers on a horizontal line through (50, 50), from span `from` to span `to`. */
    private static void pinch(TouchListener listener, View view, float from, float to) {
        listener.onTouch(view, TestSupport.twoFingers(TestSupport.SECOND_DOWN, 50 - from / 2, 50 + from / 2, 50));
        listener.onTouch(view, TestSupport.twoFingers(MotionEvent.ACTION_MOVE, 50 - to / 2, 50 + to / 2, 50));
    }
}
