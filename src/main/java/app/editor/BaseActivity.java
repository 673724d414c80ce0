/*
 * Gives the editor screens one progress dialog, a helper that runs a callback through TaskRunner
 * off and then on the main thread, and a media-scanner broadcast for saved files. The dialog is
 * kept in a field, so repeated show and hide calls reuse the same instance.
 */
package app.editor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import i.a.a.a.tasks.TaskBase;
import i.a.a.a.tasks.TaskCallback;
import i.a.a.a.tasks.TaskRunner;

/**
 * Progress dialog, background tasks and media registration shared by the editor screens.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    /**
     * The dialog is built on the first call only and is not cancelable, so the back key cannot
     * clear it and hideProgress must be called.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Does nothing if showProgress was never called or the dialog is already dismissed.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs callback.onResult on a worker thread, then callback.onStart on the main thread.
     */
    public void setupTask(final TaskCallback callback) {
        new TaskRunner().execute(new TaskBase() {
            @Override
            public void runInBackground() {
                callback.onResult(true);
            }

            @Override
            public void onFinished() {
                callback.onStart();
            }
        });
    }

    /**
     * Asks the media scanner to index the file at path so it appears in the media store.
     */
    public void registerSavedFile(String path) {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
