/*
 * Base screen for an image editor that loads a picture named by the "editImage" intent extra,
 * scales it, and shows it twice: once in a CropperView for cropping, rotating and flipping, and
 * once blurred in a preview image. A ViewFlipper swaps the bottom panel between a main menu and
 * seven tool panels, driven by onClick and highlightTool. Text and image stickers are stacked on a
 * sticker layer, and at most one of them is in edit mode through activeSticker. Saving draws the
 * square canvas layout into a bitmap, writes it as a JPEG under the public Pictures folder, then
 * hands the path to the subclass through onImageSaved. onCreate must call bindViews before
 * initEditorViews, since the latter uses the views the former looks up.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ImageAdapter;
import app.font.ui.EmojiFragment;
import app.font.ui.PaletteFragment;
import app.font.ui.TextStyleFragment;
import app.font.ui.ThemeFragment;
import app.editor.model.StickerEntry;
import i.a.a.a.tasks.TaskCallback;
import app.editor.util.BlurUtils;
import app.editor.util.ImageEffects;
import app.editor.util.ViewFactory;
import app.editor.util.ViewSettings;
import com.zenlavo.ads.AdManager;
import com.zenlavo.ads.AdManager2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import photosolutions.com.image.editor.view.CropperView;
import photosolutions.com.image.editor.view.GestureImageView;
import photosolutions.com.image.editor.view.StickerView;

/**
 * Subclasses supply only onImageSaved; everything else, from loading through saving, is handled
 * here.
 */
public abstract class EditorActivity extends BaseActivity implements View.OnClickListener {

    //region Views
    LinearLayout saveButton;
    ImageView backButton;
    /**
     * The square view whose drawing becomes the saved image; bindViews sizes both sides to
     * ViewSettings.size.
     */
    private RelativeLayout canvasLayout;
    /**
     * Children draw in the order they are added, so the overlay and background previews added in
     * initEditorViews sit below every sticker added later.
     */
    private RelativeLayout stickerLayer;
    /**
     * Child 0 is the main menu and children 1 to 7 are the tool panels, one per tool button.
     */
    private ViewFlipper flipper;
    /**
     * Filled lazily on the first highlightTool call; slots 0 to 6 follow the same order as the
     * tool branches in onClick.
     */
    private View[] toolButtons;
    PaletteFragment backgroundFragment;
    private RecyclerView recyclerView;
    private ImageView backgroundPreview, overlayPreview;
    /**
     * Holds the latest background load so the next tap can cancel it.
     */
    private CustomTarget<Bitmap> backgroundLoad;
    private SeekBar sizeSeekBar;
    private TextStyleFragment textFragment;
    private ThemeFragment filterFragment;
    private EmojiFragment emojiFragment;
    CropperView cropperView;
    private ImageView previewImage;
    /**
     * Empty means there is no target file; saveImage fills it and then replaces it with whatever
     * saveBitmap returns.
     */
    private String savedPath = "";
    //endregion

    private StickerView activeSticker;
    /**
     * Entry 0 is the "none" choice, which clears the background instead of loading a drawable.
     */
    int[] colorIds;
    /**
     * The scaled source image; flips and rotations replace it with the transformed copy.
     */
    private Bitmap originalBitmap;
    /**
     * Blurred copy of originalBitmap that is shown in previewImage.
     */
    private Bitmap previewBitmap;

    /**
     * Turns off the border on the previous sticker before turning it on for the new one, so only
     * one border shows at a time; view must not be null.
     */
    private void setActiveSticker(StickerView view) {
        // remove old active sticker border
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }

