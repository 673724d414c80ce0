/*
 * Robolectric tests drive AddBackgroundActivity through its buttons, lists and activity results
 * and check the views it builds. Each test opens the screen with a fromMain extra, sometimes after
 * writing PNG cutouts into the public Pictures subfolder. Most checks look at the layer
 * txt_sticker_rel, whose last child is the newest item. Camera, gallery and text-editor results
 * are fed back through the shadow activity, and the main looper is idled so posted work finishes
 * before the assertions run.
 */
package com.zenlavo.auto.removebg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavo.auto.removebg.edit.AddBackgroundActivity;
import com.zenlavo.auto.removebg.edit.ImageStickerView;
import com.zenlavo.auto.removebg.edit.ShareImageActivity;
import com.zenlavo.auto.removebg.edit.StickerView2;
import com.zenlavo.auto.removebg.edit.TextActivity;
import com.zenlavo.auto.removebg.edit.TextStickerView;
import com.zenlavo.auto.removebg.utils.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddBackgroundActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Cutouts are written into this folder, and the save test expects the saved file to land here
     * too.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Auto RemoveBG");

    @Before
    public void device() {
        TestSupport.reportGlEs2();
    }

    private AddBackgroundActivity open(boolean fromMain) throws Exception {
        Intent intent = new Intent(app, AddBackgroundActivity.class).putExtra("fromMain", fromMain);
        // setup takes the activity through create, start and resume, so its views exist before a
        // test touches them.
        AddBackgroundActivity screen = Robolectric.buildActivity(AddBackgroundActivity.class, intent).setup().get();
        TestSupport.idle(300);
        return screen;
    }

    private File cutout(String name, long modified, int size) throws Exception {
        File file = TestSupport.write(TestSupport.subjectPicture(size, size), new File(folder, name), Bitmap.CompressFormat.PNG);
        // The modification time decides which cutout counts as newest, and the edge-screen test
        // relies on that order.
        file.setLastModified(modified);
        return file;
    }

    private static RelativeLayout layer(Activity screen) {
        return screen.findViewById(R.id.txt_sticker_rel);
    }

    private static View top(Activity screen) {
        // The last child is taken as the most recently added item.
        return layer(screen).getChildAt(layer(screen).getChildCount() - 1);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Sends a DOWN and then an UP 50 ms later at (5, 5), inside the view, so the pair reads as
        // a quick tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void openFromHomeShowsRandomBackgroundAndCutoutTab() throws Exception {
        AddBackgroundActivity screen = open(true);
        // No cutout is written first in this test, and txt_no_image is expected to be visible next
        // to the cutout list.
        assertNotNull(((ImageView) screen.findViewById(R.id.image)).getDrawable());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.res_container).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cutout_recyclerview).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_no_image).getVisibility());
    }

    @Test
    public void openFromEdgeScreenImportsNewestCutout() throws Exception {
        // Writes two cutouts, with the 40-pixel one newer. Opening not from home must add exactly
        // one item, and it must be the 40-pixel one.
        cutout("Photo_1.png", 1000000L, 30);
        cutout("Photo_2.png", 2000000L, 40);
        AddBackgroundActivity screen = open(false);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.default_faces_recyclerview).getVisibility());
        assertEquals(1, layer(screen).getChildCount());
        assertEquals(40, ((BitmapDrawable) ((ImageStickerView) top(screen)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void backgroundsFromColourPickerCameraGalleryAndList() throws Exception {
        // Granting these permissions up front lets the helper's checks pass, so the camera and
        // gallery activities start directly instead of permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddBackgroundActivity screen = open(true);
        screen.findViewById(R.id.btn_bg).performClick();
        RecyclerView faces = screen.findViewById(R.id.default_faces_recyclerview);
        ImageView image = screen.findViewById(R.id.image);
        View canvas = screen.findViewById(R.id.rel);

        // Item 0 opens a dialog; accepting it is expected to clear the image's bitmap and leave a
        // white canvas background.
        TestSupport.clickItem(faces, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(Color.WHITE, ((ColorDrawable) canvas.getBackground()).getColor());

        TestSupport.clickItem(faces, 1);
        Intent camera = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a picture at the path the helper reserved before the result arrives, as a camera
        // would. The centre pixel of the resulting background is then expected to be strongly red.
        TestSupport.write(TestSupport.subjectPicture(20, 20), new File(PermissionHelper.getInstance().getCameraImagePath()), Bitmap.CompressFormat.JPEG);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        TestSupport.idle(0);
        Bitmap photo = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertTrue(Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)) > 200);
        assertTrue(Color.green(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)) < 60);

        Bitmap tall = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.BLUE);
        File picked = TestSupport.write(tall, new File(app.getCacheDir(), "bg.png"), Bitmap.CompressFormat.PNG);
        TestSupport.clickItem(faces, 2);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).peekNextStartedActivityForResult();
        // This is PermissionHelper's gallery request code.
        assertEquals(101, gallery.requestCode);
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSupport.idle(0);
        Bitmap background = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, background.getPixel(0, 0));
        // A 30x50 picture checks that the canvas height follows the background's height.
        assertEquals("the canvas is as tall as the background", background.getHeight(), canvas.getHeight());
        Intent other = new Intent("other.picker");
        // Under an unrelated request code, the test still expects the picked image to be applied
        // as the background.
        screen.startActivityForResult(other, 9082);
        File picked2 = TestSupport.write(Bitmap.createBitmap(new int[]{Color.GREEN}, 1, 1, Bitmap.Config.ARGB_8888), new File(app.getCacheDir(), "bg2.png"), Bitmap.CompressFormat.PNG);
        shadowOf(screen).receiveResult(other, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked2)));
        TestSupport.idle(0);
        assertEquals(Color.GREEN, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));

        // Item 10 is expected to load the built-in b8 drawable, compared by its top-left pixel.
        TestSupport.clickItem(faces, 10);
        Bitmap b8 = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(android.graphics.BitmapFactory.decodeResource(app.getResources(), R.drawable.b8).getPixel(0, 0), b8.getPixel(0, 0));
    }

    @Test
    public void stickersCutoutsAndTextItems() throws Exception {
        cutout("Photo_1.png", 1000000L, 30);
        AddBackgroundActivity screen = open(true);
        screen.findViewById(R.id.btn_sticker).performClick();
        // Sticker item 3 is expected to add a StickerView2 on top.
        TestSupport.clickItem((RecyclerView) screen.findViewById(R.id.sticker_recyclerview), 3);
        assertTrue(top(screen) instanceof StickerView2);

        screen.findViewById(R.id.btn_cutout).performClick();
        TestSupport.clickItem((RecyclerView) screen.findViewById(R.id.cutout_recyclerview), 0);
        // Idling lets the cutout load before its type is checked.
        TestSupport.idle(300);
        assertTrue(top(screen) instanceof ImageStickerView);

        screen.findViewById(R.id.btn_text).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The result copies the editor's extras and adds the text "Hello" and bgDrawable "0".
        Intent result = new Intent().putExtras(editor.intent.getExtras()).putExtra("text", "Hello").putExtra("bgDrawable", "0");
        shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_OK, result);
        TestSupport.idle(0);
        TextStickerView text = (TextStickerView) top(screen);
        assertEquals("Hello", text.getTextInfo().getText());

        long now = SystemClock.uptimeMillis();
        // Two taps 100 ms apart on the text item are expected to reopen the editor with its
        // current text.
        for (int i = 0; i < 2; i++) {
            text.dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
            text.dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100 + 30, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        ShadowActivity.IntentForResult again = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("Hello", again.intent.getStringExtra("text"));
        // The edited text replaces the item in place, which is why the layer still holds three
        // items afterwards.
        shadowOf(screen).receiveResult(again.intent, Activity.RESULT_OK, new Intent().putExtras(again.intent.getExtras()).putExtra("text", "Bye"));
        TestSupport.idle(0);
        assertEquals("Bye", ((TextStickerView) top(screen)).getTextInfo().getText());
        assertEquals(3, layer(screen).getChildCount());
    }

    @Test
    public void selectedImageFlipsDuplicatesAdjustsAndDeletes() throws Exception {
        cutout("Photo_1.png", 1000000L, 30);
        AddBackgroundActivity screen = open(false);
        ImageStickerView item = (ImageStickerView) top(screen);
        // Tapping selects the item, so the toolbar buttons act on it.
        tap(item);
        screen.findViewById(R.id.btn_flip).performClick();
        assertEquals(180f, item.getRotationY(), 0f);

        SeekBar brightness = screen.findViewById(R.id.brseek);
        int before = ((BitmapDrawable) item.getDrawable()).getBitmap().getPixel(15, 15);
        // After onStopTrackingTouch the bar reads 25 rather than 24 and the pixel is unchanged;
        // only a lower value such as 10 makes it darker.
        brightness.setProgress(24);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertEquals(25, brightness.getProgress());
        assertEquals(before, ((BitmapDrawable) item.getDrawable()).getBitmap().getPixel(15, 15));
        brightness.setProgress(10);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        int darker = ((BitmapDrawable) item.getDrawable()).getBitmap().getPixel(15, 15);
        assertTrue(Color.red(darker) < Color.red(before));

        // The duplicate is expected to keep both the flip and the darkened pixels of the source.
        screen.findViewById(R.id.btn_duplicate).performClick();
        assertEquals(2, layer(screen).getChildCount());
        ImageStickerView copy = (ImageStickerView) top(screen);
        assertEquals(180f, copy.getRotationY(), 0f);
        assertEquals(darker, ((BitmapDrawable) copy.getDrawable()).getBitmap().getPixel(15, 15));

        tap(copy);
        screen.findViewById(R.id.btn_delete).performClick();
        // Idling for a second lets the delete finish before the children are counted.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        TestSupport.idle(0);
        assertEquals(1, layer(screen).getChildCount());
        // Deleting the selected copy leaves the original item on top.
        assertTrue(top(screen) == item);
    }

    @Test
    public void saveWritesThePictureAndBackWarns() throws Exception {
        AddBackgroundActivity screen = open(true);
        // First a save without the output folder is exercised through TestSupport, which expects
        // that save to fail.
        TestSupport.saveFailsWithoutFolder(screen, () -> screen.findViewById(R.id.btn_save).performClick(), 2500);

        screen.findViewById(R.id.btn_save).performClick();
        // A successful save opens ShareImageActivity with the file path in the IMAGES extra. The
        // file must sit in the Pictures subfolder and decode as an image.
        Intent share = TestSupport.waitForNextActivity(screen, 8000);
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("IMAGES"));
        assertEquals(folder, saved.getParentFile());
        assertNotNull(android.graphics.BitmapFactory.decodeFile(saved.getPath()));

        // Pressing back is expected to show the warning dialog with the warning_message text.
        screen.onBackPressed();
        androidx.appcompat.app.AlertDialog warning = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.warning_message), ((android.widget.TextView) warning.findViewById(android.R.id.message)).getText().toString());
    }
}
