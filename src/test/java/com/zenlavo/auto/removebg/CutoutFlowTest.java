/*
 * Robolectric tests that walk the cutout path one screen at a time. The crop screen writes a
 * picture, MainActivity shows it with the background removed and offers erase, restore, undo and
 * redo, AdvanceEditActivity moves the edge and saves, and ShareImageActivity shares and shows
 * rating panels. The screens hand pictures on through ImageUtils' saved bitmap and through the
 * IMAGES path extra, so each test seeds what its screen reads before building it. The touch
 * helpers turn bitmap coordinates into view coordinates using the view's transform and zoom. The
 * cutout helper turns subjectPicture's white pixels transparent, so tests can start from an
 * already cut-out red square.
 */
package com.zenlavo.auto.removebg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenlavo.auto.removebg.crop.CropImageView;
import com.zenlavo.auto.removebg.edit.AddBackgroundActivity;
import com.zenlavo.auto.removebg.edit.AdvanceEditActivity;
import com.zenlavo.auto.removebg.edit.CropActivity;
import com.zenlavo.auto.removebg.edit.MainActivity;
import com.zenlavo.auto.removebg.edit.ShareImageActivity;
import com.zenlavo.auto.removebg.edit.TouchImageView;
import com.zenlavo.auto.removebg.start.StartActivity;
import com.zenlavo.auto.removebg.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CutoutFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cropShowsRotatedPictureAndSavesTheRectangle() throws Exception {
        // An 80 x 40 JPEG: with ORIENTS 90 the crop screen shows it rotated, so the crop comes out
        // taller than wide.
        File jpg = TestSupport.write(TestSupport.subjectPicture(80, 40), new File(app.getCacheDir(), "in.jpg"), Bitmap.CompressFormat.JPEG);
        Intent intent = new Intent(app, CropActivity.class).putExtra("IMAGES", jpg.getPath()).putExtra("ORIENTS", 90);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        CropImageView view = crop.findViewById(R.id.cropimage);
        Bitmap cropped = view.getCroppedImage();
        assertTrue("rotated: taller than wide", cropped.getHeight() > cropped.getWidth());

        // Done saves the crop and starts MainActivity. The saved bitmap must match the cropped one
        // in width, height and center pixel.
        crop.findViewById(R.id.btn_done).performClick();
        Intent next = TestSupport.waitForNextActivity(crop, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = ImageUtils.getSavedBitmap(app);
        assertEquals(cropped.getWidth(), saved.getWidth());
        assertEquals(cropped.getHeight(), saved.getHeight());
        assertEquals(cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void cropWithoutExtrasRefuses() {
        // Without the IMAGES and ORIENTS extras the screen shows the import error toast and
        // finishes.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        assertEquals(app.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Single-pointer events only; pinches are built with TestSupport.twoFingers.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags a brush stroke along bitmap row y, from x0 to x1, on the drawing view. */
    private static void stroke(TouchImageView view, int x0, int x1, int y) {
        // x maps to the view as t.x + x * zoom; y uses the same mapping plus a fixed offset of
        // 250.
        PointF t = view.getTransform();
        float zoom = view.getCurrentZoom();
        float vy = t.y + y * zoom + 250;
        touch(view, MotionEvent.ACTION_DOWN, t.x + x0 * zoom, vy);
        // Moves step by 2 bitmap pixels, so a stroke from 30 to 70 sends 21 moves, at x = 30, 32,
        // …, 70.
        for (int x = x0; x <= x1; x += 2) {
            touch(view, MotionEvent.ACTION_MOVE, t.x + x * zoom, vy);
        }
        touch(view, MotionEvent.ACTION_UP, t.x + x1 * zoom, vy);
    }

    private static Bitmap shown(TouchImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void backgroundRemovalThenEraseRestoreUndoRedoAndShare() throws Exception {
        // The picture must be stored before MainActivity is built, because that is where the
        // activity reads it from.
        ImageUtils.saveBitmap(app, TestSupport.subjectPicture(100, 100));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TouchImageView drawing = main.findViewById(R.id.drawingImageView);
        // Polls up to 100 times at 50 ms, about 5 seconds at most, until the drawing view shows,
        // then idles once more before reading its bitmap.
        for (int i = 0; i < 100 && drawing.getVisibility() != View.VISIBLE; i++) {
            TestSupport.idle(50);
        }
        TestSupport.idle(300);
        Bitmap cutout = shown(drawing);
        // The center (50, 50) stays opaque red, while the corner (5, 5) is background and comes
        // out transparent.
        assertEquals(255, Color.alpha(cutout.getPixel(50, 50)));
        assertEquals(Color.RED, cutout.getPixel(50, 50));
        assertEquals(0, Color.alpha(cutout.getPixel(5, 5)));

        // The starting mode erases: a stroke along row 50 from x 30 to 70 clears the center. Undo
        // brings the red back, and redo clears it again.
        stroke(drawing, 30, 70, 50);
        assertEquals(0, Color.alpha(shown(drawing).getPixel(50, 50)));
        main.findViewById(R.id.undoBtn).performClick();
        assertEquals(Color.RED, shown(drawing).getPixel(50, 50));
        main.findViewById(R.id.redoBtn).performClick();
        assertEquals(0, Color.alpha(shown(drawing).getPixel(50, 50)));

        // In restore mode the same stroke paints the original back. Switching back to erase
        // afterwards leaves the pixels as they are, and the untouched corner stays transparent.
        main.findViewById(R.id.restoreBtn).performClick();
        stroke(drawing, 30, 70, 50);
        main.findViewById(R.id.eraseBtn).performClick();
        assertEquals(Color.RED, shown(drawing).getPixel(50, 50));
        assertEquals(0, Color.alpha(shown(drawing).getPixel(5, 5)));

        float zoom = drawing.getCurrentZoom();
        // First finger down at x 70. The second joins with a span of 180 around x 160, so the
        // fingers sit at 70 and 250. The span then grows by 20 to 300, where they reach 10 and
        // 310, matching the lift below; the zoom must end larger.
        touch(drawing, MotionEvent.ACTION_DOWN, 70, 200);
        for (int span = 180; span <= 300; span += 20) {
            drawing.dispatchTouchEvent(TestSupport.twoFingers(span == 180 ? TestSupport.SECOND_DOWN : MotionEvent.ACTION_MOVE, 160 - span / 2f, 160 + span / 2f, 200));
        }
        drawing.dispatchTouchEvent(TestSupport.twoFingers(TestSupport.SECOND_UP, 10, 310, 200));
        touch(drawing, MotionEvent.ACTION_UP, 10, 200);
        assertTrue("a pinch zooms while erasing", drawing.getCurrentZoom() > zoom);

        // Share stores the current cutout and opens the edge screen. The stored center is red
        // because the restore stroke is kept.
        main.findViewById(R.id.shareBtn).performClick();
        Intent next = TestSupport.waitForNextActivity(main, 5000);
        assertEquals(AdvanceEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Color.RED, ImageUtils.getSavedBitmap(app).getPixel(50, 50));
    }

    private static File savedFrom(Intent intent) {
        return new File(intent.getStringExtra("IMAGES"));
    }

    @Test
    public void edgeMovesInwardThenSavesPngJpgOrGoesOnToAddBackground() throws Exception {
        // The edge screen reads its picture from the saved bitmap, so the cutout is stored before
        // it is built.
        ImageUtils.saveBitmap(app, cutout(100));
        AdvanceEditActivity edge = Robolectric.buildActivity(AdvanceEditActivity.class).setup().get();
        TestSupport.idle(300);
        SeekBar seekBar = edge.findViewById(R.id.seekbar);
        seekBar.setProgress(4);
        // setProgress does not fire onStopTrackingTouch, so the listener is called directly, as
        // the end of a drag would call it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        TestSupport.idle(500);

        // The helper gets the PNG-save tap and a 1500 ms wait; the successful saves below run only
        // after it returns.
        TestSupport.saveFailsWithoutFolder(edge, () -> {
            edge.findViewById(R.id.btn_done).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        }, 1500);

        Bitmap png = BitmapFactory.decodeFile(savedFrom(save(edge, 0)).getPath());
        // With the edge moved in by 4, the center stays opaque while the pixel at x 26 on row 50
        // loses some opacity.
        assertEquals(255, Color.alpha(png.getPixel(50, 50)));
        assertTrue(Color.alpha(png.getPixel(26, 50)) < 255);
        File jpg = savedFrom(save(edge, 1));
        // JPG saves use the name Photo_ plus digits, inside the Auto RemoveBG folder.
        assertTrue(jpg.getName().matches("Photo_\\d+\\.jpg"));
        assertEquals("Auto RemoveBG", jpg.getParentFile().getName());
        Intent addBackground = save(edge, 2);
        assertEquals(AddBackgroundActivity.class.getName(), addBackground.getComponent().getClassName());
        assertEquals(false, addBackground.getBooleanExtra("fromMain", true));
    }

    /** Taps save and the given choice (0 PNG, 1 JPG, 2 add background); answers the screen opened. */
    private static Intent save(AdvanceEditActivity edge, int choice) throws Exception {
        edge.findViewById(R.id.btn_done).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        // The dialog list position is passed as both position and id; the wait allows for the save
        // finishing after the tap.
        return TestSupport.waitForNextActivity(edge, 5000);
    }

    /** The red square of subjectPicture, on a transparent background. */
    private static Bitmap cutout(int size) {
        Bitmap bitmap = TestSupport.subjectPicture(size, size);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Only exact Color.WHITE becomes transparent; every other pixel keeps its color.
                if (bitmap.getPixel(x, y) == Color.WHITE) {
                    bitmap.setPixel(x, y, Color.TRANSPARENT);
                }
            }
        }
        return bitmap;
    }

    @Test
    public void shareScreenShowsSharesGoesHomeAndOpensRatingPanels() throws Exception {
        TestSupport.joinSharedStorage();
        File png = TestSupport.write(cutout(40), new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "Auto RemoveBG/Photo_1.png"), Bitmap.CompressFormat.PNG);
        Intent intent = new Intent(app, ShareImageActivity.class).putExtra("IMAGES", png.getPath());
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
        // The path text may carry a prefix, so only its ending is compared.
        assertTrue(((TextView) share.findViewById(R.id.tvPath)).getText().toString().endsWith(png.getPath()));

        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = TestSupport.waitForNextActivity(share, 5000);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content Uri under the app's file_provider authority, not a file
        // Uri.
        assertEquals("content", stream.getScheme());
        assertEquals(app.getString(R.string.file_provider), stream.getAuthority());

        // Each row pairs a rating button with the panel it reveals. Tapping one must show only its
        // own panel and hide the other two; the == test compares the row arrays by identity.
        int[][] panels = {{R.id.lay_bad, R.id.lay_UseBad}, {R.id.lay_good, R.id.lay_UseGood}, {R.id.lay_excellent, R.id.lay_UseExcellent}};
        for (int[] panel : panels) {
            share.findViewById(panel[0]).performClick();
            for (int[] other : panels) {
                assertEquals(other == panel ? View.VISIBLE : View.GONE, share.findViewById(other[1]).getVisibility());
            }
        }
        share.findViewById(R.id.btn_home).performClick();
        Intent home = TestSupport.lastStarted(share);
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // Home returns to the start screen with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
