/*
 * Loads a saved cut-out image, lets the user trim its edges with a seek bar, and then saves the
 * result or passes it on. LoadImageTask fills originalBitmap and currentBitmap off the UI thread.
 * Each seek bar release runs applyEdgeMask on a worker thread, which builds blurred alpha masks
 * through createEdgeMasks, shrinkBitmap and expandBitmap and clips the original to them. The done
 * button hands a copy of currentBitmap to showSaveOptions, whose choice drives saveBitmap. Worker
 * threads report back by dismissing a progress dialog whose dismiss listener updates the view or
 * opens the next screen.
 */
package com.zenlavo.auto.removebg.edit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zenlavo.ads.AdManager2;
import com.bumptech.glide.Glide;
import com.zenlavo.auto.removebg.R;
import com.zenlavo.auto.removebg.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AdvanceEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The image as loaded; every edge trim starts from it, and seek bar position 0 restores it.
     */
    private Bitmap originalBitmap;
    /**
     * The image on screen, and the one the done button copies for saving.
     */
    private Bitmap currentBitmap;

    private ImageView mainImageView;
    private SeekBar seekBar;
    /**
     * Written by the save thread and read by the dismiss listener; null there means the folder or
     * file could not be written.
     */
    private String savedPath;
    private ProgressDialog progressDialog;
    /**
     * Picks the save dialog's message and whether AddBackgroundActivity or ShareImageActivity
     * opens after saving.
     */
    private boolean addBackgroundMode;

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_edit);

        mainImageView = (ImageView) findViewById(R.id.main_img);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setProgress(0);
        // Positions 0 to 8 are used directly as the trim width in pixels.
        seekBar.setMax(8);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Work runs only when the finger lifts, so dragging across several positions
                // starts one job rather than one per step.
                if (seekBar.getProgress() == 0) {
                    if (isFinishing()) return;
                    // isDestroyed exists only from API 17, so older devices rely on the
                    // isFinishing check alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) return;
                    if (originalBitmap != null && !originalBitmap.isRecycled()) {
                        Glide.with(AdvanceEditActivity.this).load(originalBitmap).into(mainImageView);
                        currentBitmap = originalBitmap;
                    }
                    return;
                }
                // Each trim starts from originalBitmap, not currentBitmap, so moving the bar from
                // 8 back to 3 gives a 3-pixel trim instead of stacking on the earlier one.
                if (originalBitmap != null)
                    applyEdgeInBackground(originalBitmap, seekBar.getProgress());
            }
        });
        new LoadImageTask(this).execute();
    }

    /**
     * The weak reference lets a finished activity be collected while the task is still running;
     * each callback gives up if it is gone.
     */
    private static class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private WeakReference<AdvanceEditActivity> activityRef;

        LoadImageTask(AdvanceEditActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AdvanceEditActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            activity.showProgress();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            AdvanceEditActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Both fields point at the same bitmap, so until the first trim the shown image
                // and the original are one object.
                activity.currentBitmap = ImageUtils.getSavedBitmap(activity);
                activity.originalBitmap = activity.currentBitmap;
                return activity.currentBitmap;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            AdvanceEditActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            activity.dismissProgress();
            // A null result (activity gone during loading) leaves the view empty but still closes
            // the dialog.
            if (bitmap != null && !bitmap.isRecycled())
                Glide.with(activity).load(bitmap).into(activity.mainImageView);
        }
    }

    private void showProgress() {
        // The dialog is built once and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Returns the blurred alpha of the image shrunk (index 0) and expanded (index 1) by
     * widthOffset. extractAlpha keeps only coverage, and the blur radius equals widthOffset, so
     * the mask edge fades over about that many pixels; position 0 never reaches here.
     */
    public Bitmap[] createEdgeMasks(Bitmap bitmap, int widthOffset) {
        Bitmap outer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());
        Bitmap inner = bitmap.extractAlpha();
        Canvas canvas = new Canvas();
        canvas.setBitmap(outer);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(widthOffset, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(inner, 0.0f, 0.0f, paint);
        return new Bitmap[]{
                shrinkBitmap(outer, widthOffset), expandBitmap(outer, widthOffset)
        };
    }

    /**
     * Scales the image down by widthOffset on each side and centres it, leaving a transparent
     * border; for 100x100 and offset 4 it draws a 92x92 copy at (4,4). Width and height must
     * exceed twice the offset, or createScaledBitmap gets a non-positive size.
     */
    public Bitmap shrinkBitmap(Bitmap bitmap, int widthOffset) {
        Bitmap scaleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                bitmap.getWidth() - (widthOffset * 2),
                bitmap.getHeight() - (widthOffset * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(scaleBitmap);
        canvas.drawBitmap(scaledBitmap, widthOffset, widthOffset, null);
        return scaleBitmap;
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishing waits for the onAdClosed callback.
        AdManager2.getInstance().showAd(this, new AdManager2.AdCallback() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    private void saveBitmap(boolean isPng, final Bitmap bitmap) {
        // The bitmap passed in is recycled after writing, so callers pass a copy.
        if (bitmap == null) return;
        final ProgressDialog dialog = ProgressDialog.show(AdvanceEditActivity.this, "",
                addBackgroundMode ? getString(R.string.processing_image) : getString(R.string.save_image_),
                true);
        dialog.setCancelable(false);
        new Thread(new Runnable() {

            public void run() {
                File dir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath()
                        + File.separator + "Auto RemoveBG");
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        Log.d("", "Can't create directory to save image.");
                        savedPath = null;
                        dialog.dismiss();
                        return;
                    }
                }

                // The millisecond timestamp keeps names unique across saves, e.g.
                // Photo_<millis>.png.
                String name = "Photo_" + System.currentTimeMillis();
                if (isPng) {
                    name = name + ".png";
                } else {
                    name = name + ".jpg";
                }
                String path = dir.getPath();
                savedPath = path + File.separator + name;

                File file = new File(savedPath);
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    try (FileOutputStream outStream = new FileOutputStream(file)) {
                        if (isPng) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        }

                        outStream.flush();
                    }

                    // Only the copy from onClick is recycled here; currentBitmap stays usable on
                    // screen.
                    bitmap.recycle();
                    // The media scanner broadcast makes the new file appear in the gallery.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                    savedPath = null;
                }
                try {
                    // Keeps the dialog up for at least a second even when the write is fast.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // If the activity is closing, the dialog is left alone, so the dismiss listener
                // and the next screen never run.
                if (isFinishing()) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) return;
                // Dismissing from this thread still runs the listener below on the UI thread
                // through the dialog's handler.
                dialog.dismiss();
            }

        }).start();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // savedPath is null when the folder could not be made or the file not written;
                // the next screen then does not open.
                if (savedPath == null) {
                    Toast.makeText(AdvanceEditActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Adding a background passes no path extra; only the share screen receives
                // savedPath.
                final Intent intent;
                if (addBackgroundMode) {
                    intent = new Intent(AdvanceEditActivity.this, AddBackgroundActivity.class);
                    intent.putExtra("fromMain", false);
                } else {
                    intent = new Intent(AdvanceEditActivity.this, ShareImageActivity.class);
                    intent.putExtra("IMAGES", savedPath);
                }
                AdManager2.getInstance().showAd(AdvanceEditActivity.this, new AdManager2.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Runs the trim on a new thread and applies the result once the dialog is dismissed.
     */
    private void applyEdgeInBackground(final Bitmap bitmap, final int widthOffset) {
        final ProgressDialog dialog = ProgressDialog.show(AdvanceEditActivity.this,
                "", getString(R.string.please_wait), true);
        dialog.setCancelable(false);
        // A one-element array lets the anonymous Runnable hand its result to the listener; the
        // write happens before dismiss, so the listener sees it.
        final Bitmap[] result = new Bitmap[1];
        Runnable runnable = new Runnable() {

            public void run() {
                result[0] = applyEdgeMask(bitmap, widthOffset);
                if (isFinishing()) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) return;
                dialog.dismiss();
            }

        };
        new Thread(runnable).start();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Bitmap rs = result[0];
                if (isFinishing()) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) return;
                // A null result from an out-of-memory failure leaves the current image unchanged.
                if (rs != null && !rs.isRecycled()) {
                    currentBitmap = rs;
                    Glide.with(AdvanceEditActivity.this).load(rs).into(mainImageView);
                }
            }

        });
    }

    /**
     * Scales the image up by widthOffset on each side and draws it at (-offset,-offset), so it
     * stays centred and the overflow is cropped; 100x100 with offset 4 becomes 108x108 drawn at
     * (-4,-4).
     */
    public Bitmap expandBitmap(Bitmap bitmap, int widthOffset) {
        Bitmap outerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                bitmap.getWidth() + (widthOffset * 2),
                bitmap.getHeight() + (widthOffset * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(outerBitmap);
        canvas.drawBitmap(scaledBitmap, -widthOffset, -widthOffset, null);
        return outerBitmap;
    }

    private void showSaveOptions(final Bitmap bitmap) {
        // Item order matches the switch indexes: 0 saves PNG, 1 saves JPEG, 2 saves PNG and then
        // opens the background screen.
        CharSequence[] items = {getString(R.string.save_png), getString(R.string.save_jpg), getString(R.string.add_background)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.save_option));
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        addBackgroundMode = false;
                        saveBitmap(true, bitmap);
                        break;
                    }
                    case 1: {
                        addBackgroundMode = false;
                        saveBitmap(false, bitmap);
                        break;
                    }
                    case 2: {
                        addBackgroundMode = true;
                        saveBitmap(true, bitmap);
                        break;
                    }
                }
            }
        });
        Dialog dialog = builder.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        // Showing the dialog on a closing activity is skipped.
        if (isFinishing()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) return;
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                onBackPressed();
                break;
            }
            case R.id.btn_done: {
                if (currentBitmap != null) {
                    // A mutable ARGB_8888 copy, because saveBitmap recycles what it is given.
                    Bitmap rs = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    showSaveOptions(rs);
                }
                break;
            }
        }
    }

    /**
     * Colours come from originalBitmap and coverage from the masks: the original is first clipped
     * by SRC_IN to the expanded mask, then that layer is clipped to the shrunk mask, so a pixel
     * survives only where both masks have alpha, each scaling its opacity.
     */
    private Bitmap applyEdgeMask(Bitmap bitmap, int widthOffset) {
        try {
            Bitmap interiorBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    bitmap.getConfig());
            // Scaling to the input's size keeps all layers aligned pixel for pixel.
            Bitmap originalBitmapScaled = Bitmap.createScaledBitmap(originalBitmap,
                    bitmap.getWidth(), bitmap.getHeight(), false);
            Bitmap[] bitmaps = createEdgeMasks(bitmap, widthOffset);

            Canvas canvas = new Canvas();
            canvas.setBitmap(interiorBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(bitmaps[1], 0.0f, 0.0f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(originalBitmapScaled, 0.0f, 0.0f, paint);

            Bitmap exteriorBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            canvas = new Canvas();
            canvas.setBitmap(exteriorBitmap);
            paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(bitmaps[0], 0.0f, 0.0f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(interiorBitmap, 0.0f, 0.0f, paint);

            // The masks are freed here; the intermediate layers are left to the garbage collector.
            bitmaps[0].recycle();
            bitmaps[1].recycle();
            return exteriorBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

}
