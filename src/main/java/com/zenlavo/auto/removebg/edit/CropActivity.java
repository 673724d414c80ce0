/*
 * Loads the image named by the "IMAGES" and "ORIENTS" intent extras into a CropImageView and saves
 * the crop the user confirms. onCreate decodes a downsampled bitmap sized to the larger of the
 * screen width and the screen height less 150dp. It rescales the bitmap to that area when needed,
 * and ends the activity with a toast if nothing could be read. The done button hands a copy of the
 * cropped bitmap to SaveImageTask, which shows the shared progress dialog, saves off the main
 * thread, then waits for an interstitial before opening MainActivity. The back paths also wait for
 * an interstitial, and the banner manager follows the activity's create, pause, resume and destroy
 * calls.
 */
package com.zenlavo.auto.removebg.edit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenlavo.ads.AdManager;
import com.zenlavo.ads.AdManager2;
import com.zenlavo.auto.removebg.R;
import com.zenlavo.auto.removebg.crop.CropImageView;
import com.zenlavo.auto.removebg.utils.ImageUtils;

import java.lang.ref.WeakReference;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    private CropImageView cropImageView;
    private Bitmap bitmap = null;
    /**
     * Created lazily by showProgress and reused after that. dismissProgress does nothing while it
     * is null or hidden, so onDestroy can call it at any time.
     */
    private ProgressDialog progressDialog;
    private int orientation;
    private String imagePath;

    private void dismissProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the dialog stays up until the save task or onDestroy dismisses
            // it.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only in the ad callback, so the screen ends when the interstitial
        // closes.
        AdManager2.getInstance().showAd(this, new AdManager2.AdCallback() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            // Saving starts only when the view exists and yields a cropped bitmap that has not
            // been recycled; otherwise the tap does nothing.
            if ((cropImageView != null) && (cropImageView.getCroppedImage() != null) && (cropImageView.getCroppedImage().isRecycled() == false)) {
                Bitmap bm = cropImageView.getCroppedImage();
                // The task gets its own mutable ARGB_8888 copy rather than the bitmap the view
                // returned.
                bm = bm.copy(Bitmap.Config.ARGB_8888, true);
                new SaveImageTask(this).execute(bm);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 150dp of the screen height is kept out of the image area. Example: on a 1080x1920 screen
        // where 150dp is 450px, the area is 1080x1470 and the decode target length is 1470.
        int height = displayMetrics.heightPixels - ImageUtils.dpToPx(this, 150);
        int width = displayMetrics.widthPixels;

        if (getIntent().getExtras() != null) {
            imagePath = getIntent().getExtras().getString("IMAGES");
            orientation = getIntent().getExtras().getInt("ORIENTS", 0);
            int length = width > height ? width : height;
            bitmap = ImageUtils.decodeSampled(imagePath, length, orientation);
        } else {
            Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
            finish();
        }

        if (bitmap == null) {
            Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Because && binds tighter than ||, the bitmap is rescaled when it is wider or taller
            // than the area, or when it is both narrower and shorter. A bitmap that matches one
            // side exactly and is smaller on the other is kept as is.
            if ((bitmap.getWidth() > width) || (bitmap.getHeight() > height) || (bitmap.getWidth() < width) && (bitmap.getHeight() < height)) {
                bitmap = ImageUtils.scaleBitmap(bitmap, width, height);
            }
            cropImageView = (CropImageView) findViewById(R.id.cropimage);
            cropImageView.setImageBitmap(bitmap);
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AdManager.getInstance().init(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        AdManager.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AdManager.getInstance().pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().resume();
    }

    /**
     * Static and holding only a weak reference, so a running save does not keep a destroyed
     * activity in memory. Each step looks the activity up again and skips its work once the
     * activity is gone or finishing.
     */
    private static class SaveImageTask extends AsyncTask<Bitmap, Void, Void> {

        private WeakReference<CropActivity> activityRef;

        SaveImageTask(CropActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Bitmap... data) {
            CropActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                ImageUtils.saveBitmap(activity, data[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            final CropActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.dismissProgress();
                final Intent intent = new Intent(activity, MainActivity.class);
                // MainActivity starts, and this screen finishes, only after the interstitial
                // closes.
                AdManager2.getInstance().showAd(activity, new AdManager2.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CropActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.showProgress();
            }
        }
    }
}
