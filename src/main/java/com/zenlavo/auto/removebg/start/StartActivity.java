/*
 * Runs the home screen: a navigation drawer, feature tiles, and dialogs for picking an image,
 * rating and exiting. A tile click records the chosen feature in pendingAction and, when
 * PermissionHelper reports the needed permission, opens the camera, gallery or target screen.
 * Camera and gallery results come back through onActivityResult, and openEditor reads
 * pendingAction to choose the editor. Permission results resume the same flow by request code.
 * onCreate must bind views before listeners are set and the menu adapter must exist before the
 * picker dialog is shown.
 */
package com.zenlavo.auto.removebg.start;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zenlavo.ads.AdController;
import com.zenlavo.auto.removebg.R;
import com.zenlavo.auto.removebg.collection.CollectionActivity;
import com.zenlavo.auto.removebg.edit.AddBackgroundActivity;
import com.zenlavo.auto.removebg.edit.CropActivity;
import com.zenlavo.auto.removebg.editimage.EditImageActivity;
import com.zenlavo.auto.removebg.utils.ImageUtils;
import com.zenlavo.auto.removebg.utils.NetworkUtils;
import com.zenlavo.auto.removebg.utils.PermissionHelper;
import com.zenlavo.auto.removebg.utils.RatingHelper;
import com.google.android.material.navigation.NavigationView;

