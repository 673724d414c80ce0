/*
 * Robolectric tests for the collection screen. Each test writes pictures with set modification
 * times into the app's pictures folder, builds the activity, and then checks the grid contents,
 * the tab switching, the item menus and the screens those menus start. The helper open lets queued
 * work run after setup, and menu reads laid-out grid children, so menu is only usable after open.
 * Files are written before open because the tests read the grids straight after the activity is
 * built.
 */
package com.zenlavo.auto.removebg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.zenlavo.auto.removebg.collection.CollectionActivity;
import com.zenlavo.auto.removebg.edit.AddBackgroundActivity;
import com.zenlavo.auto.removebg.edit.ShareImageActivity;
import com.zenlavo.auto.removebg.editimage.EditImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the folder the save test in the editor checks, so pictures written here show up on
     * the collection screen.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Auto RemoveBG");

    /** Saves a picture as the app would, with the given age. */
    private File saved(String name, long modified, Bitmap.CompressFormat format) throws Exception {
        // Every file holds a 20 x 20 picture in the given format, whatever its extension. So
        // notes.txt in the first test is a real PNG, and its absence from both grids can only come
        // from its name.
        File file = TestSupport.write(TestSupport.subjectPicture(20, 20), new File(folder, name), format);
        // The modification time decides the order checked by the tests, larger meaning newer, so
        // 2000000 is listed before 1000000.
        file.setLastModified(modified);
        return file;
    }

    private CollectionActivity open() throws Exception {
        // setup() takes the activity through create, start and resume so its views exist; idle
        // then lets pending work finish before the grids are read.
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        TestSupport.idle(0);
        return screen;
    }

    private static Uri item(GridView grid, int position) {
        // Grid items are Uris, so callers compare their paths with the saved files.
        return (Uri) grid.getAdapter().getItem(position);
    }

    /** Opens the menu of the grid's item at the position and taps the menu entry. */
    private static void menu(GridView grid, int position, int entry) throws Exception {
        // getChildAt counts laid-out children, so position equals the adapter position only while
        // the grid is scrolled to its top, which holds for these short lists.
        grid.getChildAt(position).findViewById(R.id.menu_gallery).performClick();
        // The popup entry index is passed as both position and id.
        TestSupport.latestPopupList().performItemClick(null, entry, entry);
    }

    @Test
    public void listsImagesAndCutoutsNewestFirstAndSwitchesTabs() throws Exception {
        // Two JPEGs of different ages plus the newest file, notes.txt; only the two JPEGs are
        // expected, newer first.
        File old = saved("Photo_1.jpg", 1000000L, Bitmap.CompressFormat.JPEG);
        File newer = saved("Photo_2.jpeg", 2000000L, Bitmap.CompressFormat.JPEG);
        saved("notes.txt", 3000000L, Bitmap.CompressFormat.PNG);
        CollectionActivity screen = open();
        GridView images = screen.findViewById(R.id.gallery_grid);
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(newer.getPath(), item(images, 0).getPath());
        assertEquals(old.getPath(), item(images, 1).getPath());
        View thumbnail = images.getChildAt(0).findViewById(R.id.thumbnail_image);
        // Thumbnail height follows the cell width less 4 pixels, within 1 pixel, and the next
        // check keeps it square.
        assertEquals(images.getChildAt(0).getWidth() - 4, thumbnail.getHeight(), 1);
        assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_no_image).getVisibility());
        // Both pictures are JPEGs, so the cutout grid stays empty and its empty-state text shows.
        assertEquals(0, ((GridView) screen.findViewById(R.id.cutout_grid)).getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_no_cutout).getVisibility());

        screen.findViewById(R.id.tab_myCutouts).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.myImageGrid).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.myCutoutGrid).getVisibility());
        screen.findViewById(R.id.tab_myImage).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.myImageGrid).getVisibility());

        // Position 1 is the older file, which opens in the share screen in share-only mode.
        images.performItemClick(images.getChildAt(1), 1, 1);
        Intent open = TestSupport.lastStarted(screen);
        assertEquals(ShareImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(old.getPath(), open.getStringExtra("IMAGES"));
        assertTrue(open.getBooleanExtra("shareOnly", false));
    }

    @Test
    public void itemMenusEditAddBackgroundInfoShareAndRemove() throws Exception {
        TestSupport.joinSharedStorage();
        // The JPEG goes to the images grid and the PNG to the cutouts grid, each alone at position
        // 0.
        File jpg = saved("Photo_1.jpg", 1000000L, Bitmap.CompressFormat.JPEG);
        File png = saved("Photo_2.png", 2000000L, Bitmap.CompressFormat.PNG);
        CollectionActivity screen = open();
        GridView images = screen.findViewById(R.id.gallery_grid);
        GridView cutouts = screen.findViewById(R.id.cutout_grid);

        // Image menu entry 0 opens the editor with the path in editImage, entry 1 the share screen
        // with it in IMAGES, and entry 2 a chooser wrapping a send intent.
        menu(images, 0, 0);
        Intent edit = TestSupport.lastStarted(screen);
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(jpg.getPath(), edit.getStringExtra("editImage"));
        menu(images, 0, 1);
        assertEquals(jpg.getPath(), TestSupport.lastStarted(screen).getStringExtra("IMAGES"));
        menu(images, 0, 2);
        // The chooser can start after the click returns, so the test waits up to 5000 ms; the
        // stream must be a content Uri.
        Intent send = TestSupport.waitForNextActivity(screen, 5000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        screen.findViewById(R.id.tab_myCutouts).performClick();
        // Idling after the tab switch lets the cutout grid lay out its children before menu calls
        // getChildAt(0).
        TestSupport.idle(0);
        menu(cutouts, 0, 0);
        Intent addBackground = TestSupport.lastStarted(screen);
        assertEquals(AddBackgroundActivity.class.getName(), addBackground.getComponent().getClassName());
        // The default of true makes the check fail if the extra is missing.
        assertFalse(addBackground.getBooleanExtra("fromMain", true));
        assertEquals(Uri.fromFile(png), addBackground.getData());

        // Entry 4 asks for confirmation; confirming deletes the file, empties the cutout grid and
        // shows its empty text again.
        menu(cutouts, 0, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        assertFalse(png.exists());
        assertEquals(0, cutouts.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_no_cutout).getVisibility());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
