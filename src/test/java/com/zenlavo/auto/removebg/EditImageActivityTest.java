/*
 * Robolectric tests for the photo editor screen. Each test opens EditImageActivity on a 120 x 60
 * JPEG in the cache folder, or on a path with no file. It then drives the cropper, the blurred
 * preview, the background palette, filters, emoji and text stickers, and saving. The cropper's
 * image view holds the working picture, and the preview image view shows the blurred copy. The
 * sticker layer stacks the overlay at index 0, the background at index 1, and added stickers after
 * them. Nearly every click is followed by settle, so results are read only after queued work has
 * run and the clock has moved.
 */
package com.zenlavo.auto.removebg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavo.auto.removebg.edit.ShareImageActivity;
import com.zenlavo.auto.removebg.editimage.EditImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import photosolutions.com.image.editor.view.CropperView;
import photosolutions.com.image.editor.view.StickerView;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the editor on a 120 x 60 picture, or on a path where no file is. */
    private EditImageActivity open(boolean withPicture) throws Exception {
        // With false the file missing.jpg is never written, so the editor gets a path that points
        // to nothing.
        File jpg = new File(app.getCacheDir(), withPicture ? "edit.jpg" : "missing.jpg");
        if (withPicture) {
            TestSupport.write(TestSupport.subjectPicture(120, 60), jpg, Bitmap.CompressFormat.JPEG);
        }
        Intent intent = new Intent(app, EditImageActivity.class).putExtra("editImage", jpg.getPath());
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        settle();
        return editor;
    }

    /** Runs background tasks and Glide loads to the end, and moves the clock past click guards. */
    private static void settle() throws Exception {
        // Several rounds are run because work finishing in one round can queue more for the next.
        for (int i = 0; i < 5; i++) {
            TestSupport.idle(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap cropped(EditImageActivity editor) {
        return shown(((CropperView) editor.findViewById(R.id.cropperView)).getmImageView());
    }

    private static RelativeLayout layer(EditImageActivity editor) {
        // Child 0 of this layer is the filter overlay and child 1 the background; stickers are
        // appended after them.
        return editor.findViewById(R.id.stickerLayerView);
    }

    @Test
    public void opensPictureInCropperAndBlurredPreview() throws Exception {
        EditImageActivity editor = open(true);
        Bitmap picture = cropped(editor);
        // A 120 x 60 picture keeps its 2:1 ratio, within 0.05.
        assertEquals(2f, (float) picture.getWidth() / picture.getHeight(), 0.05f);
        // The picture's bounds are mapped through the image matrix. Fitted whole into the square
        // cropper of side W, a 2:1 picture is W wide and W / 2 tall.
        android.graphics.RectF shownRect = new android.graphics.RectF(0, 0, picture.getWidth(), picture.getHeight());
        ((CropperView) editor.findViewById(R.id.cropperView)).getmImageView().getImageMatrix().mapRect(shownRect);
        assertEquals("fitted whole in the square", editor.findViewById(R.id.cropperView).getWidth() / 2f, shownRect.height(), 1f);
        ImageView preview = editor.findViewById(R.id.previewImageView);
        Bitmap blurred = shown(preview);
        // A quarter across, x = 30 for a width of 120. On the middle row the blurred pixel must
        // differ from the original there.
        int edge = picture.getWidth() / 4;
        assertNotEquals(picture.getPixel(edge, picture.getHeight() / 2), blurred.getPixel(edge, picture.getHeight() / 2));

        android.widget.SeekBar size = editor.findViewById(R.id.sizeSeekBar);
        // After the size change the stop-tracking callback is called directly, and the blur must
        // differ from the previous one at the same pixel.
        size.setProgress(2);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        settle();
        assertNotEquals(blurred.getPixel(edge, picture.getHeight() / 2), shown(preview).getPixel(edge, picture.getHeight() / 2));

        EditImageActivity empty = open(false);
        // With no file the cropper has no bitmap. The size callback must still leave the loading
        // view hidden, and the rotate and flip clicks only have to not throw.
        assertNull(cropped(empty));
        size = empty.findViewById(R.id.sizeSeekBar);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        settle();
        assertEquals(View.GONE, empty.findViewById(R.id.loadingView).getVisibility());
        empty.findViewById(R.id.rotateLeftButton).performClick();
        empty.findViewById(R.id.flipVerticalButton).performClick();
    }

    @Test
    public void rotateFlipCropAndResetChangeThePicture() throws Exception {
        EditImageActivity editor = open(true);
        Bitmap picture = cropped(editor);
        editor.findViewById(R.id.rotateRightButton).performClick();
        settle();
        // Rotating right swaps the sides, so the width becomes the old height, 60.
        assertEquals(picture.getHeight(), cropped(editor).getWidth());
        editor.findViewById(R.id.rotateLeftButton).performClick();
        editor.findViewById(R.id.flipHorizontalButton).performClick();
        settle();
        Bitmap flipped = cropped(editor);
        // Rotating left undoes the rotation; a horizontal flip sends x to width - 1 - x, so (5, 5)
        // lands at 119 - 5 = 114, which is width - 6.
        assertEquals(picture.getPixel(5, 5), flipped.getPixel(flipped.getWidth() - 6, 5));
        editor.findViewById(R.id.flipVerticalButton).performClick();

        View image = ((CropperView) editor.findViewById(R.id.cropperView)).getmImageView();
        // A drag of a quarter of the view's width moves a quarter of the picture out of the
        // square. Applying the crop keeps about 120 * 3/4 = 90 pixels of width, within 2, and all
        // 60 of height; reset brings back the full 120.
        TestSupport.drag(image, 100, 100, 100 + image.getWidth() / 4f, 100);
        editor.findViewById(R.id.applyCropButton).performClick();
        settle();
        Bitmap kept = cropped(editor);
        assertEquals("the part panned out of the square is cut", picture.getWidth() * 3 / 4f, kept.getWidth(), 2);
        assertEquals(picture.getHeight(), kept.getHeight());
        editor.findViewById(R.id.resetCropButton).performClick();
        settle();
        assertEquals(picture.getWidth(), cropped(editor).getWidth());
    }

    @Test
    public void backgroundPaletteAndFilterLayers() throws Exception {
        EditImageActivity editor = open(true);
        ImageView overlay = (ImageView) layer(editor).getChildAt(0);
        ImageView background = (ImageView) layer(editor).getChildAt(1);
        RecyclerView backgrounds = editor.findViewById(R.id.colorRecycler);
        // Palette item 3 sets a bitmap background and item 0 a plain ColorDrawable.
        TestSupport.clickItem(backgrounds, 3);
        settle();
        assertNotNull(shown(background));
        TestSupport.clickItem(backgrounds, 0);
        assertTrue(background.getDrawable() instanceof android.graphics.drawable.ColorDrawable);

        ImageView preview = editor.findViewById(R.id.previewImageView);
        TestSupport.clickItem((RecyclerView) editor.findViewById(R.id.recycler), 0);
        // Item 0 of this list makes the preview show the very same bitmap object as the cropper,
        // not a blurred copy.
        assertSame(cropped(editor), shown(preview));

        editor.findViewById(R.id.toolFilter).performClick();
        settle();
        // Filter item 2 puts a bitmap on the overlay at exactly 0.2 alpha.
        TestSupport.clickItem((RecyclerView) editor.findViewById(R.id.themeRecycler), 2);
        settle();
        assertNotNull(shown(overlay));
        assertEquals(0.2f, overlay.getAlpha(), 0f);
    }

    /** Scrolls the list away and back before the rows bound on the way have loaded; each row shown keeps its picture. */
    private static void scrollAwayAndBack(ViewGroup list) throws Exception {
        settle();
        if (list instanceof RecyclerView) {
            // Both scrolls happen before any settle, so rows rebound on the way still have their
            // loads pending.
            list.scrollBy(list.getWidth() * 3, 0);
            list.scrollBy(-list.getWidth() * 3, 0);
        } else {
            ((GridView) list).scrollListBy(list.getHeight() * 3);
            ((GridView) list).scrollListBy(-list.getHeight() * 3);
        }
        // The snapshots record what each row shows right after scrolling back. After settle each
        // row must be pixel-identical, so a late load landing in a reused row fails with that
        // row's number.
        Bitmap[] before = new Bitmap[list.getChildCount()];
        for (int i = 0; i < before.length; i++) {
            before[i] = TestSupport.snapshot(list.getChildAt(i));
        }
        settle();
        for (int i = 0; i < before.length; i++) {
            assertTrue("row " + i, before[i].sameAs(TestSupport.snapshot(list.getChildAt(i))));
        }
    }

    @Test
    public void listsScrolledAwayAndBackKeepTheirOwnPictures() throws Exception {
        EditImageActivity editor = open(true);
        editor.findViewById(R.id.toolFilter).performClick();
        scrollAwayAndBack((RecyclerView) editor.findViewById(R.id.themeRecycler));
        editor.findViewById(R.id.toolEmoji).performClick();
        // The emoji container's first child is the emoji grid, scrolled by its height rather than
        // its width.
        scrollAwayAndBack((ViewGroup) ((ViewGroup) editor.findViewById(R.id.emojiFragmentContainer)).getChildAt(0));
    }

    @Test
    public void emojiAndTextStickers() throws Exception {
        EditImageActivity editor = open(true);
        // Baseline count before stickers: the emoji sticker lands at index layers and the text
        // sticker at layers + 1.
        int layers = layer(editor).getChildCount();
        editor.findViewById(R.id.toolEmoji).performClick();
        settle();
        GridView emoji = (GridView) ((ViewGroup) editor.findViewById(R.id.emojiFragmentContainer)).getChildAt(0);
        emoji.performItemClick(null, 4, 4);
        assertEquals(layers + 1, layer(editor).getChildCount());
        assertTrue(layer(editor).getChildAt(layers) instanceof StickerView);

        editor.findViewById(R.id.toolText).performClick();
        settle();
        EditText input = editor.findViewById(R.id.textInput);
        input.setText("Hi");
        TestSupport.clickItem((RecyclerView) editor.findViewById(R.id.colorList), 2);
        TestSupport.clickItem((RecyclerView) editor.findViewById(R.id.fontList), 1);
        // Color item 2 is red, and font item 1 changes the typeface from the default.
        assertEquals(Color.RED, input.getCurrentTextColor());
        assertNotEquals(Typeface.DEFAULT, input.getTypeface());
        RecyclerView fonts = editor.findViewById(R.id.fontList);
        // The selected font row is marked by the selected_item color as its background.
        assertEquals(app.getResources().getColor(R.color.selected_item), ((android.graphics.drawable.ColorDrawable) fonts.findViewHolderForAdapterPosition(1).itemView.getBackground()).getColor());
        settle();
        editor.findViewById(R.id.doneButton).performClick();
        settle();
        assertEquals(layers + 2, layer(editor).getChildCount());
        View text = layer(editor).getChildAt(layers + 1);
        Bitmap drawn = TestSupport.snapshot(text);
        boolean red = false;
        // Both loops stop at the first exactly red pixel, so the text must draw at least one pixel
        // in the chosen color.
        for (int y = 0; y < drawn.getHeight() && !red; y++) {
            for (int x = 0; x < drawn.getWidth() && !red; x++) {
                red = drawn.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
        // After done, the flipper is back on its first child.
        assertEquals(0, ((android.widget.ViewFlipper) editor.findViewById(R.id.flipperView)).getDisplayedChild());
    }

    @Test
    public void saveWritesTheCanvasAndOpensShare() throws Exception {
        EditImageActivity editor = open(true);
        // The helper gets the save tap and a 1000 ms wait before the successful save below.
        TestSupport.saveFailsWithoutFolder(editor, () -> editor.findViewById(R.id.saveButton).performClick(), 1000);

        editor.findViewById(R.id.saveButton).performClick();
        Intent share = TestSupport.waitForNextActivity(editor, 5000);
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("IMAGES"));
        // Saved as Photo_ plus digits with a .jpg extension in Pictures/Auto RemoveBG, then opened
        // in the share screen.
        assertTrue(saved.getName().matches("Photo_\\d+\\.jpg"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Auto RemoveBG"), saved.getParentFile());
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        // The written center pixel must match the rendered background layout within 12 per
        // channel, leaving room for JPEG loss.
        Bitmap canvas = TestSupport.snapshot(editor.findViewById(R.id.backgroundPreviewLayout));
        int center = canvas.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2);
        int got = written.getPixel(written.getWidth() / 2, written.getHeight() / 2);
        assertEquals(Color.red(center), Color.red(got), 12);
        assertEquals(Color.green(center), Color.green(got), 12);
        // A third of the way across the middle row, the green channel must stay below 100.
        assertTrue("no crop grid in the photo", Color.green(written.getPixel(written.getWidth() / 3, written.getHeight() / 2)) < 100);
    }
}
