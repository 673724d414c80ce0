/*
 * Runs the screen where a picture is placed over a background, decorated with stickers, text and
 * more images, and then flattened into a JPEG. onCreate sets up three horizontal lists: saved
 * cutouts, backgrounds and stickers. It then posts StartupLoader, which posts
 * RandomBackgroundLoader to choose an opening background and import a first picture once layout is
 * done. Every added item becomes a child of stickerLayer, and touch callbacks bring the touched
 * child to front, so delete and text editing act on the last child. Saving copies canvasLayout's
 * drawing cache, processes and writes it on worker threads, then opens ShareImageActivity with the
 * file path.
 */
package com.zenlavo.auto.removebg.edit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavo.ads.AdManager2;
import com.zenlavo.auto.removebg.R;
import com.zenlavo.auto.removebg.edit.adapter.CutoutAdapter;
import com.zenlavo.auto.removebg.edit.adapter.FaceAdapter;
import com.zenlavo.auto.removebg.edit.adapter.StickerAdapter;
import com.zenlavo.auto.removebg.edit.touch.TouchListener;
import com.zenlavo.auto.removebg.utils.ImageUtils;
import com.zenlavo.auto.removebg.utils.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements the click, seek-bar and touch callback interfaces that the sticker, text and image
 * views report to, so all selection state lives in this one object.
 */
