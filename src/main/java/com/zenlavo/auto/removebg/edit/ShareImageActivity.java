/*
 * Shows a saved image with share, home, back and more buttons, plus a three-choice rating panel.
 * onCreate reads the default preferences, then calls setupImage to load the "IMAGES" path with
 * Glide and wire the toolbar buttons. After that it wires the rating choices and their action
 * tabs. Picking a choice only updates icons, labels and the visible layout. The matching tab
 * stores the feedBack flag, then opens the store page or a feedback email under request code 2299.
 * onActivityResult answers that code by replacing the panel with a native ad. Back and home wait
 * for an interstitial to close before leaving.
 */
package com.zenlavo.auto.removebg.edit;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zenlavo.ads.AdManager2;
import com.zenlavo.ads.NativeAdManager;
import com.bumptech.glide.Glide;
import com.zenlavo.auto.removebg.R;
import com.zenlavo.auto.removebg.start.StartActivity;
import com.zenlavo.auto.removebg.utils.NetworkUtils;
import com.zenlavo.auto.removebg.utils.RatingHelper;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the "feedBack" flag, which decides in onCreate whether the rating panel or the native
     * ad area is shown.
     */
    private SharedPreferences preferences;
    private ImageView imageView;
    private LinearLayout feedbackLayout, instructionsLayout;
    /**
     * Index 0 holds the bad choice, 1 the good and 2 the excellent, as filled in onCreate.
     * showRatingLayout and highlightRatingText walk these arrays by id.
     */
    private View[] ratingIcons = new View[3];
    private RelativeLayout[] ratingLayouts = new RelativeLayout[3];
    private TextView[] ratingTexts = new TextView[3];
    private String imagePath;
    private TextView pathText;

    /**
     * Opens a store search through the market scheme. If no app handles that scheme, the
     * ActivityNotFoundException branch opens the same search over http instead.
     */
    private void openPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:ExampleDeveloper")));
        } catch (ActivityNotFoundException ignored) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExampleDeveloper")));
        }
    }

    private void sendFeedbackEmail() {
        // Offline it only shows a toast, so the feedback panel stays visible.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_message), Toast.LENGTH_SHORT).show();
        } else {
            String email_address = getString(R.string.email_address);
            String email_subject = getString(R.string.email_subject);
            // The body is filled with the Android release and a fixed app version string.
            String email_content = getString(R.string.email_content, Build.VERSION.RELEASE, "1.3.0");
            Uri data = Uri.parse("mailto:" + email_address);
            Intent intent = new Intent(Intent.ACTION_SENDTO, data);
            intent.putExtra(Intent.EXTRA_SUBJECT, email_subject);
            intent.putExtra(Intent.EXTRA_TEXT, email_content);
            try {
                // Request code 2299 makes onActivityResult swap the feedback panel for the ad area
                // when the mail app returns. If no mail app exists, the failure is only logged and
                // the panel stays.
                startActivityForResult(intent, 2299);
            } catch (ActivityNotFoundException e) {
                Log.d("error", "cannot send email");
            }
        }

    }

    public void setupImage() {
        imageView = (ImageView) findViewById(R.id.image);
        pathText = (TextView) findViewById(R.id.tvPath);
        imagePath = getIntent().getStringExtra("IMAGES");
        // With no path the method returns before the back, home, share and more buttons get
        // listeners.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        pathText.setText(getResources().getString(R.string.save_success) + ": " + imagePath);
        // Only an all-lowercase or all-uppercase png suffix matches. Such images, which may carry
        // transparency, get the pattern drawable behind them.
        if (imagePath.endsWith("png") || imagePath.endsWith("PNG")) {
            imageView.setBackground(ContextCompat.getDrawable(this, R.drawable.pattern));
        }
        Glide.with(this).load(imagePath).placeholder(R.drawable.no_image).into(imageView);

        // Asks the media scanner to index the saved file so it appears in media listings.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
    }

    /**
     * Shows the one rating layout whose view id equals id and hides the rest. An id not in the
     * array hides all three.
     */
    public void showRatingLayout(int id) {
        for (int i = 0; i < ratingLayouts.length; i++) {
            if (ratingLayouts[i].getId() == id) {
                ratingLayouts[i].setVisibility(View.VISIBLE);
            } else {
                ratingLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same matching for the labels: the chosen one turns green1 and the others black1.
     */
    public void highlightRatingText(int id) {
        for (int i = 0; i < ratingTexts.length; i++) {
            if (ratingTexts[i].getId() == id) {
                ratingTexts[i].setTextColor(ContextCompat.getColor(this, R.color.green1));
            } else {
                ratingTexts[i].setTextColor(ContextCompat.getColor(this, R.color.black1));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached both after the store link from the excellent tab and after the feedback email,
        // since both use code 2299. The flag is already stored, so later launches also skip the
        // panel.
        if (requestCode == 2299) {
            feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppAd_rel).setVisibility(View.VISIBLE);
            NativeAdManager.getInstance().load(this);
        }
    }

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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_home) {
            AdManager2.getInstance().showAd(this, new AdManager2.AdCallback() {
                @Override
                public void onAdClosed() {
                    Intent main_intent = new Intent(getApplicationContext(), StartActivity.class);
                    // NEW_TASK with CLEAR_TOP brings StartActivity to the top and removes the
                    // activities above an existing instance of it.
                    main_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(main_intent);
                    finish();
                }
            });
        } else if (id == R.id.btn_share) {
            // Not cancelable; the worker dismisses it at the end of run.
            final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
            progressDialog.setCancelable(false);
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent share_intent = new Intent(Intent.ACTION_SEND);
                    File file = new File(imagePath);
                    share_intent.setType("image/*");
                    share_intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    String shareBody = getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.sharetext1) + "\n\n";
                    share_intent.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    // The file is shared through FileProvider as a content Uri under the
                    // file_provider authority. The loop then grants read and write access on it to
                    // each app that can take the send intent before the chooser opens.
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getString(R.string.file_provider), file);
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share_intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (Iterator<ResolveInfo> iterator = resInfoList.iterator(); iterator.hasNext(); ) {
                        ResolveInfo resolveInfo = iterator.next();
                        grantUriPermission(resolveInfo.activityInfo.packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    share_intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    startActivity(Intent.createChooser(share_intent, getString(R.string.shareusing)));
                    progressDialog.dismiss();
                }
            })).start();
        } else if (id == R.id.btn_more) {
            openPlayStore();
        } else if (id == R.id.lay_TabExcelent) {
            SharedPreferences.Editor editor = preferences.edit();
            // commit writes the flag synchronously, before the store page opens, so it is saved
            // even if the user never returns.
            editor.putBoolean("feedBack", true);
            editor.commit();
            String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse(url));
            startActivityForResult(storeIntent, 2299);
            RatingHelper.showRatingDialog(this);
        } else if (id == R.id.lay_excellent || id == R.id.lay_excellent_Hide) {
            // Choosing a face hides the instructions, swaps the three icons to mark the chosen
            // one, highlights its label and reveals its action layout. The matching Tab view then
            // carries out the action.
            instructionsLayout.setVisibility(View.GONE);
            ratingIcons[0].setBackgroundResource(R.drawable.bad);
            ratingIcons[1].setBackgroundResource(R.drawable.good);
            ratingIcons[2].setBackgroundResource(R.drawable.excellent_2);
            this.highlightRatingText(R.id.txt_e);
            this.showRatingLayout(R.id.lay_UseExcellent);
        } else if (id == R.id.lay_TabGood) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("feedBack", true);
            editor.commit();
            // The good and bad tabs both lead to the feedback email rather than the store.
            sendFeedbackEmail();
            RatingHelper.showRatingDialog(this);
        } else if (id == R.id.lay_good || id == R.id.lay_good_Hide) {
            instructionsLayout.setVisibility(View.GONE);
            ratingIcons[0].setBackgroundResource(R.drawable.bad);
            ratingIcons[1].setBackgroundResource(R.drawable.good_2);
            ratingIcons[2].setBackgroundResource(R.drawable.excellent);
            this.highlightRatingText(R.id.txt_g);
            this.showRatingLayout(R.id.lay_UseGood);
        } else if (id == R.id.lay_TabBad) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("feedBack", true);
            editor.commit();
            sendFeedbackEmail();

            RatingHelper.showRatingDialog(this);
        } else if (id == R.id.lay_bad || id == R.id.lay_bad_Hide) {
            instructionsLayout.setVisibility(View.GONE);
            ratingIcons[0].setBackgroundResource(R.drawable.bad_2);
            ratingIcons[1].setBackgroundResource(R.drawable.good);
            ratingIcons[2].setBackgroundResource(R.drawable.excellent);
            this.highlightRatingText(R.id.txt_b);
            this.showRatingLayout(R.id.lay_UseBad);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_share_image);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.setupImage();

        findViewById(R.id.lay_good).setOnClickListener(this);
        findViewById(R.id.lay_bad).setOnClickListener(this);
        findViewById(R.id.lay_excellent).setOnClickListener(this);

        findViewById(R.id.lay_good_Hide).setOnClickListener(this);
        findViewById(R.id.lay_bad_Hide).setOnClickListener(this);
        findViewById(R.id.lay_excellent_Hide).setOnClickListener(this);

        ratingIcons[0] = findViewById(R.id.img_b);
        ratingIcons[1] = findViewById(R.id.img_g);
        ratingIcons[2] = findViewById(R.id.img_e);

        ratingTexts[0] = (TextView) findViewById(R.id.txt_b);
        ratingTexts[1] = (TextView) findViewById(R.id.txt_g);
        ratingTexts[2] = (TextView) findViewById(R.id.txt_e);

        ratingLayouts[0] = (RelativeLayout) findViewById(R.id.lay_UseBad);
        ratingLayouts[1] = (RelativeLayout) findViewById(R.id.lay_UseGood);
        ratingLayouts[2] = (RelativeLayout) findViewById(R.id.lay_UseExcellent);
        findViewById(R.id.lay_TabBad).setOnClickListener(this);
        findViewById(R.id.lay_TabGood).setOnClickListener(this);
        findViewById(R.id.lay_TabExcelent).setOnClickListener(this);

        feedbackLayout = (LinearLayout) findViewById(R.id.lay_helpFeedback);
        instructionsLayout = (LinearLayout) findViewById(R.id.lay_instructions);
        // A stored true skips the rating panel and loads the native ad at once. Otherwise the
        // panel shows and the ad area stays hidden until the rating flow returns.
        if (preferences.getBoolean("feedBack", false)) {
            feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppAd_rel).setVisibility(View.VISIBLE);
            NativeAdManager.getInstance().load(this);
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.moreAppAd_rel).setVisibility(View.GONE);
        }
    }
}
