/*
 * Shows the saved JPEG images and PNG cutouts from the Pictures/Auto RemoveBG folder in two grids,
 * with one grid visible at a time through the tabs. onCreate scans the folder once into imageUris
 * and cutoutUris, newest first, and gives each list to a GalleryAdapter. Because ArrayAdapter
 * keeps the list it is given, removals through an adapter also shrink the activity's lists.
 * Tapping a cell opens ShareImageActivity in share-only mode, while a thumbnail's menu button
 * opens a popup to edit, add a background, view info, share or delete. Deletion asks for
 * confirmation, removes the file from disk and from the grid, then switches that grid's
 * empty-state label.
 */
package com.zenlavo.auto.removebg.collection;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.zenlavo.ads.AdManager;
import com.zenlavo.ads.AdManager2;
import com.zenlavo.auto.removebg.R;
import com.zenlavo.auto.removebg.edit.AddBackgroundActivity;
import com.zenlavo.auto.removebg.edit.ShareImageActivity;
import com.zenlavo.auto.removebg.editimage.EditImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CollectionActivity extends AppCompatActivity {

    /**
     * Tab headers and the containers they switch: tapping a tab shows its grid, hides the other
     * one and swaps the two tab backgrounds.
     */
    RelativeLayout imageTab;
    RelativeLayout cutoutTab;
    RelativeLayout imageGrid;
    RelativeLayout cutoutGrid;

    GalleryAdapter imageAdapter;
    GalleryAdapter cutoutAdapter;

    /**
     * These are the same list objects the adapters hold, newest first, so a position reported by
     * an adapter indexes these lists directly, even after items are removed.
     */
    List<Uri> imageUris;
    List<Uri> cutoutUris;

    /**
     * Deletes the file behind a file-scheme Uri and reports whether it succeeded; a missing file
     * returns false with no toast and no broadcast.
     */
    private boolean deleteFile(Uri uri) {
        File file = new File(uri.getPath());
        boolean deleted = false;
        if (!file.exists()) {
            return false;
        }

        deleted = file.delete();
        // Asks the media scanner to rescan the path so its index matches the disk; this is sent
        // whether or not the delete succeeded.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        if (deleted) {
            Toast.makeText(CollectionActivity.this, getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
        }
        return deleted;
    }

    /**
     * Returns the .png/.PNG files directly inside <path>/Auto RemoveBG, newest first by
     * last-modified time; a missing or empty folder gives an empty list. Files are keyed by
     * timestamp, so when two files share a lastModified value only the one listed later is kept.
     */
    private List<Uri> listCutouts(String path) {
        HashMap<Long, Uri> map = new HashMap<>();

        File dir = new File(path, "Auto RemoveBG");
        if (dir.isDirectory()) {
            File[] fs = dir.listFiles();

            if (fs != null && fs.length > 0) {
                for (File file : fs) {
                    if (!file.isDirectory()) {
                        // The suffix test runs on the whole path and is case-sensitive, so it
                        // matches only names ending in all-lowercase or all-uppercase png.
                        if (file.getAbsolutePath().endsWith("png") || file.getAbsolutePath().endsWith("PNG")) {
                            map.put(file.lastModified(), Uri.fromFile(file));
                        }
                    }
                }
            }

        }

        if (map.size() == 0) return new ArrayList<>();

        ArrayList<Long> times = new ArrayList<>(map.keySet());

        Collections.sort(times);

        int s = times.size();

        List<Uri> result = new ArrayList<>();

        // Walks the ascending times backwards. For example, times [100, 300, 200] sort to [100,
        // 200, 300], s starts at 3, and the loop adds the Uris for 300, 200 and 100 before --s
        // reaches -1.
        while (--s >= 0) {
            result.add(map.get(times.get(s)));
        }

        return result;
    }

    /**
     * Same scan and newest-first ordering as listCutouts over the same folder, but for names
     * ending jpeg, JPEG, jpg or JPG, so no file appears in both lists.
     */
    private List<Uri> listImages(String path) {
        HashMap<Long, Uri> map = new HashMap<>();

        File dir = new File(path, "Auto RemoveBG");
        if (dir.isDirectory()) {
            File[] fs = dir.listFiles();

            if (fs != null && fs.length > 0) {
                for (File file : fs) {
                    if (!file.isDirectory()) {
                        if (file.getAbsolutePath().endsWith("jpeg") || file.getAbsolutePath().endsWith("JPEG") || file.getAbsolutePath().endsWith("jpg") || file.getAbsolutePath().endsWith("JPG")) {
                            map.put(file.lastModified(), Uri.fromFile(file));
                        }
                    }
                }
            }
        }

        if (map.size() == 0) return new ArrayList<>();

        ArrayList<Long> times = new ArrayList<>(map.keySet());

        Collections.sort(times);

        int s = times.size();

        List<Uri> result = new ArrayList<>();

        while (--s >= 0) {
            result.add(map.get(times.get(s)));
        }

        return result;
    }

    /**
     * Shares the file through a chooser. The file path is turned into a content Uri from the
     * FileProvider named by R.string.file_provider, and read/write access is granted to each
     * activity that can handle the send intent. A non-cancelable progress dialog stays up until
     * the chooser has been started.
     */
    private void shareImage(Uri uri) {
        final ProgressDialog progressDialog = ProgressDialog.show(CollectionActivity.this, "", getString(R.string.please_wait), true);
        progressDialog.setCancelable(false);

        new Thread(new Runnable() {
            @Override
            public void run() {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                String shareBody = getResources().getString(R.string.sharetext) + " "
                        + getResources().getString(R.string.app_name) + ". "
                        + getResources().getString(R.string.sharetext1) + "\n\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + getPackageName());
                // getUriForFile throws IllegalArgumentException when the path is outside the roots
                // configured for that provider authority.
                Uri bmpUri = FileProvider.getUriForFile(getApplicationContext(), getString(R.string.file_provider), new File(uri.getPath()));
                // The grants are made per package here because the intent itself carries no grant
                // flags.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, bmpUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.shareusing)));

                progressDialog.dismiss();
            }
        }).start();
    }

    /**
     * Asks for confirmation, then deletes. The type "Image" targets the image grid and any other
     * string targets the cutout grid. On success the Uri leaves the matching adapter, and with it
     * the shared list, so the empty-state label follows the new size; on failure only an error
     * toast is shown.
     */
    private void confirmDelete(final Uri uri, String type) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.confirm));
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage(getResources().getString(R.string.delete_question));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                if (type.equals("Image")) {
                    if (deleteFile(uri)) {
                        imageAdapter.remove(uri);
                        imageAdapter.notifyDataSetChanged();

                        if (imageUris.size() == 0) {
                            findViewById(R.id.txt_no_image).setVisibility(View.VISIBLE);
                        }else {
                            findViewById(R.id.txt_no_image).setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(CollectionActivity.this, getResources().getString(R.string.del_error_toast), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (deleteFile(uri)) {
                        cutoutAdapter.remove(uri);
                        cutoutAdapter.notifyDataSetChanged();
                        if (cutoutUris.size() == 0) {
                            findViewById(R.id.txt_no_cutout).setVisibility(View.VISIBLE);
                        }else {
                            findViewById(R.id.txt_no_cutout).setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(CollectionActivity.this, getResources().getString(R.string.del_error_toast), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing a dialog on a finishing or destroyed activity fails, so both states are checked.
        // isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!isDestroyed()) {
                    alertDialog.show();
                }
            } else {
                alertDialog.show();
            }
        }
    }

    /**
     * Builds the thumbnail's popup from one of two menu resources, chosen by isCutout; each
     * handled item returns true, and any other id falls through to false.
     */
    private void showItemPopup(boolean isCutout, View view, final Uri uri) {
        PopupMenu popupMenu = new PopupMenu(CollectionActivity.this, view);
        if (isCutout) {
            popupMenu.getMenuInflater().inflate(R.menu.popup_menu_cut_out, popupMenu.getMenu());
        } else {
            popupMenu.getMenuInflater().inflate(R.menu.popup_menu_gallery, popupMenu.getMenu());
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.item_photo_edit:
                        Intent intent = new Intent(CollectionActivity.this, EditImageActivity.class);
                        // EditImageActivity and ShareImageActivity receive a plain file path under
                        // their keys, while AddBackgroundActivity receives the Uri as intent data
                        // together with fromMain set to false.
                        intent.putExtra("editImage", uri.getPath());
                        startActivity(intent);
                        return true;
                    case R.id.item_add_background:
                        Intent intent1 = new Intent(CollectionActivity.this, AddBackgroundActivity.class);
                        intent1.putExtra("fromMain", false);
                        intent1.setData(uri);
                        startActivity(intent1);
                        return true;
                    case R.id.item_gallery_info:
                        Intent intent2 = new Intent(CollectionActivity.this, ShareImageActivity.class);
                        intent2.putExtra("IMAGES", uri.getPath());
                        startActivity(intent2);
                        return true;
                    case R.id.item_gallery_share:
                        shareImage(uri);
                        return true;
                    case R.id.item_gallery_remove:
                        // Turns the isCutout flag into the type string that confirmDelete tests
                        // for.
                        if (isCutout) {
                            confirmDelete(uri, "cutout");
                        } else {
                            confirmDelete(uri, "Image");
                        }
                        return true;
                }

                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * Back does not finish the activity at once: it closes only when AdManager2 reports the ad
     * closed. The header back button also routes here.
     */
    @Override
    public void onBackPressed() {
        AdManager2.getInstance().showAd(this, new AdManager2.AdCallback() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imageTab = findViewById(R.id.tab_myImage);
        cutoutTab = findViewById(R.id.tab_myCutouts);
        imageGrid = findViewById(R.id.myImageGrid);
        cutoutGrid = findViewById(R.id.myCutoutGrid);

        imageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageGrid.setVisibility(View.VISIBLE);
                cutoutGrid.setVisibility(View.GONE);
                imageTab.setBackgroundResource(R.drawable.crop_buttons1);
                cutoutTab.setBackgroundResource(R.drawable.crop_buttons);
            }
        });

        cutoutTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageGrid.setVisibility(View.GONE);
                cutoutGrid.setVisibility(View.VISIBLE);
                cutoutTab.setBackgroundResource(R.drawable.crop_buttons1);
                imageTab.setBackgroundResource(R.drawable.crop_buttons);
            }
        });

        // Both lists scan the public Pictures directory. Each empty-state label is hidden here
        // only when its list has items.
        String searchPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();

        imageUris = this.listImages(searchPath);
        cutoutUris = this.listCutouts(searchPath);

        if (imageUris.size() > 0) {
            findViewById(R.id.txt_no_image).setVisibility(View.GONE);
        }

        if (cutoutUris.size() > 0) {
            findViewById(R.id.txt_no_cutout).setVisibility(View.GONE);
        }

        //region SETUP GRID VIEWS
        GridView imageGridView = (GridView) findViewById(R.id.gallery_grid);
        GridView cutoutGridView = (GridView) findViewById(R.id.cutout_grid);

        // The thumbnail callback indexes imageUris with the adapter position, which stays valid
        // because the adapter and the activity share that list.
        imageGridView.setAdapter(imageAdapter = new GalleryAdapter(this, imageUris, false, new GalleryAdapter.ThumbnailClickListener() {
            @Override
            public void onThumbnailClick(View v, int position) {
                showItemPopup(false, v, imageUris.get(position));
            }
        }));

        // Tapping a cell, as opposed to its menu button, opens ShareImageActivity with shareOnly
        // set to true; a null item still launches it, just without IMAGES.
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri item = imageAdapter.getItem(position);
                Intent i = new Intent(CollectionActivity.this, ShareImageActivity.class);
                if (item != null) {
                    i.putExtra("IMAGES", item.getPath());
                }
                i.putExtra("shareOnly", true);
                startActivity(i);
            }
        });

        // Returning false leaves long presses unconsumed, so they get the default handling.
        imageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });

        // Same wiring as the image grid, with cutout menus and cutoutUris.
        cutoutGridView.setAdapter(cutoutAdapter = new GalleryAdapter(this, cutoutUris, true, new GalleryAdapter.ThumbnailClickListener() {
            @Override
            public void onThumbnailClick(View v, int position) {
                showItemPopup(true, v, cutoutUris.get(position));
            }
        }));

        cutoutGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri item = cutoutAdapter.getItem(position);

                Intent i = new Intent(CollectionActivity.this, ShareImageActivity.class);

                if (item != null) {
                    i.putExtra("IMAGES", item.getPath());
                }
                i.putExtra("shareOnly", true);
                startActivity(i);
            }
        });

        cutoutGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        //endregion

        AdManager.getInstance().attach(this);
    }

    /**
     * The AdManager calls follow the activity lifecycle: destroy and pause run before their super
     * calls, and resume runs after super.onResume.
     */
    @Override
    protected void onDestroy() {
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
}