public class AddBackgroundActivity extends AppCompatActivity implements
		OnClickListener, TouchListener.TouchCallback, SeekBar.OnSeekBarChangeListener, StickerView2.StickerTouchCallback {

	/**
	 * Static, so it is shared by every instance of this class; saveImage points it at the
	 * processed picture and onDestroy recycles and clears it.
	 */
	public static Bitmap sharedBitmap;
	private RecyclerView stickerRecyclerView;
	/**
	 * Request code for TextActivity, used both for new text and for double-tap edits;
	 * onActivityResult tells the two apart by editingText.
	 */
	int textRequestCode = 234;
	private Bitmap currentBitmap;
	private RecyclerView cutoutRecyclerView;
	private FaceAdapter faceAdapter;
	private RecyclerView defaultFacesRecyclerView;
	private ImageButton toggleButton, deleteButton;
	private ImageView flipButton, duplicateButton;
	/**
	 * Gates the save button: when false, save shows the unlock dialog instead. Only the dialog's
	 * no button sets it to false, and choosing a background, colour or picture sets it back to
	 * true.
	 */
	private boolean saveAllowed = true;
	private RelativeLayout resContainer,stickerLayer,canvasLayout;
	RelativeLayout mainLayout;
	private LinearLayout logoLayout,seekBarLayout;
	/**
	 * The colour picker starts from backgroundColor, opaque white until a colour is chosen.
	 */
	private int screenWidth, screenHeight, backgroundColor = Color.WHITE;
	private GestureDetector gestureDetector;
	private StickerAdapter stickerAdapter;
	private CutoutAdapter cutoutAdapter;
	private SeekBar coSeekBar,brSeekBar,saSeekBar;
	/**
	 * touchedView is the view under the last touch-down, used to skip repeated border resets;
	 * selectedItem is the image sticker whose values the seek bars show and that flip and
	 * duplicate act on.
	 */
	private View touchedView, selectedItem;
	/**
	 * 0 is cutouts, 1 backgrounds, 2 stickers, the same order as tabViews; it stops a re-tap of
	 * the open tab from replaying the panel animation.
	 */
	private int currentTab = 0;
	private View[] tabViews = new View[3];

	private TextView noImageText;
	SharedPreferences prefs;
	/**
	 * Passed to FaceAdapter and read by RandomBackgroundLoader to pick the range of random
	 * backgrounds; the unlock dialog's yes button stores it as isUnlocked in MyPrefs.
	 */
	boolean unlocked = true;
	//Animation
	private Animation slideUpAnimation, slideDownAnimation, zoomInAnimation, zoomOutAnimation;

	private ImageView imageView;
	/**
	 * Copy of logoLayout taken in saveImage; recycled in onDestroy.
	 */
	private Bitmap snapshotBitmap;
	Bitmap processedBitmap = null;
	/**
	 * Set by a double tap on a text sticker so the next TextActivity result updates the topmost
	 * text view instead of adding a new one.
	 */
	private boolean editingText = false;
//Activity Stuffs :
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_add_background);
	PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
	slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up1);
	slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down1);
	zoomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);
	zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_in);
	AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_anim1);
	// Created only for the side effects of its constructor
	new jp.co.cyberagent.android.gpuimage.GPUImage(this);

	seekBarLayout = findViewById(R.id.seekbar_layout);
	toggleButton = findViewById(R.id.btn_up_down);
	resContainer = findViewById(R.id.res_container);
	stickerLayer=findViewById(R.id.txt_sticker_rel);
	logoLayout = findViewById(R.id.logo_ll);
	canvasLayout = findViewById(R.id.rel);
	mainLayout=findViewById(R.id.main_rel);
	imageView = findViewById(R.id.image);
	deleteButton = findViewById(R.id.btn_delete);
	flipButton = findViewById(R.id.btn_flip);
	duplicateButton = findViewById(R.id.btn_duplicate);
	noImageText = findViewById(R.id.txt_no_image);
	tabViews[0] = findViewById(R.id.btn_cutout_lay);
	tabViews[1] = findViewById(R.id.btn_bg_lay);
	tabViews[2] = findViewById(R.id.btn_sticker_lay);
	// Touching the bare background deselects everything; returning false leaves the event to the
	// image view's own handling.
	imageView.setOnTouchListener(new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			clearBorders();
			deleteButton.setVisibility(View.GONE);
			flipButton.setVisibility(View.GONE);
			duplicateButton.setVisibility(View.GONE);
			hideSeekBarPanel();
			touchedView = null;
			selectedItem = null;
			return false;
		}
	});

	// Consumes every touch on the adjustment panel so it never reaches the background image
	// beneath, whose listener would clear the selection.
	seekBarLayout.setOnTouchListener(new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	});


	stickerRecyclerView = findViewById(R.id.sticker_recyclerview);
	stickerRecyclerView.setHasFixedSize(true);
	LinearLayoutManager stickerLinearLayoutManager = new LinearLayoutManager(AddBackgroundActivity.this, RecyclerView.HORIZONTAL, false);
	stickerRecyclerView.setLayoutManager(stickerLinearLayoutManager);
	// A click passes the drawable id, which addSticker places as a new centred sticker.
	stickerAdapter = new StickerAdapter(AddBackgroundActivity.this, stickerIds);
	stickerRecyclerView.setAdapter(stickerAdapter);
	stickerAdapter.setItemClickListener(new StickerAdapter.StickerClickListener() {
		@Override
		public void onItemClick(final int position, final int stickerResId) {
			addSticker(stickerResId);
		}
	});

	cutoutRecyclerView = findViewById(R.id.cutout_recyclerview);
	cutoutRecyclerView.setHasFixedSize(true);
	LinearLayoutManager layoutManagerCutout = new LinearLayoutManager(AddBackgroundActivity.this, RecyclerView.HORIZONTAL, false);
	cutoutRecyclerView.setLayoutManager(layoutManagerCutout);
	// Saved PNGs from the Pictures/Auto RemoveBG folder, newest first; the same list goes to
	// StartupLoader, which imports its first entry when the intent carried no URI.
	List<Uri> images = loadSavedImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
	cutoutAdapter = new CutoutAdapter(AddBackgroundActivity.this, images);
	cutoutRecyclerView.setAdapter(cutoutAdapter);
	cutoutAdapter.setItemClickListener(new CutoutAdapter.CutoutClickListener() {
		@Override
		public void onItemClick(final int position, final Uri imageUri) {
			importImage(imageUri);
		}
	});
	//Size Setting
	DisplayMetrics metrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	int height = metrics.heightPixels;
	screenWidth = metrics.widthPixels;
	// Height left for the canvas after 105dp is taken off: with 2400 px and density 3 that is 2400
	// - 315 = 2085. Imported pictures and backgrounds are scaled to fit screenWidth by
	// screenHeight.
	screenHeight = height - ImageUtils.dpToPx(AddBackgroundActivity.this, 105);
	boolean fromMainActivity = getIntent().getBooleanExtra("fromMain", false);
	Uri imageUri = getIntent().getData();
	// Posted instead of run now, so the startup chain runs after onCreate returns and the layouts
	// can report their sizes; StartupLoader posts once more onto mainLayout.
	canvasLayout.post(new StartupLoader(AddBackgroundActivity.this, fromMainActivity, images, imageUri));
	findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	});
	findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (saveAllowed) {
				// Borders are cleared first so selection frames are not captured in the saved
				// image.
				clearBorders();
				captureAndProcess(canvasLayout);
			} else {
				showUnlockDialog();
			}
		}
	});
	coSeekBar= findViewById(R.id.coseek);
	brSeekBar= findViewById(R.id.brseek);
	saSeekBar= findViewById(R.id.saseek);
	setupGestureDetector();
	defaultFacesRecyclerView = findViewById(R.id.default_faces_recyclerview);
	defaultFacesRecyclerView.setHasFixedSize(true);
	LinearLayoutManager layoutManager2 = new LinearLayoutManager(AddBackgroundActivity.this, RecyclerView.HORIZONTAL, false);
	defaultFacesRecyclerView.setLayoutManager(layoutManager2);
	faceAdapter = new FaceAdapter(this, defaultFaceIds,unlocked);
	defaultFacesRecyclerView.setAdapter(faceAdapter);
	faceAdapter.setItemClickListener(new FaceAdapter.FaceClickListener() {
		@Override
		public void onItemClick(final int position, final int resId) {
			// Positions 0 to 2 are the colour, camera and gallery icons at the head of
			// defaultFaceIds; any later position is a built-in background drawable passed to
			// loadBackground.
			if (position == 0) {
				showColorPicker();
			} else {
				if (position == 1) {
					// The camera opens here only when hasCameraPermission returns true;
					// onRequestPermissionsResult opens it after a later grant for request 104.
					if (PermissionHelper.getInstance().hasCameraPermission(AddBackgroundActivity.this)) {
						PermissionHelper.getInstance().openCamera(AddBackgroundActivity.this);
					}

				} else if (position == 2) {
					if (PermissionHelper.getInstance().hasGalleryPermission(AddBackgroundActivity.this)) {
						PermissionHelper.getInstance().openGallery(AddBackgroundActivity.this);
					}
				} else {
					loadBackground(resId, true);
					saveAllowed = true;
				}
			}
		}
	});
}

	@Override
	public void onDestroy() {

		// Recycles the four bitmap fields and nulls them, including the static sharedBitmap, so no
		// large pixel buffer stays referenced after the activity goes.
		if (sharedBitmap != null) {
			sharedBitmap.recycle();
			sharedBitmap = null;
		}
		if (currentBitmap != null) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if (processedBitmap != null) {
			processedBitmap.recycle();
			processedBitmap = null;
		}
		if (snapshotBitmap != null) {
			snapshotBitmap.recycle();
			snapshotBitmap = null;
		}
		if (tempFile != null && tempFile.exists()) {
			tempFile.delete();
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// The exit warning is shown only when AdManager2 calls onComplete.
		AdManager2.getInstance().showAd(AddBackgroundActivity.this, new AdManager2.AdCallback() {
			@Override
			public void onComplete() {
				showExitWarning();
			}
		});
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request 104 opens the camera only when at least two results came back and both are
		// granted; request 105 opens the gallery when the first is granted. Other codes and any
		// denial do nothing.
		if (requestCode == 104 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
			PermissionHelper.getInstance().openCamera(this);
		} else if (requestCode == 105 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			PermissionHelper.getInstance().openGallery(this);
		}
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Snaps to the centre on release: brightness at 24 to 26 becomes 25, contrast and
		// saturation at 46 to 54 become 50; e.g. 53 becomes 50, but 55 stays. The listener is
		// removed during setProgress so the change is not reported back here.
		int value = seekBar.getProgress();
		if (seekBar.getId() == R.id.brseek) {
			if (value > 23 && value < 27) {
				seekBar.setOnSeekBarChangeListener(null);
				seekBar.setProgress(25);
				seekBar.setOnSeekBarChangeListener(this);
			}
		} else {
			if (value > 45 && value < 55) {
				seekBar.setOnSeekBarChangeListener(null);
				seekBar.setProgress(50);
				seekBar.setOnSeekBarChangeListener(this);
			}
		}
		// Every release pushes all three bar values, not only the moved one, into the selected
		// image and reapplies them.
		if (selectedItem != null) {
			((ImageStickerView) selectedItem).setCoSeekVal(coSeekBar.getProgress());
			((ImageStickerView) selectedItem).setBrSeekVal(brSeekBar.getProgress());
			((ImageStickerView) selectedItem).setSaSeekVal(saSeekBar.getProgress());
			((ImageStickerView) selectedItem).applyAdjustments();
		}
	}
//Stickers and Text And Image Stuffs :
	private void addSticker(final int stickerResId) {
		deleteButton.setVisibility(View.GONE);
		flipButton.setVisibility(View.GONE);
		duplicateButton.setVisibility(View.GONE);
		seekBarLayout.setVisibility(View.GONE);
		final StickerInfo stickerObject = new StickerInfo();
		// Centres a 140dp square: with a 1080 px wide layer and density 3, 70dp is 210 px, so x =
		// 540 - 210 = 330 and the sticker spans 330 to 750.
		stickerObject.setPosX(stickerLayer.getWidth() / 2 - ImageUtils.dpToPx(AddBackgroundActivity.this, 70));
		stickerObject.setPosY(stickerLayer.getHeight() / 2 - ImageUtils.dpToPx(AddBackgroundActivity.this, 70));
		stickerObject.setWidth(ImageUtils.dpToPx(AddBackgroundActivity.this, 140));
		stickerObject.setHeight(ImageUtils.dpToPx(AddBackgroundActivity.this, 140));
		stickerObject.setRotation(0f);
		stickerObject.setResId(stickerResId);
		stickerObject.setType("STICKER");
		StickerView2 stickerView2 = new StickerView2(AddBackgroundActivity.this);
		stickerView2.setComponentInfo(stickerObject);
		stickerLayer.addView(stickerView2);
		stickerView2.setStickerTouchCallback(AddBackgroundActivity.this);
		clearBorders();
	}
	final void importImage(Uri selectedImageUri) {
		final ProgressDialog dialog = ProgressDialog.show(AddBackgroundActivity.this, "", getString(R.string.importing_image), true);
		dialog.setCancelable(false);
		// One-element array so the worker thread and the dismiss listener can share the decoded
		// bitmap through an effectively final local.
		final Bitmap[] bitmap={null};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Decoded off the UI thread with screenWidth as the size limit; on failure the
					// array stays null, so only the toast is shown and no view is added.
					bitmap[0] =  ImageUtils.getBitmapFromUri(selectedImageUri, AddBackgroundActivity.this, screenWidth);
				} catch (Exception|OutOfMemoryError e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AddBackgroundActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Dismissing from the worker triggers the listener below, which builds the image
				// view on the UI thread.
				dialog.dismiss();
			}
		}).start();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (bitmap[0] != null) {
					try {
						ImageStickerView imageStickerView = new ImageStickerView(AddBackgroundActivity.this);
						imageStickerView.setOrgBit(bitmap[0]);
						TouchListener touchListener = new TouchListener();
						touchListener.setRotateEnabled(true);
						// The image can rotate and scale down to a tenth of its size, and its
						// touches are reported to this activity.
						touchListener.setMinimumScale(0.1f);
						touchListener.setTouchCallback(AddBackgroundActivity.this);
						touchListener.setScaleEnabled(true);
						imageStickerView.setOnTouchListener(touchListener);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						imageStickerView.setLayoutParams(params);
						stickerLayer.addView(imageStickerView);
						imageStickerView.startAnimation(zoomOutAnimation);
						selectedItem = null;
						// The new image becomes the target of flip, duplicate and the seek bars.
						selectedItem = imageStickerView;
					} catch (Exception | OutOfMemoryError e) {
						e.printStackTrace();
						Toast.makeText(AddBackgroundActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	private void openTextEditor(){
		Intent intent = new Intent(AddBackgroundActivity.this, TextActivity.class);
		Bundle bundle = new Bundle();
		// Asks TextActivity for a centred 200dp box: with a 1080 px wide layer and density 3, X =
		// 540 - 300 = 240. The other keys are the starting values for a new white text with a
		// black shadow.
		bundle.putInt("X", stickerLayer.getWidth()/2 -ImageUtils.dpToPx(AddBackgroundActivity.this, 100));
		bundle.putInt("Y", stickerLayer.getHeight()/2 -ImageUtils.dpToPx(AddBackgroundActivity.this, 100));
		bundle.putInt("wi", ImageUtils.dpToPx(AddBackgroundActivity.this, 200));
		bundle.putInt("he",ImageUtils.dpToPx(AddBackgroundActivity.this, 200));
		bundle.putString("text","");
		bundle.putString("fontName", "");
		bundle.putInt ("tColor", Color.WHITE);
		bundle.putInt("tAlpha",100);
		bundle.putInt("shadowColor",Color.BLACK);
		bundle.putInt("shadowProg",5);
		bundle.putInt("bgDrawable",0);
		bundle.putInt("bgColor",0);
		bundle.putInt("bgAlpha",255);
		bundle.putFloat("rotation",0 );
		intent.putExtras(bundle);
		startActivityForResult(intent, textRequestCode);
	}
//Saving Image
	private File tempFile = null;
	private String savedPath;
	ProgressDialog progressDialog;
	private void captureAndProcess(final RelativeLayout viewToCapture) {
		// Reset first, so a failed capture leaves it null and the dismiss listener shows the error
		// toast instead of saving.
		processedBitmap = null;
		String processing = getResources().getString(R.string.processing_image);
		progressDialog = new ProgressDialog(AddBackgroundActivity.this);
		progressDialog.setMessage(processing);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The drawing cache is built here on the UI thread, which also draws the view; the worker
		// only processes the copy.
		try {
			viewToCapture.setDrawingCacheEnabled(true);
			processedBitmap = Bitmap.createBitmap(viewToCapture .getDrawingCache());
			viewToCapture.setDrawingCacheEnabled(false);
		} catch (Error |Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// The worker replaces the capture with the processed result and sets it to
					// null on any failure; the sleep keeps the dialog up at least one more second.
					processedBitmap = ImageUtils.processBitmap(processedBitmap);
					Thread.sleep(1000L);
				} catch (Error |Exception e) {
					e.printStackTrace();
					processedBitmap = null;
				}
				// Dismissing hands control to the listener below, which calls saveImage only when
				// a processed bitmap exists.
				progressDialog.dismiss();
			}
		}).start();

		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (processedBitmap != null) {
					saveImage();
				} else {
					Toast.makeText(AddBackgroundActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private void saveImage() {
		// The static field now holds the picture that the worker writes.
		sharedBitmap = processedBitmap;
		// logoLayout is shown only long enough to copy its drawing cache, then made invisible
		// again.
		logoLayout.setVisibility(View.VISIBLE);
		logoLayout.setDrawingCacheEnabled(true);
		snapshotBitmap = Bitmap.createBitmap(logoLayout.getDrawingCache());
		logoLayout.setDrawingCacheEnabled(false);
		logoLayout.setVisibility(View.INVISIBLE);
		String processing = getResources().getString(R.string.save_image_);
		progressDialog = new ProgressDialog(AddBackgroundActivity.this);
		progressDialog.setMessage(processing);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap result = sharedBitmap;
					File mediaStorageDir = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
									.getAbsolutePath(), "Auto RemoveBG");
					if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
						Log.d("", "Can't create directory to save image.");
						savedPath = null;
						progressDialog.dismiss();
					} else {
						// Names the file from the current time in milliseconds, as
						// Photo_<millis>.jpg. This is the folder that loadSavedImages reads, but
						// these .jpg names do not match its png filter, so saved results are not
						// listed as cutouts.
						String timeStamp = "Photo_" + System.currentTimeMillis() + ".jpg";
						savedPath = mediaStorageDir.getPath() + File.separator + timeStamp;
						File outFile = new File(savedPath);
						try {
							outFile.createNewFile();
							// JPEG, as the name says: the picture was flattened onto white, so it
							// has no transparency to lose.
							try (FileOutputStream outputStream = new FileOutputStream(outFile)) {
								result.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
								outputStream.flush();
							}
							result.recycle();
							// The media scan broadcast asks the system to index the new file so
							// gallery apps can show it.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFile)));
						} catch (Exception e) {
							e.printStackTrace();
							savedPath = null;
						}
						// Both branches end by dismissing the dialog, which runs the listener
						// below with savedPath set or null.
						Thread.sleep(1000L);
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}
		}).start();
		// savedPath is null when the folder could not be made or the file not written; the share
		// screen then does not open.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (savedPath == null) {
					Toast.makeText(AddBackgroundActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(AddBackgroundActivity.this, ShareImageActivity.class);
				intent.putExtra("IMAGES", savedPath);
				intent.putExtra("fromAddBackground",true);
				startActivity(intent);
			}
		});
	}
