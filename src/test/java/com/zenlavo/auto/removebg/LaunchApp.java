/*
 * Drives the launch path end to end. The splash screen runs until it asks for the next screen,
 * that request is used to build the home screen, and the laid-out window is saved as a PNG.
 */
package com.zenlavo.auto.removebg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zenlavo.auto.removebg.splash.SplashActivity;
import com.zenlavo.auto.removebg.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app as the launcher would, under Robolectric, and writes the home screen it shows to
 * target/home.png. Run with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Robolectric only records the next start. So the splash's background work is waited for,
        // up to 8 seconds, and the recorded intent is started by hand below.
        Intent home = TestSupport.waitForNextActivity(splash, 8000);
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(StartActivity.class, home).setup().get();
        View screen = start.getWindow().getDecorView();
        File png = TestSupport.write(TestSupport.snapshot(screen), new File("target/home.png"), Bitmap.CompressFormat.PNG);
        System.out.println("home screen written to " + png.getAbsolutePath());
    }
}
