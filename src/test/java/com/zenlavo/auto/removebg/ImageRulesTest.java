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
import com.zenlavo.auto.removebg.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.editor.util.BlurUtils;
import app.editor.util.ImageEffects;

/** The image rules the screens rest on: trimming, blurring, fitting, flattening, cropping and pinching. */
@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {

    @Test
    public void trimEffectCutsTheSeeThroughMarginOnly() {
        Bitmap snapshot = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        snapshot.setPixel(10, 5, Color.BLACK);
        snapshot.setPixel(29, 14, Color.BLACK);
        Bitmap trimmed = ImageEffects.applyEffect(snapshot, 1);
        assertEquals(20, trimmed.getWidth());
        assertEquals(10, trimmed.getHeight());
        assertEquals(Color.BLACK, trimmed.getPixel(0, 0));
        Bitmap empty = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        assertSame(empty, ImageEffects.applyEffect(empty, 1));
        assertSame(snapshot, ImageEffects.applyEffect(snapshot, 2));
    }

    @Test
    public void blurSpreadsEdgesAndLeavesTheSourceUnlessReused() {
        Bitmap source = TestSupport.subjectPicture(60, 60);
        Bitmap blurred = BlurUtils.blur(source, 40, false);
        assertEquals(Color.RED, source.getPixel(15, 30));
        int edge = blurred.getPixel(15, 30);
        assertTrue(Color.green(edge) > 0 && Color.green(edge) < 255);
        assertEquals(BlurUtils.blur(source, 25, false).getPixel(15, 30), edge);
        Bitmap mutable = source.copy(Bitmap.Config.ARGB_8888, true);
        assertSame(mutable, BlurUtils.blur(mutable, 3, true));
        assertNotEquals(Color.RED, mutable.getPixel(15, 30));
    }

    @Test
    public void scalingKeepsAspectAndSavedCanvasesAreOpaque() {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Bitmap fitted = ImageUtils.scaleBitmap(wide, 100, 100);
        assertEquals(100, fitted.getWidth());
        assertEquals(50, fitted.getHeight());
        Bitmap grown = ImageUtils.scaleBitmap(wide, 400, 1000);
        assertEquals(400, grown.getWidth());
        assertEquals(200, grown.getHeight());
        assertEquals(Color.WHITE, ImageUtils.processBitmap(wide).getPixel(3, 3));
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void cropRectangleMovesAndResizesInsideThePicture() {
        CropImageView crop = new CropImageView(RuntimeEnvironment.getApplication(), null);
        crop.layout(0, 0, 100, 100);
        crop.setImageBitmap(TestSupport.subjectPicture(100, 100));
        assertEquals(80, crop.getCroppedImage().getWidth());
        drag(crop, 50, 50, 90, 50);
        Bitmap moved = crop.getCroppedImage();
        assertEquals(80, moved.getWidth());
        assertEquals(Color.WHITE, moved.getPixel(79, 40));
        drag(crop, 20, 10, 60, 10);
        assertEquals(40, crop.getCroppedImage().getWidth());
        drag(crop, 60, 10, 200, 10);
        assertEquals(10, crop.getCroppedImage().getWidth());
    }

    @Test
    public void pinchScalesDownToTheMinimumOnlyWhenEnabled() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View item = new View(RuntimeEnvironment.getApplication());
        parent.addView(item);
        item.layout(0, 0, 100, 100);
        TouchListener listener = new TouchListener();
        listener.setMinimumScale(0.5f);
        pinch(listener, item, 40, 4);
        assertEquals(1f, item.getScaleX(), 0f);
        listener.setScaleEnabled(true);
        pinch(listener, item, 40, 4);
        assertEquals(0.5f, item.getScaleX(), 0.001f);
    }

    /** Two fingers on a horizontal line through (50, 50), from span `from` to span `to`. */
    private static void pinch(TouchListener listener, View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        float[][] spans = {{from, from}, {from, to}};
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 2; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = 50 - spans[i][1] / 2;
            b.x = 50 + spans[i][1] / 2;
            a.y = b.y = 50;
            listener.onTouch(view, MotionEvent.obtain(now, now + i, actions[i], 2, ids, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