//Unlock :
private void showUnlockDialog(){
		// The no button turns saving off; yes opens a URL built from this package name, turns
		// saving on and stores the unlocked flag.
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setCancelable(true);
		Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
		btnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveAllowed = false;
			}
		});
		Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				dialog.cancel();
				saveAllowed = true;
				unlocked = true;
				SharedPreferences.Editor edt = prefs.edit();
				edt.putBoolean("isUnlocked", unlocked);
				// commit writes synchronously, so the flag is stored before the adapter is
				// updated.
				edt.commit();
				faceAdapter.setUnlocked(unlocked);
			}
		});
		// The dialog spans the full screen width.
		dialog.getWindow().getAttributes().width = screenWidth;
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
		dialog.show();
	}
//Loading Background and color picker
	final void loadBackground(final int resId, boolean fromAssets) {
		try {
			// Decoded at full size, then scaled to fit screenWidth by screenHeight; canvasLayout
			// then takes the scaled size, so the captured image has the background's dimensions.
			currentBitmap = BitmapFactory.decodeResource(getResources(),resId);
			currentBitmap =  ImageUtils.scaleBitmap(currentBitmap, screenWidth, screenHeight);
			if (currentBitmap != null) {
				imageView.setImageBitmap(currentBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( currentBitmap.getWidth(), currentBitmap.getHeight());
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				// Built-in backgrounds always allow saving; other sources need unlocked, and
				// otherwise the unlock dialog opens while saveAllowed keeps its value.
				if (fromAssets) {
					saveAllowed = true;
				} else {
					if (unlocked) {
						saveAllowed = true;
					} else {
						showUnlockDialog();
					}
				}
			}
		}catch(NullPointerException|OutOfMemoryError e){
			e.printStackTrace();
			// Fallback when decoding fails: Math.random() * 29 + 1 truncates to 1..29, so one of
			// colorHexes[1] to colorHexes[29] fills the full-size canvas and becomes the picker's
			// start colour.
			int randomColor = (int) (Math.random() * 29 + 1);
			int color = Color.parseColor(colorHexes[randomColor]);
			canvasLayout.setBackgroundColor(color);
			backgroundColor = color;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			canvasLayout.setLayoutParams(params);
			imageView.setImageBitmap(null);
			saveAllowed = true;
		}
	}
	private void showColorPicker() {
		// OK fills the whole canvas with the chosen colour and drops the background image; cancel
		// changes nothing.
		new AmbilWarnaDialog(AddBackgroundActivity.this, backgroundColor,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {

					}
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						canvasLayout.setBackgroundColor(color);
						backgroundColor = color;
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						canvasLayout.setLayoutParams(params);
						imageView.setImageBitmap(null);
						saveAllowed = true;
					}
				}).show();
	}