public class StartActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request codes for onActivityResult; a result is handled only when it carries one of these
     * two values.
     */
    private static final int CAMERA_REQUEST = 100;
    private static final int GALLERY_REQUEST = 101;
    //permission requests
    private static final int COLLECTION_PERMISSION_REQUEST = 102;
    private static final int CAMERA_PERMISSION_REQUEST = 104;
    private static final int GALLERY_PERMISSION_REQUEST = 105;
    private static final int CROP_ACTION = 1;
    private static final int ADD_BG_ACTION = 2;
    private static final int EDIT_ACTION = 3;
    private DrawerLayout drawerLayout;
    /**
     * Holds the feature chosen by the last tile click. It stays 0 until a tile sets it. openEditor
     * acts only on CROP_ACTION or EDIT_ACTION, so ADD_BG_ACTION or 0 opens nothing there.
     */
    private int pendingAction = 0;
    private ListAdapter menuAdapter;
    private DialogOption[] menuItems;
    private ImageView homeImage, introImage, privacyImage;
    private LinearLayout cutoutLayout, pasteLayout, collectionLayout, moreLayout, photoEditLayout;
    private RatingBar ratingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters here: initViews must run before setClickListeners and setupIntroImage,
        // which dereference the view fields.
        setContentView(R.layout.activity_start);
        initDrawer();
        initViews();
        setupMenuAdapter();
        setClickListeners();
        AdController.getInstance().loadAds(this);
        setupIntroImage();
    }

    private void showExitDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .create();
        alertDialog.setTitle(getResources().getString(R.string.exit));
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage(getResources().getString(R.string.exit_confirm));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        alertDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Showing a dialog on a finishing or destroyed activity throws a window token error.
        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(isDestroyed()){
                    return;
                }
            }
            alertDialog.show();
        }
    }

    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.my_drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // From API 19 the document picker is used with a persistable grant so onActivityResult can
        // keep access to the URI. It is launched only through PermissionHelper.openGallery when
        // the gallery permission is already held. Older devices get a plain GET_CONTENT chooser
        // with GALLERY_REQUEST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            if (PermissionHelper.getInstance().hasGalleryPermission(this)) {
                PermissionHelper.getInstance().openGallery(this, intent);
            }
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), GALLERY_REQUEST);
        }
    }

    private void setupMenuAdapter() {
        // Item order is relied on by showPickOptions: index 0 is the camera and index 1 is the
        // gallery.
        menuItems = new DialogOption[]{
                new DialogOption(
                        getString(R.string.tv_camera),
                        R.drawable.ic_camera
                ),
                new DialogOption(
                        getString(R.string.tv_gallery),
                        R.drawable.ic_photo
                )
        };
        menuAdapter = new ArrayAdapter<DialogOption>(
                this,
                android.R.layout.select_dialog_item,
                android.R.id.text1,
                menuItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the stock row and adds the option icon to the left of its text.
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                tv.setCompoundDrawablesWithIntrinsicBounds(menuItems[position].iconRes, 0, 0, 0);
                // Converts 5 dp to pixels, rounding to the nearest pixel: density 2.0 gives 10.5,
                // which becomes 10, and density 1.5 gives 8.
                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                tv.setCompoundDrawablePadding(dp5);
                return v;
            }
        };
    }

    private void initViews() {
        homeImage = (ImageView) findViewById(R.id.imgHome);
        cutoutLayout = (LinearLayout) findViewById(R.id.llCutout);
        pasteLayout = (LinearLayout) findViewById(R.id.llPaste);
        collectionLayout = (LinearLayout) findViewById(R.id.llCollection);
        moreLayout = (LinearLayout) findViewById(R.id.llMore);
        photoEditLayout = (LinearLayout) findViewById(R.id.llPhotoEdit);
        introImage = (ImageView) findViewById(R.id.imgIntro);
        privacyImage = (ImageView) findViewById(R.id.imgPrivacy);
    }

    private void setupIntroImage() {
        int screenWidth = ImageUtils.getScreenWidth(this);
        int margin = ImageUtils.dpToPx(this, 25);
        // The intro image fills the screen width minus a 25 dp margin. Its height keeps the source
        // aspect ratio; multiplying before dividing keeps integer precision. For example, width
        // 1005 with an 800x400 bitmap gives 1005*400/800 = 502.
        int imgWidth = screenWidth - margin;
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_bg);
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        int imgHeight = imgWidth * originalHeight / originalWidth;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, imgWidth, imgHeight, false);
        introImage.setImageBitmap(scaledBitmap);
    }

    /**
     * Tries the store app's market scheme first and falls back to the web listing. It only logs if
     * neither can be handled.
     */
    private void openPlayStoreApp(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                Log.e("activity not found", "no browser");
            }
        }
    }

    private void openPublisherPage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://search?q=pub:Example.Dev"));
            startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:Example.Dev"));
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                Log.e("activity not found", "no browser");
            }
        }
    }

    private void openPrivacyPolicy() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://privacy-policy.example/"));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e2) {
            Log.e("activity not found", "no browser");
        }
    }

    private void rateApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                Log.e("activity not found", "no browser");
            }
        }
    }


    /**
     * closeAppOnDoneRating is true when the dialog comes from the back button, so every button
     * then ends the activity. From the drawer it is false and the screen stays open.
     */
    private void showRatingDialog(String message, final boolean closeAppOnDoneRating) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_set_rating, null);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getResources().getString(R.string.set_rating));
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.rating), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Above 4 stars opens the store listing to rate. Any rating from above 0 up to 4
                // is only recorded with a thanks toast. Both mark the app as rated, so later back
                // presses show the exit dialog.
                if (ratingBar.getRating() > 4) {
                    rateApp();
                    RatingHelper.setRated(StartActivity.this);
                    if (closeAppOnDoneRating) {
                        finish();
                    }
                } else if (ratingBar.getRating() > 0) {
                    RatingHelper.setRated(StartActivity.this);
                    Toast.makeText(StartActivity.this, getString(R.string.thanks), Toast.LENGTH_SHORT).show();
                    if (closeAppOnDoneRating) {
                        finish();
                    }
                } else {
                    // With no stars chosen, a fresh dialog with a prompt message replaces this
                    // one, since an AlertDialog button dismisses its dialog after the click.
                    showRatingDialog(getString(R.string.please_select_rating), closeAppOnDoneRating);
                }
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (closeAppOnDoneRating) {
                    finish();
                }
            }
        });

        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(isDestroyed()){
                    return;
                }
            }
            alertDialog.show();
        }
        // Assigned after building the dialog; each call overwrites the field, so the click handler
        // reads the bar of the most recently created dialog.
        ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
    }


    private void sendFeedbackEmail() {
        // When offline, a toast is shown and no email is started.
        if (NetworkUtils.isNetworkAvailable(this)) {
            String emailAddress = getString(R.string.email_address);
            String subject = getString(R.string.email_subject);
            // The body template is filled with the device's OS release and a fixed app version
            // string.
            String emailBody = getString(R.string.email_content, Build.VERSION.RELEASE, "1.3.0");
            Uri uri = Uri.parse("mailto:" + emailAddress);
            // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
            Intent feedback = new Intent(Intent.ACTION_SENDTO, uri);
            feedback.putExtra(Intent.EXTRA_SUBJECT, subject);
            feedback.putExtra(Intent.EXTRA_TEXT, emailBody);
            try {
                startActivity(feedback);
            } catch (ActivityNotFoundException exception) {
                Log.d("error", "cannot send email");
            }
        } else {
            Toast.makeText(this, getString(R.string.network_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void setClickListeners() {
        homeImage.setOnClickListener(this);
        cutoutLayout.setOnClickListener(this);
        pasteLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        photoEditLayout.setOnClickListener(this);
        introImage.setOnClickListener(this);
        privacyImage.setOnClickListener(this);
    }

    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.nav_menu_share_app));
        // The share text is the message resource followed directly by this app's package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + getPackageName());
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
    }

    private void showPickOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pick_image));
        builder.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Index 0 is the camera row from setupMenuAdapter; any other index is the gallery.
                // If the permission check returns false, nothing more happens here, and
                // onRequestPermissionsResult resumes the flow when a matching request is granted.
                if (i == 0) {
                    if (PermissionHelper.getInstance().hasCameraPermission(StartActivity.this)) {
                        PermissionHelper.getInstance().openCamera(StartActivity.this);
                    }
                } else {
                    if (PermissionHelper.getInstance().hasGalleryPermission(StartActivity.this)) {
                        openImagePicker();
                    }
                }
            }
        });
        Dialog dialog = builder.create();
        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(isDestroyed()){
                    return;
                }
            }
            dialog.show();
        }
    }

    /**
     * Called from onActivityResult with the picked image path and its orientation. The crop screen
     * receives both values, while the editor receives only the path.
     */
    public void openEditor(String outputFile, int orient) {
        if (pendingAction == CROP_ACTION) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("IMAGES", outputFile);
            intent.putExtra("ORIENTS", orient);
            startActivity(intent);
        } else if (pendingAction == EDIT_ACTION) {
            Intent intent = new Intent(this, EditImageActivity.class);
            intent.putExtra("editImage", outputFile);
            startActivity(intent);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Every item, including unknown ids, closes the drawer and is reported as handled.
        switch (menuItem.getItemId()) {
            case R.id.nav_contact:
                sendFeedbackEmail();
                break;
            case R.id.nav_share_app:
                shareApp();
                break;
            case R.id.nav_rate:
                showRatingDialog(getString(R.string.rating_dialog_experience), false);
                break;
            case R.id.nav_other:
                openPublisherPage();
                break;
            case R.id.nav_policy:
                openPrivacyPolicy();
                break;
            default:
                break;
        }
        drawerLayout.closeDrawers();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The camera writes to a path held by PermissionHelper, so the result intent's
                // data is not used here.
                String outputFile = PermissionHelper.getInstance().getCameraImagePath();
                int orient = PermissionHelper.getInstance().getOrientationFromPath(outputFile);
                openEditor(outputFile, orient);
            }
        } else if (requestCode == GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (data.getData() == null) {
                    return;
                }
                Uri uri;
                // Both branches read the same URI. Only API 19+ also tries to persist access,
                // which keeps the file readable after this result is handled.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    uri = data.getData();
                } else {
                    uri = data.getData();
                    if (uri != null) {
                        // Only the read and write bits actually granted on the result are
                        // requested for persistence.
                        final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            getContentResolver().takePersistableUriPermission(uri, takeFlags);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                }
                String outputFile = PermissionHelper.getInstance().getPathFromUri(this, uri);
                int orient = PermissionHelper.getInstance().getOrientationFromUri(this, uri);
                // Falls back to the file's orientation when the URI reports 0. For example, 0 from
                // the URI and 90 from the path gives 90.
                orient = (orient == 0) ? PermissionHelper.getInstance().getOrientationFromPath(outputFile) : orient;
                openEditor(outputFile, orient);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Until a rating is recorded, back shows the rating dialog in close-on-done mode instead
        // of the exit confirmation.
        if (RatingHelper.isRated(this)) {
            showExitDialog();
        } else {
            showRatingDialog(getString(R.string.please_set_rating), true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgHome: {
                drawerLayout.openDrawer(Gravity.START);
            }
            break;
            case R.id.llCutout: {
                // Cutout and photo edit share the same picker and differ only in pendingAction,
                // which openEditor reads once the image returns.
                pendingAction = CROP_ACTION;
                showPickOptions();
            }
            break;
            case R.id.llPaste: {
                pendingAction = ADD_BG_ACTION;
                // The background screen is gated on the camera permission check. If it is granted
                // later, onRequestPermissionsResult opens the screen because pendingAction is
                // ADD_BG_ACTION.
                if (PermissionHelper.getInstance().hasCameraPermission(StartActivity.this)) {
                    Intent intent = new Intent(StartActivity.this, AddBackgroundActivity.class);
                    intent.putExtra("fromMain", true);
                    startActivity(intent);
                }
            }
            break;
            case R.id.llMore: {
                openPublisherPage();
            }
            break;
            case R.id.llCollection: {
                if (PermissionHelper.getInstance().hasCollectionPermission(this)) {
                    startActivity(new Intent(this, CollectionActivity.class));
                }
            }
            break;
            case R.id.llPhotoEdit: {
                pendingAction = EDIT_ACTION;
                showPickOptions();
            }
            break;
            case R.id.imgIntro: {
                openPlayStoreApp("com.example.smokeeffect");
            }
            break;
            case R.id.imgPrivacy:
                openPrivacyPolicy();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The camera request expects two results, and both must be granted. The length checks also
        // skip the empty array delivered when a request is cancelled.
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.length > 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Crop and edit resume by opening the camera. Any other pendingAction value,
                // including 0, opens the background screen.
                if(pendingAction == CROP_ACTION || pendingAction == EDIT_ACTION){
                    PermissionHelper.getInstance().openCamera(StartActivity.this);
                }else {
                    Intent intent = new Intent(StartActivity.this, AddBackgroundActivity.class);
                    intent.putExtra("fromMain", true);
                    startActivity(intent);
                }
            }
        }
        else if (requestCode == GALLERY_PERMISSION_REQUEST && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The picker intent comes from PermissionHelper, not from openImagePicker.
                Intent intent = PermissionHelper.getInstance().getGalleryIntent();
                PermissionHelper.getInstance().openGallery(this, intent);
            }
        } else if (requestCode == COLLECTION_PERMISSION_REQUEST && grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, CollectionActivity.class);
                startActivity(intent);
            }

        }
    }

}
