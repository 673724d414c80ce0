/*
 * Checks runtime permissions, starts camera and gallery activities for a result, and turns the
 * returned URIs into file paths and rotation angles. One shared instance remembers the file of the
 * last camera launch, so getCameraImagePath only points at a real photo after openCamera has run
 * and the camera has written to that file. Request codes 100 and 101 tag the camera and gallery
 * launches, and 102, 104 and 105 tag the permission prompts. These distinct codes let the
 * activity's result callbacks tell the flows apart.
 */
package com.zenlavo.auto.removebg.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zenlavo.auto.removebg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runtime permissions, and the camera and gallery picks that need them. A check that finds a
 * permission missing requests it; the activity resumes in onRequestPermissionsResult.
 */
public class PermissionHelper {
    private static final int CAMERA_REQUEST = 100;
    private static final int GALLERY_REQUEST = 101;
    private static final int COLLECTION_PERMISSION_REQUEST = 102;
    private static final int CAMERA_PERMISSION_REQUEST = 104;
    private static final int GALLERY_PERMISSION_REQUEST = 105;
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    private String cameraImagePath;

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true only when every permission is already granted. At the first missing one it
     * requests the whole set at once, so a single prompt covers them all, and it returns false.
     * With no permissions passed the loop is skipped and the result is true.
     */
    private boolean hasPermissions(Activity activity, int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public boolean hasCameraPermission(Activity activity) {
        return hasPermissions(activity, CAMERA_PERMISSION_REQUEST,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasGalleryPermission(Activity activity) {
        return hasPermissions(activity, GALLERY_PERMISSION_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Asks for the same permission as the gallery check but under its own request code, so the
     * permission result can tell which flow asked.
     */
    public boolean hasCollectionPermission(Activity activity) {
        return hasPermissions(activity, COLLECTION_PERMISSION_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The photo is written to a new file in the app's external cache, handed to the camera
     * through the FileProvider.
     */
    public void openCamera(Activity activity) {
        // The timestamp makes every file name new, so an earlier shot is not overwritten. The path
        // is stored before launch because the result handler finds the photo through
        // getCameraImagePath, not through the result intent.
        File file = new File(activity.getExternalCacheDir(), "Camera_" + System.currentTimeMillis() + ".jpg");
        cameraImagePath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider), file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Without this grant the camera app could not write through the content URI that the
        // FileProvider hands out.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CAMERA_REQUEST);
    }

    public String getCameraImagePath() {
        return cameraImagePath;
    }

    public Intent getGalleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
    }

    /**
     * Lets a caller pass its own picker intent; the launch is still tagged with the gallery
     * request code.
     */
    public void openGallery(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, GALLERY_REQUEST);
    }

    public void openGallery(Activity activity) {
        openGallery(activity, getGalleryIntent());
    }

    /**
     * A file URI gives its path, a media URI its DATA column; any other content is copied into
     * the cache and that copy's path is returned.
     */
    public String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A provider can reject the DATA column or the query. Any runtime exception is swallowed,
        // so the method falls through to copying the content.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A row whose DATA value is null also falls through to the copy.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        // The copy has no extension and gets a new name on each call. Nothing here deletes it
        // afterwards.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // The loop stops when read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // The result is null when the content can't be opened or copied. If openInputStream
            // returns null, the read throws a NullPointerException, which is a RuntimeException
            // and ends up here too.
            return null;
        }
    }

    public int getOrientationFromUri(Context context, Uri uri) {
        // Reads the media store's ORIENTATION column, which is in degrees. A failed query, a null
        // cursor or an empty cursor all give 0.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (RuntimeException ignored) {
        }
        return 0;
    }

    public int getOrientationFromPath(String path) {
        try {
            // A missing tag defaults to normal and gives 0. Flipped and transposed orientations
            // also fall to the default of 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