//Click Methods :
	@Override
	public void onClick(final View view) {
		// Each tab has three ids (the rel, the lay and the button itself), so a tap on any of them
		// opens the same tab.
		switch (view.getId()) {
			case R.id.btn_text_rel:
			case R.id.btn_text_lay:
			case R.id.btn_text:
				deleteButton.setVisibility(View.GONE);
				flipButton.setVisibility(View.GONE);
				duplicateButton.setVisibility(View.GONE);
				seekBarLayout.setVisibility(View.GONE);
				clearBorders();
				openTextEditor();
				break;

			case R.id.btn_sticker_rel:
			case R.id.btn_sticker_lay:
			case R.id.btn_sticker:
				// Returns early when the panel is already open on this tab, so a re-tap does not
				// replay the slide-up.
				if (resContainer.getVisibility() != View.GONE && currentTab == 2) {
					return;
				}
				currentTab = 2;
				selectTab(R.id.btn_sticker_lay);
				cutoutRecyclerView.setVisibility(View.GONE);
				defaultFacesRecyclerView.setVisibility(View.GONE);
				stickerRecyclerView.setVisibility(View.VISIBLE);
				noImageText.setVisibility(View.GONE);
				hideSeekBarPanel();
				showResourcePanel();
				break;
			case R.id.btn_bg_rel:
			case R.id.btn_bg_lay:
			case R.id.btn_bg:
				if (resContainer.getVisibility() != View.GONE && currentTab == 1) {
					return;
				}
				currentTab = 1;
				selectTab(R.id.btn_bg_lay);
				cutoutRecyclerView.setVisibility(View.GONE);
				defaultFacesRecyclerView.setVisibility(View.VISIBLE);
				stickerRecyclerView.setVisibility(View.GONE);
				noImageText.setVisibility(View.GONE);
				hideSeekBarPanel();
				showResourcePanel();
				break;
			case R.id.btn_cutout_rel:
			case R.id.btn_cutout_lay:
			case R.id.btn_cutout:
				if (resContainer.getVisibility() != View.GONE && currentTab == 0) {
					return;
				}
				currentTab = 0;
				selectTab(R.id.btn_cutout_lay);
				cutoutRecyclerView.setVisibility(View.VISIBLE);
				defaultFacesRecyclerView.setVisibility(View.GONE);
				stickerRecyclerView.setVisibility(View.GONE);
				// With no saved cutouts, the empty-list message is shown in place of the list.
				if (cutoutAdapter.getItemCount() == 0) {
					noImageText.setVisibility(View.VISIBLE);
				} else {
					noImageText.setVisibility(View.GONE);
				}
				hideSeekBarPanel();
				showResourcePanel();
				break;

			case R.id.btn_up_down:
				// Toggles the resource panel; opening it also hides the adjustment bars.
				if (resContainer.getVisibility() == View.VISIBLE) {
					hidePanel();
				} else {
					showResourcePanel();
					hideSeekBarPanel();
				}
				break;
			case R.id.btn_delete:
				deleteButton.setVisibility(View.GONE);
				flipButton.setVisibility(View.GONE);
				duplicateButton.setVisibility(View.GONE);
				hideSeekBarPanel();
				// Removes the last child, which is the view most recently brought to front or
				// added; it leaves the layer only when the zoom-in animation ends.
				int size = stickerLayer.getChildCount();
				final View child = stickerLayer.getChildAt(size - 1);
				child.startAnimation(zoomInAnimation);
				zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						stickerLayer.removeView(child);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				break;
			case R.id.btn_flip:
				// Only image stickers can be flipped.
				if (selectedItem != null && selectedItem instanceof ImageStickerView) {
					((ImageStickerView) selectedItem).flip();
				}
				break;
			case R.id.btn_duplicate:
				// The copy takes the selected image's bitmap, layout params, pivot, scale,
				// rotation and offset, plus the current bar values, and then becomes the selection
				// itself.
				if (selectedItem != null) {
					ImageStickerView duplicateImageView = new ImageStickerView(AddBackgroundActivity.this);
					duplicateImageView.setLayoutParams((RelativeLayout.LayoutParams) selectedItem.getLayoutParams());
					duplicateImageView.setOrgBit(((ImageStickerView) selectedItem).getOrgBit());
					duplicateImageView.setPivotX(selectedItem.getPivotX());
					duplicateImageView.setPivotY(selectedItem.getPivotY());
					duplicateImageView.setScaleX(selectedItem.getScaleX());
					duplicateImageView.setScaleY(selectedItem.getScaleY());
					duplicateImageView.setRotation(selectedItem.getRotation());
					duplicateImageView.setRotationY(selectedItem.getRotationY());
					duplicateImageView.setTranslationX(selectedItem.getTranslationX());
					duplicateImageView.setTranslationY(selectedItem.getTranslationY());
					TouchListener touchListener = new TouchListener();
					touchListener.setRotateEnabled(true);
					touchListener.setMinimumScale(0.1f);
					touchListener.setTouchCallback(AddBackgroundActivity.this);
					touchListener.setScaleEnabled(true);
					duplicateImageView.setOnTouchListener(touchListener);
					stickerLayer.addView(duplicateImageView);
					duplicateImageView.startAnimation(zoomOutAnimation);
					duplicateImageView.setCoSeekVal(coSeekBar.getProgress());
					duplicateImageView.setBrSeekVal(brSeekBar.getProgress());
					duplicateImageView.setSaSeekVal(saSeekBar.getProgress());
					duplicateImageView.applyAdjustments();
					selectedItem = null;
					selectedItem = duplicateImageView;
				}
				break;
		}
	}
	//Colors / Faces and Cutouts :
	private int[] defaultFaceIds = {
			R.drawable.ic_color_lens_black_24dp,
			R.drawable.ic_camera_alt_black_24dp,
			R.drawable.ic_photo_black_24dp,
			R.drawable.b1,
			R.drawable.b2,
			R.drawable.b3,
			R.drawable.b4,
			R.drawable.b5,
			R.drawable.b6,
			R.drawable.b7,
			R.drawable.b8,
			R.drawable.b9,
			R.drawable.b10,
			R.drawable.b11,
			R.drawable.b12,
			R.drawable.b13,
			R.drawable.b14,
			R.drawable.b15,
			R.drawable.b16,
			R.drawable.b17,
			R.drawable.b18,
			R.drawable.b19,
			R.drawable.b20,
			R.drawable.b21,
			R.drawable.b22,
			R.drawable.b23,
			R.drawable.b24,
			R.drawable.b25,
			R.drawable.b26,
			R.drawable.b27,
			R.drawable.b28,
			R.drawable.b29,
			R.drawable.b30
	};
	/**
	 * Thirty fallback colours, picked at random by loadBackground when decoding a background
	 * fails.
	 */
	private String[] colorHexes = {
			"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
			"#ffee90", "#ffd700", "#daa520", "#b8860b", "#b8860b", "#ccff66",
			"#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371", "#99cccc",
			"#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc",
			"#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"
	};
	/**
	 * Drawables offered in the sticker list, in display order.
	 */
	private final int[] stickerIds = {
			R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10,
			R.drawable.s11, R.drawable.s12, R.drawable.s13, R.drawable.s14, R.drawable.s15, R.drawable.s16, R.drawable.s17, R.drawable.s18, R.drawable.s19, R.drawable.s20,
			R.drawable.s21, R.drawable.s22, R.drawable.s23, R.drawable.s24, R.drawable.s25, R.drawable.s26, R.drawable.s27, R.drawable.s28, R.drawable.s29, R.drawable.s30,
			R.drawable.stic0210, R.drawable.stic0211, R.drawable.stic0212, R.drawable.stic0213, R.drawable.stic0214, R.drawable.stic0215, R.drawable.stic0216, R.drawable.stic0217, R.drawable.stic0218, R.drawable.stic0219,
			R.drawable.stic0220, R.drawable.stic0221, R.drawable.stic0222, R.drawable.stic0223, R.drawable.stic0224, R.drawable.stic0225, R.drawable.stic0226, R.drawable.stic0227, R.drawable.stic0228, R.drawable.stic0229,
			R.drawable.stic0230, R.drawable.stic0231, R.drawable.stic0232, R.drawable.stic0233, R.drawable.stic0234, R.drawable.stic0235, R.drawable.stic0236, R.drawable.stic0237, R.drawable.stic0238, R.drawable.stic0239, R.drawable.stic0240
	};
	/**
	 * Collects files ending in png or PNG from the Auto RemoveBG folder under path, keyed by
	 * last-modified time, so of two files with the same time only the later one listed is kept.
	 * Returns an empty list when the folder is missing, empty or unreadable.
	 */
	private List<Uri> loadSavedImages(String path) {
		Map<Long, Uri> map = new HashMap<>();
		File folder = new File(path, "Auto RemoveBG");
		if (folder.isDirectory()) {
			File[] files = folder.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (!file.isDirectory()) {
						if (file.getAbsolutePath().endsWith("png") || file.getAbsolutePath().endsWith("PNG")) {
							map.put(file.lastModified(), Uri.fromFile(file));
						}
					}
				}
			}
		}
		if (map.size() == 0) {
			return new ArrayList<>();
		}
		// Sorting ascending and reading from the end gives newest first: times 100, 300, 200 sort
		// to 100, 200, 300 and come out as 300, 200, 100.
		List<Long> times = new ArrayList<>(map.keySet());
		Collections.sort(times);
		int size = times.size();
		List<Uri> newestFirst = new ArrayList<>();
		size--;
		while (size >= 0) {
			newestFirst.add(map.get(times.get(size)));
			size--;
		}
		return newestFirst;
	}
