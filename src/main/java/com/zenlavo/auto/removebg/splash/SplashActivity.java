/*
 * Shows a splash screen with a progress bar, loads remote config, and moves old saved images into
 * the shared Pictures folder. It then hands off to an ad and, once the ad closes, to
 * StartActivity. onCreate starts the remote config fetch and assigns the progress bar before
 * starting a worker thread. The worker advances the bar, then switches to the UI thread to show an
 * ad. moveImagesToGallery runs on the main thread while the worker is still sleeping, so the file
 * move normally finishes before the ad appears.
 */
package com.zenlavo.auto.removebg.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.zenlavo.ads.AdManager2;
import com.zenlavo.ads.AppOpenManager;
import com.zenlavo.auto.removebg.R;
import com.zenlavo.auto.removebg.start.StartActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * Runs on the worker thread: eleven steps (0, 10, ... 100), each after a 400 ms sleep, so the
     * splash lasts about 4.4 seconds before the ad step.
     */
    private void animateProgress() {
        for (int i = 0; i <= 100; i += 10) {
            try {
                Thread.sleep(400);
                progressBar.setProgress(i);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fetches remote values in the background; they take effect only after a successful fetch
     * calls activateFetched, so this launch still reads the XML defaults or earlier activated
     * values.
     */
    private void fetchRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings =
                new FirebaseRemoteConfigSettings.Builder();
        // Developer mode is switched off here, so the expiration computed below comes out as 3600
        // seconds.
        configSettings.setDeveloperModeEnabled(false);
        remoteConfig.setConfigSettings(configSettings.build());
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        // no cache in developer mode, one hour otherwise
        long cacheExpiration = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0L : 3600L;
        // Passing the activity scopes the listener to its lifecycle, so it is removed when the
        // activity stops.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                }
            }
        });

    }
    private void openStartActivity() {
        startActivity(new Intent(this, StartActivity.class));
    }
    // Moves jpg/png files from the old app folder into Pictures and rescans both paths
    private void moveImagesToGallery() {
        // The old folder sits at the root of external storage; if it is missing, the method does
        // nothing.
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Auto RemoveBG");
        if (appDir.exists()) {
            // The target folder may not exist yet on a device that has saved no picture.
            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Auto RemoveBG").mkdirs();
            File[] files = appDir.listFiles();
            // listFiles returns null when the directory cannot be read, so an empty array keeps
            // the loop from failing.
            if (files == null) {
                files = new File[0];
            }
            for (File from : files) {
                // The last path segment is the file name, and its last dot-separated piece is the
                // extension. For example, "cut_1.png" matches, but "photo.JPG" and a name without
                // a dot such as "notes" do not.
                List<String> listPath = Arrays.asList(from.getAbsolutePath().split("/"));
                List<String> fileName = Arrays.asList(listPath.get(listPath.size() - 1).toString().split("\\."));
                if (
                        fileName.get(fileName.size() - 1).equals("jpg")
                                || fileName.get(fileName.size() - 1).equals("png")) {
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                            + File.separator + "Auto RemoveBG" + File.separator + listPath.get(listPath.size() - 1);
                    File to = new File(path);
                    // renameTo fails when the move crosses file systems or the target exists; the
                    // file then stays where it was and no scan is sent.
                    if (from.renameTo(to)) {
                        // Scanning both paths lets the media store drop the old entry and index
                        // the new one.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(from)));
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(to)));
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        fetchRemoteConfig();
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // The sleeps run off the main thread so the UI stays responsive; the ad calls are posted
        // back with runOnUiThread because they show UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                animateProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An already loaded interstitial is preferred; otherwise the app-open ad
                        // path is used. Either callback opens StartActivity and finishes the
                        // splash.
                        if (AdManager2.getInstance().isAdLoaded()) {
                            AdManager2
                                    .getInstance().showAd(SplashActivity.this, new AdManager2.AdCallback() {
                                        @Override
                                        public void onAdClosed() {
                                            openStartActivity();
                                            finish();
                                        }
                                    });
                        } else {
                            AdManager2.getInstance().getAppOpenManager().showAdIfAvailable(new AppOpenManager.OnAdClosedListener() {
                                @Override
                                public void onAdClosed() {
                                    openStartActivity();
                                    finish();
                                }
                            });
                        }
                    }
                });
            }
        }).start();
        moveImagesToGallery();
    }

}
