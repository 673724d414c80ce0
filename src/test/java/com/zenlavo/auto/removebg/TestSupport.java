/*
 * Shared helpers for the Robolectric tests. They cover waiting on background work, reading started
 * intents, test pictures and files, storage and GL setup, synthetic touch events, and reflective
 * lookups into FileProvider and the window manager. The waits combine real sleeps with looper
 * idling, because background threads keep running in real time while main-thread work runs only
 * when the looper is idled. Started intents are taken off Robolectric's queue when read, so a
 * second read does not see them again.
 */
package com.zenlavo.auto.removebg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

/** Helpers shared by the tests: waiting on background work, and pictures made for a test. */
public final class TestSupport {

    /** Idles the main looper until the activity starts another one, or the time runs out. */
    public static Intent waitForNextActivity(Activity activity, long millis) throws InterruptedException {
        // Uses a wall-clock deadline with 50 ms passes, so the wait can overshoot by up to one
        // pass. It returns null if nothing started in time.
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(50);
        }
        return next;
    }

    /** The newest activity started once the main thread is idle, taking all started so far off the queue. */
    public static Intent lastStarted(Activity activity) {
        // Idled first so that starts posted to the main thread are recorded before the queue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Robolectric hands out the newest first; the older ones are dropped.
        }
        return last;
    }

    /** Lets background threads run for a while, running what they post to the main thread. */
    public static void idle(long millis) throws InterruptedException {
        // The first idle runs posted main-thread work, which may start background tasks. The sleep
        // gives those tasks time, and the second idle runs what they posted back; idle(0) still
        // runs both passes.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A red square on a white background: the subject the stand-in model finds. */
    public static Bitmap subjectPicture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.RED);
        // The square covers the middle half in each direction: for 40 by 30 it spans x 10 to 30
        // and y 7.5 to 22.5, and for 60 by 60 it spans 15 to 45 both ways.
        canvas.drawRect(width / 4f, height / 4f, width * 3 / 4f, height * 3 / 4f, paint);
        return bitmap;
    }

    /**
     * A device's shared storage holds its Pictures folder; Robolectric keeps the two apart unless
     * told, and FileProvider's external-path needs them joined. FileProvider also keeps the roots
     * it found in a static cache, which would still point at an earlier test's folders.
     */
    public static void joinSharedStorage() throws Exception {
        // External storage becomes the parent of Pictures, so Pictures lies inside it as it does
        // on a device.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Reads a private static field by name; if FileProvider has no field of that name,
        // getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The device reports OpenGL ES 2, which GPUImage asks for. */
    public static void reportGlEs2() {
        android.content.pm.ConfigurationInfo info = new android.content.pm.ConfigurationInfo();
        // The upper 16 bits carry the major version and the lower 16 bits the minor, so 0x20000 is
        // 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((android.app.ActivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** Brings a list item into view, lays the list out, and taps the item. */
    public static void clickItem(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Measured and laid out at 1000 by 200 so the scrolled-to item gets a view holder. An item
        // that is not laid out gives a null holder, and the click then throws.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The list of the popup menu shown last: the newest window's list. */
    public static android.widget.ListView latestPopupList() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the private mViews list of window roots; an empty list makes get(-1) throw.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        java.util.List<?> roots = (java.util.List<?>) views.get(global);
        return find((android.view.View) roots.get(roots.size() - 1), android.widget.ListView.class);
    }

    /**
     * Depth-first search in child order. It returns the view itself if it matches, otherwise the
     * first match among its descendants, or null if there is none.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The second finger going down, and up. */
    public static final int SECOND_DOWN = android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    public static final int SECOND_UP = android.view.MotionEvent.ACTION_POINTER_UP | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** An event with two fingers, at (x0, y) and (x1, y). */
    public static android.view.MotionEvent twoFingers(int action, float x0, float x1, float y) {
        android.view.MotionEvent.PointerProperties[] ids = {new android.view.MotionEvent.PointerProperties(), new android.view.MotionEvent.PointerProperties()};
        ids[1].id = 1;
        android.view.MotionEvent.PointerCoords a = new android.view.MotionEvent.PointerCoords(), b = new android.view.MotionEvent.PointerCoords();
        a.x = x0;
        b.x = x1;
        a.y = b.y = y;
        long now = android.os.SystemClock.uptimeMillis();
        // Both fingers share one down and event time, with precision 1 and every other field 0.
        return android.view.MotionEvent.obtain(now, now, action, 2, ids, new android.view.MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** One finger down at (x0, y0), moved to (x1, y1) and lifted. */
    public static void drag(android.view.View view, float x0, float y0, float x1, float y1) {
        long now = android.os.SystemClock.uptimeMillis();
        // Event times are 0, 10 and 20 ms after now. The single move means the view sees one jump
        // straight to the end point.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 10, android.view.MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Saves twice where the Pictures folder can't be used: a dangling link stands at the folder's
     * name, so it can't be made, then a file does, so the picture can't be written. Each time no
     * screen opens, no dialog stays up and the error is shown.
     */
    public static void saveFailsWithoutFolder(Activity screen, Runnable save, long millis) throws Exception {
        File folder = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "Auto RemoveBG");
        folder.getParentFile().mkdirs();
        for (boolean link : new boolean[]{true, false}) {
            if (link) {
                // The link points at a sibling named gone that is never created, so it dangles.
                // createSymbolicLink throws if anything already stands at the folder's name.
                java.nio.file.Files.createSymbolicLink(folder.toPath(), new File(folder.getParentFile(), "gone").toPath());
            } else {
                folder.createNewFile();
            }
            save.run();
            // Each round waits the full millis for a start that must not come.
            org.junit.Assert.assertNull("nothing saved, no share screen", waitForNextActivity(screen, millis));
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            org.junit.Assert.assertTrue(dialog == null || !dialog.isShowing());
            org.junit.Assert.assertEquals(screen.getString(R.string.error_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // Removes the link or the file, so the next round and later tests find the name free.
            folder.delete();
        }
    }

    /** What the view shows, drawn into a bitmap. */
    public static Bitmap snapshot(android.view.View view) {
        // The view must be laid out first, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File write(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 matters for JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
        }
        return file;
    }
}
