/*
 * Checks the splash screen's launch work: old pictures are moved into the Pictures folder, and
 * home opens once the progress is complete.
 */
package com.zenlavo.auto.removebg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;

import com.zenlavo.auto.removebg.splash.SplashActivity;
import com.zenlavo.auto.removebg.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launchMovesOldPicturesAndOpensHome() throws Exception {
        File oldDir = new File(Environment.getExternalStorageDirectory(), "Auto RemoveBG");
        oldDir.mkdirs();
        // Only lower-case jpg and png names are expected to move. c.txt and the upper-case d.JPG
        // must stay in the old folder.
        for (String name : new String[]{"a.jpg", "b.png", "c.txt", "d.JPG"}) {
            new File(oldDir, name).createNewFile();
        }
        // setup() runs create, start and resume, so the move has already happened by the time of
        // the assertions below.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        SplashActivity splash = controller.get();

        File newDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Auto RemoveBG");
        assertTrue(new File(newDir, "a.jpg").exists());
        assertTrue(new File(newDir, "b.png").exists());
        assertFalse(new File(newDir, "c.txt").exists());
        assertTrue(new File(oldDir, "c.txt").exists());
        assertTrue(new File(oldDir, "d.JPG").exists());

        // Home is started later by background work, hence the wait. By then the bar shows 100 and
        // the splash has finished itself.
        Intent next = TestSupport.waitForNextActivity(splash, 8000);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progress)).getProgress());
        assertTrue(splash.isFinishing());
    }
}