        activeSticker = view;
        view.setInEdit(true);
    }

    /**
     * An index of -1 clears every highlight; 0 to 6 selects one button after all seven are reset
     * to normal.
     */
    private void highlightTool(int index) {
        if (toolButtons == null) {
            toolButtons = new View[7];
            toolButtons[0] = findViewById(R.id.toolAdjust);
            toolButtons[1] = findViewById(R.id.toolFilter);
            toolButtons[2] = findViewById(R.id.toolRotate);
            toolButtons[3] = findViewById(R.id.toolFlip);
            toolButtons[4] = findViewById(R.id.toolEmoji);
            toolButtons[5] = findViewById(R.id.toolText);
            toolButtons[6] = findViewById(R.id.toolBackground);
        }

        for (int i = 0; i < toolButtons.length; i++) {
            toolButtons[i].setBackgroundResource(R.drawable.tool_button_normal);
        }

        if (index >= 0)
            toolButtons[index].setBackgroundResource(R.drawable.tool_button_selected);
    }

    /**
     * Shows the loading view here and hides it in onStart, so the spinner covers the whole blur.
     * Values come from the seek bar (1 to 25) or the initial 25.
     */
    private void applyBlur(final int value) {
        findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
        setupTask(new TaskCallback() {
            @Override
            public void onStart() {
                findViewById(R.id.loadingView).setVisibility(View.GONE);
                previewImage.setImageBitmap(previewBitmap);
            }

            @Override
            public void onResult(boolean result) {
                // Always blurs originalBitmap rather than previewBitmap, so repeated blurs do not
                // stack; dragging from 25 down to 5 gives a radius-5 blur of the clean image.
                previewBitmap = BlurUtils.blur(originalBitmap, value, false);
            }
        });
    }

    /**
     * onResult loads the file scaled to ViewSettings.size; onStart then shows it in both views and
     * starts the first blur.
     */
    private void loadImageFromPath(final String path) {
        findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
        setupTask(new TaskCallback() {
            @Override
            public void onStart() {
                cropperView.setImageBitmap(originalBitmap);
                previewImage.setImageBitmap(originalBitmap);
                findViewById(R.id.loadingView).setVisibility(View.GONE);
                // 25 matches the seek bar's starting progress set in initEditorViews, so the
                // slider and the blur agree.
                applyBlur(25);
            }

            @Override
            public void onResult(boolean result) {
                originalBitmap = ImageEffects.loadScaled(path, ViewSettings.size);
            }
        });

    }

    /**
     * Builds a horizontal list of 35 background choices (the "none" entry plus 34 drawables) and
     * applies a tapped choice to backgroundPreview.
     */
    private void setupColorList() {
        colorIds = new int[]{R.drawable.background_none, R.drawable.background_1, R.drawable.background_2, R.drawable.background_3,
            R.drawable.background_4, R.drawable.background_5, R.drawable.background_6, R.drawable.background_7, R.drawable.background_8,
            R.drawable.background_9, R.drawable.background_10, R.drawable.background_11, R.drawable.background_12, R.drawable.background_13,
            R.drawable.background_14, R.drawable.background_15, R.drawable.background_16, R.drawable.background_17, R.drawable.background_18,
            R.drawable.background_19, R.drawable.background_20, R.drawable.background_21, R.drawable.background_22, R.drawable.background_23,
            R.drawable.background_24, R.drawable.background_25, R.drawable.background_26, R.drawable.background_27, R.drawable.background_28,
            R.drawable.background_29, R.drawable.background_30, R.drawable.background_31, R.drawable.background_32, R.drawable.background_33,
            R.drawable.background_34};
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        int normalColor = getResources().getColor(R.color.colorNormal);
        int selectedColor = getResources().getColor(R.color.colorSelected);
        ImageAdapter adapter = new ImageAdapter(this, colorIds, new ImageAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(int position) {
                // Glide loads asynchronously, so the earlier tap's load is dropped before it can
                // land over this choice.
                Glide.with(EditorActivity.this).clear(backgroundLoad);
                // Positions above 0 load the drawable; position 0 makes the preview transparent,
                // and negative positions are ignored.
                if (position > 0) {
                    backgroundLoad = Glide.with(EditorActivity.this).asBitmap().load(colorIds[position]).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            backgroundPreview.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
                } else if (position == 0) {
                    backgroundPreview.setImageResource(android.R.color.transparent);
                }

            }
        }, normalColor, selectedColor, false, true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void applyCrop() {
        cropperView.crop();
    }

    /**
     * Only originalBitmap and the cropper change; the blurred preview keeps its old orientation
     * until the next applyBlur, which starts from the flipped source.
     */
    private void flipHorizontal() {
        if (originalBitmap != null) {
            originalBitmap = ImageEffects.flipHorizontal(originalBitmap);
            cropperView.setImageBitmap(originalBitmap);
        }
    }

    private void flipVertical() {
        if (originalBitmap != null) {
            originalBitmap = ImageEffects.flipVertical(originalBitmap);
            cropperView.setImageBitmap(originalBitmap);
        }
    }

    /**
     * With no extras or an empty path nothing loads, and both bitmaps stay null, so the null
     * checks in flip and rotate skip their work.
     */
    private void loadEditImageExtra() {
        if (getIntent().getExtras() != null) {
            String path = getIntent().getExtras().getString("editImage");
            if (!TextUtils.isEmpty(path)) {
                loadImageFromPath(path);
            }
        }
    }

    /**
     * Relies on bindViews having run, since it uses sizeSeekBar, recyclerView and stickerLayer.
     */
    private void initEditorViews() {
        loadEditImageExtra();

        addBackgroundFragment();
        addFilterFragment();
        setupColorList();
        addEmojiFragment();
        addTextFragment();

        // The slider runs from 0 to 25 and starts at full blur, matching the applyBlur(25) issued
        // after loading.
        sizeSeekBar.setMax(25);
        sizeSeekBar.setProgress(25);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Blurs only when the finger is lifted, so dragging does not start a task for
                // every step.
                if (seekBar.getId() == R.id.sizeSeekBar) {
                    int progress = seekBar.getProgress();
                    // A progress of 0 is raised to 1, keeping the radius within 1 to 25; for
                    // example, dragging to 0 calls applyBlur(1).
                    if (progress > 0) {
                        applyBlur(progress);
                    } else {
                        applyBlur(1);
                    }
                }
            }
        });

        // The overlay is added before the background preview, so the background image draws above
        // the faint overlay.
        overlayPreview = ViewFactory.createImageView(this, 0, 0, ViewSettings.size, ViewSettings.size);
        stickerLayer.addView(overlayPreview);

        backgroundPreview = ViewFactory.createImageView(this, 0, 0, ViewSettings.size, ViewSettings.size);
        stickerLayer.addView(backgroundPreview);
    }

    private void resetCrop() {
        cropperView.reset();
    }

    /**
     * Rotates both bitmaps by the same angle, so the cropper and the blurred preview stay aligned;
     * rotateRight mirrors this with +90.
     */
    private void rotateLeft() {
        if (originalBitmap != null) {
            originalBitmap = ImageEffects.rotate(originalBitmap, -90);
            cropperView.setImageBitmap(originalBitmap);
        }

        if (previewBitmap != null) {
            previewBitmap = ImageEffects.rotate(previewBitmap, -90);
            previewImage.setImageBitmap(previewBitmap);
        }
    }

    private void rotateRight() {
        if (originalBitmap != null) {
            originalBitmap = ImageEffects.rotate(originalBitmap, 90);
            cropperView.setImageBitmap(originalBitmap);
        }

        if (previewBitmap != null) {
            previewBitmap = ImageEffects.rotate(previewBitmap, 90);
            previewImage.setImageBitmap(previewBitmap);
        }
    }

    /**
     * Builds the target path on the UI thread, snapshots the canvas there, then writes the file
     * inside a task and reports back in onStart.
     */
    private void saveImage() {
        showProgress();

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), "Auto RemoveBG");
        if (dir.exists() || dir.mkdirs()) {
            // The current time in milliseconds keeps each file name distinct between saves.
            String filename = "Photo_" + System.currentTimeMillis() + ".jpg";
            savedPath = dir.getPath() + File.separator + filename;
        }

        // Drops the edit border so it is not drawn into the saved image. The crop grid is hidden
        // while the canvas is drawn, for the same reason.
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        // The bitmap matches canvasLayout's size, which is ViewSettings.size on each side once
        // laid out.
        final Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        cropperView.getmGridView().setVisibility(View.INVISIBLE);
        // Drawing happens here, outside the task, because views are drawn on the UI thread; only
        // the file write is handed to the task.
        canvasLayout.draw(canvas);
        cropperView.getmGridView().setVisibility(View.VISIBLE);
        setupTask(new TaskCallback() {
            @Override
            public void onStart() {
                // Runs after onResult, which returns the final path from saveBitmap, so subclasses
                // receive that path. It is empty when the folder could not be made and null when
                // the file could not be written; nothing is then handed on.
                if (TextUtils.isEmpty(savedPath)) {
                    hideProgress();
                    Toast.makeText(EditorActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                registerSavedFile(savedPath);
                hideProgress();
                onImageSaved(savedPath);
            }

            @Override
            public void onResult(boolean result) {
                // Skips the write when no target path was built, leaving savedPath empty so
                // onStart shows the error.
                if (!TextUtils.isEmpty(savedPath)) {
                    savedPath = ImageEffects.saveBitmap(savedPath, bitmap);
                }
            }
        });
    }

    /**
     * Passing -1 puts the unblurred originalBitmap back; any other value loads that resource into
     * the preview instead.
     */
    public void previewBackgroundImage(int resId) {
        if (resId == -1) {
            previewImage.setImageBitmap(originalBitmap);
        } else {
            Glide.with(this).asBitmap().load(resId).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    previewImage.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    /**
     * Loads the resource into the overlay view at 20% opacity, so the image below stays visible.
     */
    public void setOverlayImage(int resId) {
        Glide.with(this).asBitmap().load(resId).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                overlayPreview.setImageBitmap(resource);
                overlayPreview.setAlpha(0.2f);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

    }

    /**
     * Turns the EditText's current look into a bitmap sticker; empty text adds nothing. Cursor,
     * error and selection are cleared first so they do not appear in the snapshot.
     */
    public void addTextSticker(EditText textView) {
        if (textView.getText().toString().length() == 0) {
            return;
        }
        textView.setBackgroundColor(getResources().getColor(R.color.colorTextBackground));
        textView.setCursorVisible(false);
        textView.setSelectAllOnFocus(false);
        textView.setError(null);
        textView.setSelected(false);
        textView.clearComposingText();

        // Bitmap.createBitmap throws when either size is 0, so the EditText must already be laid
        // out with a nonzero size.
        final Bitmap bitmap = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        textView.layout(0, 0, textView.getWidth(), textView.getHeight());
        textView.draw(canvas);

        // add the sticker view
        final StickerView stickerView = new StickerView(this, false);
        // The sticker shows a trimmed copy of the snapshot, while the entry below keeps the
        // untrimmed bitmap.
        stickerView.setImage(ImageEffects.applyEffect(bitmap, ImageEffects.EFFECT_TRIM), ViewFactory.createBorder(this));

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        stickerLayer.addView(stickerView, lp);

        final StickerEntry entry = new StickerEntry(stickerView, bitmap);
        setActiveSticker(stickerView);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onRemove() {
                stickerLayer.removeView(entry.view);
            }

            @Override
            public void onSelect(StickerView stickerView) {
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }

            // Removing the view and adding it back makes it the last child, so it draws above the
            // other stickers.
            @Override
            public void onReattach(StickerView stickerView) {
                stickerLayer.removeView(entry.view);
                stickerLayer.addView(stickerView, lp);
            }
        });
    }

    /**
     * Adds an image sticker from a resource and makes it the active one; if any step throws, the
     * sticker is not added to the layer.
     */
    public void addStickerImage(int resId) {
        final StickerView stickerView = new StickerView(this);
        try {
            stickerView.setImageResource(resId);
            stickerView.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onRemove() {
                    stickerLayer.removeView(stickerView);
                }

                @Override
                public void onSelect(StickerView stickerView) {
                    activeSticker.setInEdit(false);
                    activeSticker = stickerView;
                    activeSticker.setInEdit(true);
                }

                @Override
                public void onReattach(StickerView stickerView) {
                }
            });
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            stickerLayer.addView(stickerView, lp);
            setActiveSticker(stickerView);
        } catch (Exception e) {
        }
    }

    /**
     * Each show method checks its stored fragment and then fetches it again by the tag used in the
     * matching add method, so the tags must stay in step.
     */
    public void showTextFragment() {
        if (!textFragment.isClosing()) {
            textFragment = (TextStyleFragment) getSupportFragmentManager().findFragmentByTag("Text");
            textFragment.hide();
        }
    }

    public void showFilterFragment() {
        if (!filterFragment.isShown()) {
            filterFragment = (ThemeFragment) getSupportFragmentManager().findFragmentByTag("Filter");
            filterFragment.commitTransaction();
        }
    }

    public void showEmojiFragment() {
        if (!emojiFragment.isLoaded()) {
            emojiFragment = (EmojiFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
            emojiFragment.loadItems();
        }
    }

    /**
     * Returns to the menu panel and clears every tool highlight through index -1.
     */
    public void showMainMenu() {
        flipper.setDisplayedChild(0);
        highlightTool(-1);
    }

    /**
     * From a tool panel, Back goes to the menu; from the menu, it shows an ad and ends the
     * activity only once the ad is closed.
     */
    @Override
    public void onBackPressed() {
        if (flipper.getDisplayedChild() != 0) {
            showMainMenu();
        } else {
            AdManager2.getInstance().showAd(this, new AdManager2.AdCallback() {
                @Override
                public void onAdClosed() {
                    EditorActivity.this.finish();
                }
            });
        }
    }

    /**
     * Tool button i highlights slot i and shows flipper child i + 1; for example, toolFilter
     * highlights slot 1 and shows child 2. The other ids run single actions without changing
     * panels.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolAdjust) {
            highlightTool(0);
            flipper.setDisplayedChild(1);
        } else if (id == R.id.toolFilter) {
            highlightTool(1);
            flipper.setDisplayedChild(2);
            showFilterFragment();
        } else if (id == R.id.toolRotate) {
            highlightTool(2);
            flipper.setDisplayedChild(3);
        } else if (id == R.id.toolFlip) {
            highlightTool(3);
            flipper.setDisplayedChild(4);
        } else if (id == R.id.toolEmoji) {
            highlightTool(4);
            flipper.setDisplayedChild(5);
            showEmojiFragment();
        } else if (id == R.id.toolText) {
            highlightTool(5);
            flipper.setDisplayedChild(6);
            showTextFragment();
        } else if (id == R.id.toolBackground) {
            highlightTool(6);
            flipper.setDisplayedChild(7);
        } else if (id == R.id.flipVerticalButton) {
            flipVertical();
        } else if (id == R.id.flipHorizontalButton) {
            flipHorizontal();
        } else if (id == R.id.rotateLeftButton) {
            rotateLeft();
        } else if (id == R.id.rotateRightButton) {
            rotateRight();
        } else if (id == R.id.applyCropButton) {
            applyCrop();
        } else if (id == R.id.resetCropButton) {
            resetCrop();
        } else if (id == R.id.backButton) {
            onBackPressed();
        } else if (id == R.id.saveButton) {
            saveImage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_layout);

        // Must run before bindViews and initEditorViews, since both read ViewSettings.size.
        ViewSettings.init(this);
        cropperView = (CropperView) findViewById(R.id.cropperView);
        // Hides the crop grid while the image is being dragged and shows it again afterwards, also
        // dropping the active sticker's border.
        cropperView.getmImageView().setGestureCallback(new GestureImageView.GestureCallback() {
            @Override
            public void onGestureStart() {
                cropperView.getmGridView().setShowGrid(false);
            }

            @Override
            public void onGestureEnd() {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                cropperView.getmGridView().setShowGrid(true);
            }
        });

        bindViews();
        initEditorViews();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);

        AdManager.getInstance().init(EditorActivity.this);
    }

    // Called with the saved file path once saving has finished.
    public abstract void onImageSaved(String imagePath);

    @Override
    public void onDestroy() {
        AdManager.getInstance().destroy();
        super.onDestroy();
    }

    /**
     * Ads are paused before the activity pauses and resumed only after it resumes, matching the
     * order of the lifecycle calls.
     */
    @Override
    public void onPause() {
        AdManager.getInstance().pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().resume();
    }

    public void bindViews() {
        saveButton = (LinearLayout) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        canvasLayout = (RelativeLayout) findViewById(R.id.backgroundPreviewLayout);
        // Sets the canvas to a square of ViewSettings.size before the first layout pass.
        canvasLayout.getLayoutParams().width = ViewSettings.size;
        canvasLayout.getLayoutParams().height = ViewSettings.size;
        stickerLayer = (RelativeLayout) findViewById(R.id.stickerLayerView);

        flipper = (ViewFlipper) findViewById(R.id.flipperView);
        // Opens on child 7, the background panel, although no tool button is highlighted yet.
        flipper.setDisplayedChild(7);
        recyclerView = (RecyclerView) findViewById(R.id.colorRecycler);
        previewImage = (ImageView) findViewById(R.id.previewImageView);
        sizeSeekBar = (SeekBar) findViewById(R.id.sizeSeekBar);
    }

    /**
     * Each add method attaches its fragment under a fixed tag ("Text", "background", "Emoji",
     * "Filter") and keeps the new instance in a field.
     */
    public void addTextFragment() {
        textFragment = new TextStyleFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.textFragmentContainer, textFragment, "Text");
        fragmentTransaction.show(textFragment);
        fragmentTransaction.commit();
    }

    public void addBackgroundFragment() {
        backgroundFragment = new PaletteFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.backgroundFragmentContainer, backgroundFragment, "background");
        fragmentTransaction.show(backgroundFragment);
        fragmentTransaction.commit();
    }

    public void addEmojiFragment() {
        emojiFragment = new EmojiFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.emojiFragmentContainer, emojiFragment, "Emoji");
        fragmentTransaction.show(emojiFragment);
        fragmentTransaction.commit();
    }

    public void addFilterFragment() {
        filterFragment = new ThemeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.filterFragmentContainer, filterFragment, "Filter");
        fragmentTransaction.show(filterFragment);
        fragmentTransaction.commit();
    }
}