//Activity Results
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than OK are ignored, except that a text request resets editingText.
		if (resultCode == RESULT_OK) {
			if (requestCode == 101) {
				if (data != null) {
					try {
						// Decoded with the longer screen side as limit, then rescaled when it is
						// larger than the canvas area or smaller on both sides. With a 1080 by
						// 2085 area, 1200 x 900 and 1000 x 1700 are rescaled, but 1080 x 900
						// stays, as its width already fits exactly.
						currentBitmap = ImageUtils.getBitmapFromUri(data.getData(), this, screenWidth > screenHeight ? screenWidth : screenHeight);
						if (currentBitmap == null) {
							throw new Exception();
						}

						if (currentBitmap.getWidth() > screenWidth || currentBitmap.getHeight() > screenHeight || (currentBitmap.getWidth() < screenWidth && currentBitmap.getHeight() < screenHeight)) {
							currentBitmap = ImageUtils.scaleBitmap(currentBitmap, screenWidth, screenHeight);
						}
						imageView.setImageBitmap(currentBitmap);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( currentBitmap.getWidth(), currentBitmap.getHeight());
						params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						canvasLayout.setLayoutParams(params);
						canvasLayout.setBackgroundColor(Color.TRANSPARENT);
						// The canvas takes the picture's size and drops any colour fill, as in
						// loadBackground.
						saveAllowed = true;
					}catch(Error|Exception e){
						e.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
					}
				}
				else {
					Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
				}
			}
			if (requestCode == 100) {
				try {
					// The camera result is read from PermissionHelper's stored path, not from
					// data, then sized the same way as request 101.
					String imagePath = PermissionHelper.getInstance().getCameraImagePath();
					currentBitmap = ImageUtils.getBitmapFromPath(imagePath, screenWidth > screenHeight ? screenWidth : screenHeight, 0);
					if (currentBitmap == null) {
						throw new Exception();
					}
					if (currentBitmap.getWidth() > screenWidth || currentBitmap.getHeight() > screenHeight || (currentBitmap.getWidth() < screenWidth && currentBitmap.getHeight() < screenHeight)) {
						currentBitmap = ImageUtils.scaleBitmap(currentBitmap, screenWidth, screenHeight);
					}
					imageView.setImageBitmap(currentBitmap);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( currentBitmap.getWidth(), currentBitmap.getHeight());
					params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					canvasLayout.setLayoutParams(params);
					canvasLayout.setBackgroundColor(Color.TRANSPARENT);
					canvasLayout.invalidate();
					saveAllowed = true;
				} catch (Error |Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
				}
			}
			// Same handling as request 101, for a picture returned under request code 9082.
			if (requestCode == 9082) {
				if (data != null) {
					try {
						currentBitmap = ImageUtils.getBitmapFromUri(data.getData(), this, screenWidth > screenHeight ? screenWidth : screenHeight);
						if (currentBitmap == null) {
							throw new Exception();
						}
						if (currentBitmap.getWidth() > screenWidth || currentBitmap.getHeight() > screenHeight || (currentBitmap.getWidth() < screenWidth && currentBitmap.getHeight() < screenHeight)) {
							currentBitmap = ImageUtils.scaleBitmap(currentBitmap, screenWidth, screenHeight);
						}
						imageView.setImageBitmap(currentBitmap);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( currentBitmap.getWidth(), currentBitmap.getHeight());
						params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						canvasLayout.setLayoutParams(params);
						canvasLayout.setBackgroundColor(Color.TRANSPARENT);
						canvasLayout.invalidate();
						saveAllowed = true;
					}
					catch (Error |Exception e) {
						e.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
					}
				}
				else {
					Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
				}
			}
//Result from the text editor
			if(requestCode==textRequestCode){
				// Rebuilds a TextInfo from the returned bundle, with defaults for any missing key.
				Bundle bundle = data.getExtras();
				final TextInfo textInfo = new TextInfo();
				textInfo.setPosX(bundle.getInt("X", 0));
				textInfo.setPosY(bundle.getInt("Y", 0));
				textInfo.setWidth(bundle.getInt("wi",  ImageUtils.dpToPx(this, 200)));
				textInfo.setHeight(bundle.getInt("he",  ImageUtils.dpToPx(this, 200)));
				textInfo.setText(bundle.getString("text", ""));
				textInfo.setFontName(bundle.getString("fontName", ""));
				textInfo.setTextColor(bundle.getInt("tColor", Color.parseColor("#4149b6")));
				textInfo.setTextAlpha(bundle.getInt("tAlpha", 100));
				textInfo.setShadowColor(bundle.getInt("shadowColor", Color.parseColor("#7641b6")));
				textInfo.setShadowProg(bundle.getInt("shadowProg", 5));
				textInfo.setBgColor(bundle.getInt("bgColor", 0));
				textInfo.setBgDrawable(bundle.getString("bgDrawable", "0"));
				textInfo.setBgAlpha(bundle.getInt("bgAlpha",255));
				textInfo.setRotation(bundle.getFloat("rotation", 0));
				// An edit updates the last child, relying on onTouchCallback having brought the
				// tapped text view to front.
				if(editingText){
					TextStickerView textStickerView = (TextStickerView) stickerLayer.getChildAt(stickerLayer.getChildCount()-1);
					textStickerView.setTextInfo(textInfo);
					editingText=false;
				}else{
					TextStickerView textStickerView = new TextStickerView(AddBackgroundActivity.this);
					stickerLayer.addView(textStickerView);
					textStickerView.setTextInfo(textInfo);
					// New text gets the gesture detector so a double tap reopens the editor;
					// rotation is enabled but scaling is not set here.
					TouchListener touchListener = new TouchListener();
					touchListener.setRotateEnabled(true);
					touchListener.setTouchCallback(AddBackgroundActivity.this);
					touchListener.setGestureDetector(gestureDetector);
					textStickerView.setOnTouchListener(touchListener);
				}
			}
		}else{
			// A cancelled edit clears the flag, or the next new text would overwrite the top
			// sticker instead of adding one.
			if(requestCode==textRequestCode){
				editingText=false;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
//Animations
	private void showResourcePanel() {
		// Made visible before animating so the slide-up is seen; the toggle button spins to -360
		// degrees here and to 180 in hidePanel.
		resContainer.setVisibility(View.VISIBLE);
		resContainer.startAnimation(slideUpAnimation);
		toggleButton.startAnimation(slideUpAnimation);
		toggleButton.animate().setDuration(500).rotation(-360).start();
	}
	private void hidePanel() {
		// The listener is set on slideDownAnimation, which hideSeekBarPanel also uses, and the
		// last listener set decides which view becomes GONE when the slide ends.
		slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				resContainer.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		resContainer.startAnimation(slideDownAnimation);
		toggleButton.startAnimation(slideDownAnimation);
		toggleButton.animate().setDuration(500).rotation(180).start();
	}

	private void hideSeekBarPanel() {
		// Only a visible panel is animated out; it becomes GONE when the slide ends.
		if(seekBarLayout.getVisibility()==View.VISIBLE) {
			seekBarLayout.startAnimation(slideDownAnimation);
			slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					seekBarLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
	}

	@Override
	public void onPanelClosed() {

	}
	public void showExitWarning() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AddBackgroundActivity.this);
		builder.setTitle(getString(R.string.warning));
		builder.setMessage(getString(R.string.warning_message));
		builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AddBackgroundActivity.this.finish();
					}
				});
		Dialog alertDialog = builder.create();
		// No dialog is shown once the activity is finishing or, from API 17, destroyed, since
		// showing one on a dead window throws.
		if (isFinishing()) return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (isDestroyed()) return;
		}
		alertDialog.show();
	}

	private void setupGestureDetector() {
		// Only text stickers get this detector, so a double tap reopens the editor for text alone.
		gestureDetector=new GestureDetector(AddBackgroundActivity.this,new android.view.GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Marks the coming result as an edit and sends the fields of the last child, the
				// text view last brought to front, to TextActivity.
				editingText=true;
				TextStickerView stickerView = (TextStickerView) stickerLayer.getChildAt(stickerLayer.getChildCount() - 1);
				TextInfo textInfo = stickerView.getTextInfo();

				Intent intent = new Intent(AddBackgroundActivity.this, TextActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("X", (int) textInfo.getPosX());
				bundle.putInt("Y", (int) textInfo.getPosY());
				bundle.putInt("wi", textInfo.getWidth());
				bundle.putInt("he", textInfo.getHeight());
				bundle.putString("text", textInfo.getText());
				bundle.putString("fontName", textInfo.getFontName());
				bundle.putInt("tColor", textInfo.getTextColor());
				bundle.putInt("tAlpha", textInfo.getTextAlpha());
				bundle.putInt("shadowColor", textInfo.getShadowColor());
				bundle.putInt("shadowProg", textInfo.getShadowProg());
				bundle.putString("bgDrawable", textInfo.getBgDrawable());
				bundle.putInt("bgColor", textInfo.getBgColor());
				bundle.putInt("bgAlpha", textInfo.getBgAlpha());
				bundle.putFloat("rotation", textInfo.getRotation());
				intent.putExtras(bundle);
				startActivityForResult(intent, textRequestCode);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				super.onLongPress(e);
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return true;
			}
		});
	}
	//Touch :
	@Override
	public void onImageChanged(View v, Uri imageUri) {

	}
	@Override
	public void onTouchCallback(View view) {
		// Bringing the touched view to front makes it the last child, which delete and text
		// editing read.
		clearBorders();
		view.bringToFront();
		if(view instanceof TextStickerView){
			((TextStickerView) view).setBorderVisibility(true);
			deleteButton.setVisibility(View.GONE);
			flipButton.setVisibility(View.GONE);
			duplicateButton.setVisibility(View.GONE);
			hideSeekBarPanel();
		}else {
			// Reloads the bars only when a different image is touched or the panel is hidden, so
			// dragging the selected image keeps its values; listeners are detached while the
			// values are set.
			if (selectedItem != view || seekBarLayout.getVisibility() != View.VISIBLE) {
				deleteButton.setVisibility(View.VISIBLE);
				flipButton.setVisibility(View.VISIBLE);
				duplicateButton.setVisibility(View.VISIBLE);
				coSeekBar.setOnSeekBarChangeListener(null);
				brSeekBar.setOnSeekBarChangeListener(null);
				saSeekBar.setOnSeekBarChangeListener(null);

				coSeekBar.setProgress(((ImageStickerView) view).getCoSeekVal());
				brSeekBar.setProgress(((ImageStickerView) view).getBrSeekVal());
				saSeekBar.setProgress(((ImageStickerView) view).getSaSeekVal());

				coSeekBar.setOnSeekBarChangeListener(this);
				brSeekBar.setOnSeekBarChangeListener(this);
				saSeekBar.setOnSeekBarChangeListener(this);

				seekBarLayout.setVisibility(View.VISIBLE);
				seekBarLayout.startAnimation(slideUpAnimation);

				deleteButton.startAnimation(zoomOutAnimation);
				flipButton.startAnimation(zoomOutAnimation);
				duplicateButton.startAnimation(zoomOutAnimation);
				selectedItem = view;


				seekBarLayout.setVisibility(View.VISIBLE);
				seekBarLayout.startAnimation(slideUpAnimation);
			}
			// Closes the resource panel whenever an image is selected.
			if (resContainer.getVisibility() == View.VISIBLE) {
				hidePanel();
			}
		}
		touchedView = null;
	}
	@Override
	public void onTouchUpCallback(View view) {

	}
	@Override
	public void onTouchDown(View view) {
		// Borders are reset only when the touch moves to another view; every touch-down hides the
		// edit buttons and bars until a later onTouchCallback shows them.
		if (view != touchedView) {
			clearBorders();
			touchedView = view;
			if(view instanceof StickerView2){
				((StickerView2) view).setBorderVisibility(true);
			}
		}
		deleteButton.setVisibility(View.GONE);
		flipButton.setVisibility(View.GONE);
		duplicateButton.setVisibility(View.GONE);
		hideSeekBarPanel();
	}
	@Override
	public void onTouchUp(View view) {

	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}
	/**
	 * Turns off the frame of each text and sticker child; image stickers have no border call here.
	 */
	public void clearBorders() {
		int count = stickerLayer.getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = stickerLayer.getChildAt(i);
			if(childView instanceof TextStickerView){
				((TextStickerView) childView).setBorderVisibility(false);
			}
			if(childView instanceof StickerView2){
				((StickerView2) childView).setBorderVisibility(false);
			}
		}
	}
	/**
	 * Matches by view id, so callers pass the lay id; the match gets crop_buttons1 and the others
	 * crop_buttons.
	 */
	private void selectTab(int selectedTabId) {
		for (int i = 0; i < tabViews.length; i++) {
			if (tabViews[i].getId() == selectedTabId) {
				tabViews[i].setBackgroundResource(R.drawable.crop_buttons1);
			} else {
				tabViews[i].setBackgroundResource(R.drawable.crop_buttons);
			}
		}
	}
}
