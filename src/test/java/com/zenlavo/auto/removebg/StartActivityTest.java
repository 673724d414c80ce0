/*
 * Checks the home screen's routing: each tile, picked picture, drawer entry and back press, plus
 * the camera permissions that paste needs. Each test builds a fresh StartActivity, triggers clicks
 * or results, and reads the started intents through TestSupport.lastStarted, which also empties
 * the queue so that each check sees only what its own action started. Dialogs are taken as the
 * latest one shown, so the order of clicks matters.
 */
package com.zenlavo.auto.removebg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zenlavo.auto.removebg.collection.CollectionActivity;
import com.zenlavo.auto.removebg.edit.AddBackgroundActivity;
import com.zenlavo.auto.removebg.edit.CropActivity;
import com.zenlavo.auto.removebg.editimage.EditImageActivity;
import com.zenlavo.auto.removebg.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and runs a home screen through create, start and resume. Each call gives a new
     * instance with nothing started yet.
     */
    private StartActivity open() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Taps Cutout or Photo edit, picks gallery, and answers the picker with the given file. */
    private Intent pickFromGallery(StartActivity home, int tile, File picture) {
        home.findViewById(tile).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the choice dialog is the gallery; row 0, used further down, is the camera.
        choice.getListView().performItemClick(null, 1, 1);
        Intent picker = shadowOf(home).peekNextStartedActivityForResult().intent;
        // The picker's result is fed straight back to home, with the test file's URI as its data.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return TestSupport.lastStarted(home);
    }

    @Test
    public void homeRoutesPicksTilesDrawerAndBack() throws Exception {
        // Storage is joined so that a FileProvider URI can be made for the camera's output. The
        // grants spare every tile a permission request.
        TestSupport.joinSharedStorage();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = TestSupport.write(TestSupport.subjectPicture(40, 30), new File(app.getCacheDir(), "pick.jpg"), Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(picture.getAbsolutePath());
        // Rotate-90 in the EXIF data must come through as ORIENTS 90 on the crop screen's intent.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        StartActivity home = open();

        Intent crop = pickFromGallery(home, R.id.llCutout, picture);
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), crop.getStringExtra("IMAGES"));
        assertEquals(90, crop.getIntExtra("ORIENTS", -1));

        Intent edit = pickFromGallery(home, R.id.llPhotoEdit, picture);
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), edit.getStringExtra("editImage"));

        home.findViewById(R.id.llCutout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null);
        // The camera result carries no data, so home reads the picture from the camera path. The
        // photo is written there first, and with no EXIF it gives ORIENTS 0.
        TestSupport.write(TestSupport.subjectPicture(40, 30), new File(com.zenlavo.auto.removebg.utils.PermissionHelper.getInstance().getCameraImagePath()), Bitmap.CompressFormat.JPEG);
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropFromCamera = TestSupport.lastStarted(home);
        assertEquals(CropActivity.class.getName(), cropFromCamera.getComponent().getClassName());
        assertEquals(0, cropFromCamera.getIntExtra("ORIENTS", -1));

        home.findViewById(R.id.llPaste).performClick();
        Intent paste = TestSupport.lastStarted(home);
        assertEquals(AddBackgroundActivity.class.getName(), paste.getComponent().getClassName());
        // Paste opens the background screen directly, flagged fromMain.
        assertTrue(paste.getBooleanExtra("fromMain", false));
        home.findViewById(R.id.llCollection).performClick();
        assertEquals(CollectionActivity.class.getName(), TestSupport.lastStarted(home).getComponent().getClassName());

        NavigationView nav = home.findViewById(R.id.nav_view);
        // After the drawer's share entry the drawer must be closed, and the chooser must wrap an
        // ACTION_SEND.
        home.findViewById(R.id.imgHome).performClick();
        nav.getMenu().performIdentifierAction(R.id.nav_share_app, 0);
        Intent chooser = TestSupport.lastStarted(home);
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertFalse(((DrawerLayout) home.findViewById(R.id.my_drawer_layout)).isDrawerOpen(Gravity.START));
        nav.getMenu().performIdentifierAction(R.id.nav_contact, 0);
        assertEquals(Intent.ACTION_SENDTO, TestSupport.lastStarted(home).getAction());
        // With no active network, contact starts nothing and shows the network message toast
        // instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        nav.getMenu().performIdentifierAction(R.id.nav_contact, 0);
        assertNull(TestSupport.lastStarted(home));
        assertEquals(app.getString(R.string.network_message), ShadowToast.getTextOfLatestToast());

        // Back first asks for a rating here. A 3-star rating sent with the positive button marks
        // the app rated and closes home.
        home.onBackPressed();
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(3);
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so that anything the button posted has run before isRated is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(com.zenlavo.auto.removebg.utils.RatingHelper.isRated(app));
        assertTrue(home.isFinishing());
        // Once the app is rated, back on a new home screen shows the exit confirmation.
        StartActivity again = open();
        again.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit_confirm), ((android.widget.TextView) exit.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void pasteWaitsForBothCameraGrants() {
        StartActivity home = open();
        home.findViewById(R.id.llPaste).performClick();
        // No permissions are granted in this test, so paste must first ask for them with request
        // code 104.
        assertEquals(104, shadowOf(home).getLastRequestedPermission().requestCode);
        // Empties the started queue so the next check starts from nothing.
        TestSupport.lastStarted(home);
        // Camera alone is not enough: with storage denied, nothing opens.
        home.onRequestPermissionsResult(104, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(TestSupport.lastStarted(home));
        home.onRequestPermissionsResult(104, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(TestSupport.lastStarted(home).getBooleanExtra("fromMain", false));
    }
}
