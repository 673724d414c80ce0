/*
 * Runs a screen for styling one caption: its text, font, text colour and alpha, shadow, and
 * background. The chosen values go back to the caller as Intent extras. onCreate binds the views
 * and the font pager, then posts restoreState so that values from the launching extras are applied
 * after layout, once the editor has a measured size. Colour swatches, colour dialogs, style
 * presets, seek bars and the font pager write to shared fields and update the editor or the
 * background preview at once. A global layout listener watches for the soft keyboard and switches
 * between it and the bottom tool panels. On OK, buildResultArgs packs the fields and slider
 * positions into the result.
 */
package com.zenlavo.auto.removebg.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenlavo.auto.removebg.R;
import com.zenlavo.auto.removebg.edit.adapter.ColorSwatchAdapter;
import com.zenlavo.auto.removebg.utils.ImageUtils;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is the click listener for the tool buttons and tab dots and the change listener for
 * all three seek bars, and it tells them apart by view id.
 */
public class TextActivity extends AppCompatActivity implements OnClickListener, OnSeekBarChangeListener {
    private AutoFitEditText editText;
    private InputMethodManager inputMethodManager;
    private RelativeLayout bottomPanel;
    private RelativeLayout fontToolLayout, colorToolLayout, bgToolLayout, shadowToolLayout, keyboardToolLayout;
    private RelativeLayout fontPanel, colorPanel, shadowPanel, bgLayout;
    private ImageView keyboardIcon;
    private ViewPager fontPager;
    private ImageView tabButton1;
    private ImageView tabButton2;
    private ImageView tabButton3;
    private FontPagerAdapter fontPagerAdapter;
    private SeekBar alphaSeekBar;
    private SeekBar shadowSeekBar;
    private SeekBar bgAlphaSeekBar;

    /**
     * Holds the launching Intent's extras once restoreState runs and is reused as the result
     * bundle. Any other keys the caller passed therefore come back unchanged, next to the keys
     * buildResultArgs writes.
     */
    private Bundle savedArgs;

    /**
     * Set true when the keyboard tool is chosen and false by the layout listener once it sees the
     * keyboard open. While it is false, a closed keyboard makes the listener re-click selectedTool
     * to bring back that tool's panel.
     */
    boolean keyboardShown = true;

    /**
     * Three separate adapters over the same colorPalette: one for text colour, one for shadow
     * colour and one for background colour.
     */
    ColorSwatchAdapter textColorAdapter, shadowColorAdapter, bgColorAdapter;

    /**
     * A bgColor of TRANSPARENT means no solid background colour, and restoreState paints the
     * preview only when the value differs from it.
     */
    private int bgAlpha = 255, bgColor = Color.TRANSPARENT;
    /**
     * Holds the chosen preset drawable's name, such as "btxt3", or "0" for no preset. Every colour
     * pick resets it to "0", and restoreState loads a bitmap only when it is not "0".
     */
    private String bgDrawable = "0";

    /**
     * The last bottom tool chosen among font, colour, shadow and background. It starts as the font
     * tool, so the first keyboard close after startup opens the font panel.
     */
    View selectedTool;
    private String fontName = "";
    /**
     * Hex text of the last applied colours, filled in by applyColor. While shadowColorHex is
     * empty, the shadow slider uses a fixed fallback colour.
     */
    String textColorHex = "";
    String shadowColorHex = "";
    private ImageView backgroundPreview;

    // packaged text-style drawables (btxt0..btxt24)
    int[] textStyleIcons = {R.drawable.btxt0, R.drawable.btxt1, R.drawable.btxt2, R.drawable.btxt3, R.drawable.btxt4,
            R.drawable.btxt5, R.drawable.btxt6, R.drawable.btxt7, R.drawable.btxt8, R.drawable.btxt9, R.drawable.btxt10,
            R.drawable.btxt11, R.drawable.btxt12, R.drawable.btxt13, R.drawable.btxt14, R.drawable.btxt15, R.drawable.btxt16,
            R.drawable.btxt17, R.drawable.btxt18, R.drawable.btxt19, R.drawable.btxt20,
            R.drawable.btxt21, R.drawable.btxt22, R.drawable.btxt23, R.drawable.btxt24};

    /**
     * All three swatch lists share this palette. Each entry must be a form Color.parseColor
     * accepts, because the swatch listeners parse the picked string directly.
     */
    String[] colorPalette = {"#4182b6", "#4149b6", "#7641b6", "#b741a7", "#c54657", "#d1694a", "#24352a", "#b8c847",
            "#67bb43", "#41b691", "#293b2f", "#1c0101", "#420a09", "#b4794b", "#4b86b4", "#93b6d2", "#72aa52",
            "#67aa59", "#fa7916", "#16a1fa", "#165efa", "#1697fa"};

    /**
     * Starting position of the text alpha slider. onProgressChanged overwrites it with the
     * progress of whichever slider moves.
     */
    int defaultAlpha = 100;
    private int shadowColor = Color.parseColor("#7641b6");
    /**
     * Restored from the extras and pushed into the shadow slider, whose progress is passed to
     * setShadowLayer as the blur radius.
     */
    private int shadowProgress = 5;
    private int textAlpha = 100;
    private int textColor = Color.parseColor("#4149b6");
    private TextView hintText;
    private String text = "";
    private ImageView backButton, okButton;


    /**
     * Fills the dot for pager position 0, 1 or 2; any other position changes nothing. It only
     * fills and never clears, so callers first reset all dots to the hollow image.
     */
    private void showTabSelected(int i) {
        switch (i) {
            case 0:
                tabButton1.setImageResource(R.drawable.ic_fill_circle);
                return;
            case 1:
                tabButton2.setImageResource(R.drawable.ic_fill_circle);
                return;
            case 2:
                tabButton3.setImageResource(R.drawable.ic_fill_circle);
                return;
            default:
                return;
        }
    }


    /**
     * Build the result Bundle from the current UI state.
     */
    private Bundle buildResultArgs() {
        // With no launching extras a new bundle is created; otherwise the caller's extras are
        // overwritten key by key.
        if (savedArgs == null) {
            savedArgs = new Bundle();
        }

        // Trims the text and joins its lines, so "  Hi\nthere " becomes "Hi there". The cleaned
        // text is also stored in the text field.
        text = editText.getText().toString().trim().replace("\n", " ");
        savedArgs.putString("text", text);
        savedArgs.putString("fontName", fontName);
        savedArgs.putInt("tColor", textColor);
        // Alpha values are read from the sliders rather than from textAlpha or bgAlpha, so they
        // reflect the latest drag. The keys match the ones restoreState reads, so a result passed
        // back as launch extras reopens in the same style.
        savedArgs.putInt("tAlpha", alphaSeekBar.getProgress());
        savedArgs.putInt("shadowColor", shadowColor);
        savedArgs.putInt("shadowProg", shadowSeekBar.getProgress());
        savedArgs.putString("bgDrawable", bgDrawable);
        savedArgs.putInt("bgColor", bgColor);
        savedArgs.putInt("bgAlpha", bgAlphaSeekBar.getProgress());

        return savedArgs;
    }

    /**
     * View initialization + listener registration.
     */
    private void bindViews() {
        // Order matters in this method: each view is looked up before a listener that touches it
        // is attached. The seek bar listeners are attached before shadowSeekBar.setProgress, so
        // that call can reach onProgressChanged.
        editText = findViewById(R.id.auto_fit_edit_text);
        backgroundPreview = findViewById(R.id.lay_back_txt);
        backButton = findViewById(R.id.btn_back);
        okButton = findViewById(R.id.btn_ok);
        hintText = findViewById(R.id.hint_txt);

        bottomPanel = findViewById(R.id.lay_below);

        keyboardToolLayout = findViewById(R.id.laykeyboard);
        fontToolLayout = findViewById(R.id.lay_txtfont);
        colorToolLayout = findViewById(R.id.lay_txtcolor);
        shadowToolLayout = findViewById(R.id.lay_txtshadow);
        bgToolLayout = findViewById(R.id.lay_txtbg);

        fontPanel = findViewById(R.id.font_grid_rel);
        colorPanel = findViewById(R.id.color_rel);
        shadowPanel = findViewById(R.id.shadow_rel);
        bgLayout = findViewById(R.id.bg_rel);

        keyboardIcon = findViewById(R.id.ic_kb);
        // Gives the layout listener a view to re-click before the user has picked any tool.
        selectedTool = fontToolLayout;
        keyboardIcon.setOnClickListener(this);

        alphaSeekBar = findViewById(R.id.seekBar1);
        shadowSeekBar = findViewById(R.id.seekBar2);
        bgAlphaSeekBar = findViewById(R.id.seekBar3);

        // This runs before the listener is attached below, so it does not call onProgressChanged
        // and leaves the editor's alpha as the layout sets it.
        alphaSeekBar.setProgress(defaultAlpha);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the hint overlay only while the editor is empty; any character hides it.
                if (s.length() == 0) {
                    hintText.setVisibility(View.VISIBLE);
                } else {
                    hintText.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // ---- Style (background preset) picker ----
        findViewById(R.id.txt_bg_none).setOnClickListener(this);

        RecyclerView styleList = findViewById(R.id.listview);
        styleList.setLayoutManager(new LinearLayoutManager(TextActivity.this, LinearLayoutManager.HORIZONTAL, false));
        styleList.setHasFixedSize(true);
        // The adapter gets the same drawable array whose indexes the click handler below turns
        // back into names.
        TextStyleAdapter styleAdapter = new TextStyleAdapter(TextActivity.this, textStyleIcons);
        styleList.setAdapter(styleAdapter);
        styleAdapter.setOnStyleClickListener(new TextStyleAdapter.OnStyleClickListener() {
            @Override
            public void onStyleClick(int position) {
                backgroundPreview.setVisibility(View.VISIBLE);
                // The position becomes a resource name (7 gives "btxt7"), which is then looked up
                // by name. This relies on textStyleIcons listing btxt0 to btxt24 in index order.
                // The name, not the resource id, is what goes into bgDrawable and the result.
                String drawableName = "btxt" + position;
                int resId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
                bgDrawable = drawableName;
                // Picking a preset drops any solid background color from the result and the preview.
                bgColor = Color.TRANSPARENT;
                backgroundPreview.setBackgroundColor(bgColor);
                // The preset is scaled to the editor's current width and height, so the preview
                // matches the text box as it is laid out now.
                backgroundPreview.setImageBitmap(ImageUtils.getScaledBitmap(TextActivity.this, resId,
                        editText.getWidth(), editText.getHeight()));
            }
        });

        // ---- Background color "picker" button ----
        findViewById(R.id.color_picker3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current background colour. Cancel leaves every field as
                // it was.
                AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(TextActivity.this, bgColor,
                        new AmbilWarnaDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onOk(AmbilWarnaDialog dialog, int color) {
                                // A solid colour replaces any preset: the name resets to "0" and
                                // the bitmap is cleared so the image does not cover the background
                                // colour.
                                bgDrawable = "0";
                                bgColor = color;
                                backgroundPreview.setImageBitmap(null);
                                backgroundPreview.setBackgroundColor(bgColor);
                                backgroundPreview.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onCancel(AmbilWarnaDialog dialog) {
                            }
                        });
                colorPickerDialog.show();
            }
        });

        findViewById(R.id.color_picker2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shadow dialog starts from shadowColor and passes the pick to applyColor type
                // 2, which keeps the slider's current radius.
                AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(TextActivity.this, shadowColor,
                        new AmbilWarnaDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onOk(AmbilWarnaDialog dialog, int color) {
                                applyColor(color, 2);
                            }

                            @Override
                            public void onCancel(AmbilWarnaDialog dialog) {
                            }
                        });
                colorPickerDialog.show();
            }
        });

        findViewById(R.id.color_picker1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 in applyColor sets the text colour and records its hex.
                AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(TextActivity.this, textColor,
                        new AmbilWarnaDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onOk(AmbilWarnaDialog dialog, int color) {
                                applyColor(color, 1);
                            }

                            @Override
                            public void onCancel(AmbilWarnaDialog dialog) {
                            }
                        });
                colorPickerDialog.show();
            }
        });


        //background color picker
        RecyclerView bgColorList = findViewById(R.id.color_listview3);
        bgColorList.setLayoutManager(new LinearLayoutManager(TextActivity.this, LinearLayoutManager.HORIZONTAL, false));
        bgColorList.setHasFixedSize(true);
        // Swatch picks follow the same path as the background colour dialog: the preset is cleared
        // and the colour is painted behind an empty image.
        bgColorAdapter = new ColorSwatchAdapter(TextActivity.this, colorPalette);
        bgColorList.setAdapter(bgColorAdapter);
        bgColorAdapter.setOnColorPickedListener(new ColorSwatchAdapter.OnColorPickedListener() {
            @Override
            public void onColorPicked(int position, String colorHex) {
                bgDrawable = "0";
                bgColor = Color.parseColor(colorHex);
                backgroundPreview.setImageBitmap(null);
                backgroundPreview.setBackgroundColor(bgColor);
                backgroundPreview.setVisibility(View.VISIBLE);
            }
        });


        //text shadow picker
        RecyclerView shadowColorList = findViewById(R.id.color_listview2);
        shadowColorList.setLayoutManager(new LinearLayoutManager(TextActivity.this, LinearLayoutManager.HORIZONTAL, false));
        shadowColorList.setHasFixedSize(true);
        shadowColorAdapter = new ColorSwatchAdapter(TextActivity.this, colorPalette);
        shadowColorList.setAdapter(shadowColorAdapter);
        shadowColorAdapter.setOnColorPickedListener(new ColorSwatchAdapter.OnColorPickedListener() {
            @Override
            public void onColorPicked(int position, String colorHex) {
                // The swatch hex is parsed to an int here, and applyColor turns it back into hex.
                applyColor(Color.parseColor(colorHex), 2);
            }
        });


        //text color picker
        RecyclerView textColorList = findViewById(R.id.color_listview1);
        textColorList.setLayoutManager(new LinearLayoutManager(TextActivity.this, LinearLayoutManager.HORIZONTAL, false));
        textColorList.setHasFixedSize(true);
        textColorAdapter = new ColorSwatchAdapter(TextActivity.this, colorPalette);
        textColorList.setAdapter(textColorAdapter);
        textColorAdapter.setOnColorPickedListener(new ColorSwatchAdapter.OnColorPickedListener() {
            @Override
            public void onColorPicked(int position, String colorHex) {
                applyColor(Color.parseColor(colorHex), 1);
            }
        });


        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        keyboardToolLayout.setOnClickListener(this);
        fontToolLayout.setOnClickListener(this);
        colorToolLayout.setOnClickListener(this);
        shadowToolLayout.setOnClickListener(this);
        bgToolLayout.setOnClickListener(this);

        alphaSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        bgAlphaSeekBar.setOnSeekBarChangeListener(this);

        // This runs after the listener is attached, so if the value changes, onProgressChanged
        // applies a shadow of radius 5. shadowColorHex is still empty at that point, so the
        // fallback colour is used.
        shadowSeekBar.setProgress(5);
        // Requests the keyboard at startup; the keyboard-tool click posted in onCreate requests it
        // again once layout is done.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Restore the text style passed in the launching Intent's extras.
     */
    private void restoreState() {
        // Extras are null when the screen is launched without any. In that case the field
        // initialisers stay, and they match the getInt defaults below.
        savedArgs = getIntent().getExtras();

        if (savedArgs != null) {

            text = savedArgs.getString("text", "");
            fontName = savedArgs.getString("fontName", "");
            textColor = savedArgs.getInt("tColor", Color.parseColor("#4149b6"));
            textAlpha = savedArgs.getInt("tAlpha", 100);
            shadowColor = savedArgs.getInt("shadowColor", Color.parseColor("#7641b6"));
            shadowProgress = savedArgs.getInt("shadowProg", 5);

            bgDrawable = savedArgs.getString("bgDrawable", "0");
            bgColor = savedArgs.getInt("bgColor", 0);
            bgAlpha = savedArgs.getInt("bgAlpha", 255);


            // Setting the text fires the watcher, which hides the hint when the text is not empty.
            editText.setText(text);
            // The sliders are set before applyColor, so the shadow colour call reads the restored
            // radius from shadowSeekBar.
            alphaSeekBar.setProgress(textAlpha);
            shadowSeekBar.setProgress(shadowProgress);

            applyColor(textColor, 1);
            applyColor(shadowColor, 2);


            // A preset and a colour can both be shown, with the image drawn over the colour. A
            // name of "0" skips the preset.
            if (!bgDrawable.equals("0")) {
                int mResourceId = getResources().getIdentifier(bgDrawable, "drawable", getPackageName());
                backgroundPreview.setImageBitmap(ImageUtils.getScaledBitmap(TextActivity.this, mResourceId,
                        editText.getWidth(), editText.getHeight()));
                backgroundPreview.setVisibility(View.VISIBLE);
                backgroundPreview.postInvalidate();
                backgroundPreview.requestLayout();
            }
            if (bgColor != Color.TRANSPARENT) {
                backgroundPreview.setBackgroundColor(bgColor);
                backgroundPreview.setVisibility(View.VISIBLE);
            }
            bgAlphaSeekBar.setProgress(bgAlpha);
            // If fontName names no asset, such as the empty default, the exception is swallowed
            // and the editor keeps its current typeface.
            try {
                editText.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Font grid + tab navigation.
     */
    private void setupFontPager() {
        fontPager = findViewById(R.id.imageviewPager);
        fontPagerAdapter = new FontPagerAdapter(TextActivity.this, getSupportFragmentManager());
        fontPagerAdapter.setOnFontSelectedListener(new OnFontSelectedListener() {
            @Override
            public void onFontSelected(String fontFileName) {
                // fontName holds the asset path that buildResultArgs returns and restoreState
                // later reloads with createFromAsset.
                fontName = fontFileName;
                Editable editable = editText.getText();
                editText.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
                // Setting the same text again makes the editor lay it out again with the new
                // typeface.
                editText.setText(editable);
                editText.invalidate();
            }
        });
        fontPager.setAdapter(fontPagerAdapter);
        fontPager.setCurrentItem(0);

        tabButton1 = findViewById(R.id.btn1);
        tabButton1.setImageResource(R.drawable.ic_fill_circle);
        tabButton2 = findViewById(R.id.btn2);
        tabButton3 = findViewById(R.id.btn3);

        tabButton1.setOnClickListener(this);
        tabButton2.setOnClickListener(this);
        tabButton3.setOnClickListener(this);

        // A tab click and a swipe both end up here: all three dots are reset to hollow, and then
        // only the current page's dot is filled.
        fontPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabButton1.setImageResource(R.drawable.ic_holo_circle);
                tabButton2.setImageResource(R.drawable.ic_holo_circle);
                tabButton3.setImageResource(R.drawable.ic_holo_circle);
                showTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // The keyboard counts as open when the visible frame is more than 128dp shorter than the root view.
    private boolean isKeyboardOpen(View rootView) {
        // On a screen with density 2.0 the threshold is 256 px. If the root ends at 1920 and the
        // visible frame at 1100, the difference is 820, so the keyboard counts as open.
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int usableViewHeight = rootView.getBottom() - r.bottom;
        float heightThreshold = rootView.getResources().getDisplayMetrics().density * 128;

        return usableViewHeight > heightThreshold;
    }

    /**
     * Type 1 sets the text colour. Type 2 sets the shadow colour using the radius currently on
     * shadowSeekBar. Any other type does nothing.
     */
    private void applyColor(int color, int type) {
        if (type == 1) {
            textColor = color;
            // For an opaque colour, toHexString gives eight digits: 0xFF4149B6 becomes "ff4149b6",
            // which parseColor reads back as the same ARGB value. The hex is kept for the shadow
            // slider handler.
            textColorHex = Integer.toHexString(color);
            editText.setTextColor(Color.parseColor("#" + textColorHex));
        } else if (type == 2) {
            shadowColor = color;
            // The radius comes from the slider, so when both radius and colour change, callers set
            // the slider first.
            int radius = shadowSeekBar.getProgress();
            shadowColorHex = Integer.toHexString(color);
            editText.setShadowLayer(radius, 0f, 0f, Color.parseColor("#" + shadowColorHex));
        }
    }

    /**
     * Gives the matching tool the highlight background and clears it from the other four. An id
     * outside these five changes nothing.
     */
    public void highlightToolButton(int id) {
        if (id == R.id.laykeyboard) {
            keyboardToolLayout.setBackgroundResource(R.drawable.crop_buttons1);
            fontToolLayout.setBackgroundResource(0);
            colorToolLayout.setBackgroundResource(0);
            shadowToolLayout.setBackgroundResource(0);
            bgToolLayout.setBackgroundResource(0);
        }
        if(id == R.id.lay_txtfont) {
            fontToolLayout.setBackgroundResource(R.drawable.crop_buttons1);
            keyboardToolLayout.setBackgroundResource(0);
            colorToolLayout.setBackgroundResource(0);
            shadowToolLayout.setBackgroundResource(0);
            bgToolLayout.setBackgroundResource(0);
        }
        if(id == R.id.lay_txtcolor) {
            colorToolLayout.setBackgroundResource(R.drawable.crop_buttons1);
            keyboardToolLayout.setBackgroundResource(0);
            fontToolLayout.setBackgroundResource(0);
            shadowToolLayout.setBackgroundResource(0);
            bgToolLayout.setBackgroundResource(0);
        }
        if(id == R.id.lay_txtshadow) {
            shadowToolLayout.setBackgroundResource(R.drawable.crop_buttons1);
            keyboardToolLayout.setBackgroundResource(0);
            fontToolLayout.setBackgroundResource(0);
            colorToolLayout.setBackgroundResource(0);
            bgToolLayout.setBackgroundResource(0);
        }
        if(id == R.id.lay_txtbg) {
            bgToolLayout.setBackgroundResource(R.drawable.crop_buttons1);
            keyboardToolLayout.setBackgroundResource(0);
            fontToolLayout.setBackgroundResource(0);
            colorToolLayout.setBackgroundResource(0);
            shadowToolLayout.setBackgroundResource(0);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // OK returns a result only when the trimmed text is not empty. Otherwise a toast
                // warns and the screen stays open.
                if (editText.getText().toString().trim().length() > 0) {
                    Intent result = new Intent();
                    result.putExtras(buildResultArgs());
                    setResult(Activity.RESULT_OK, result);
                    finish();
                } else {
                    Toast.makeText(TextActivity.this, getResources().getString(R.string.warn_text), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_back:
                // Back finishes without calling setResult, so the caller gets the default
                // RESULT_CANCELED and no extras.
                finish();
                break;
            case R.id.laykeyboard:
            case R.id.ic_kb:
                // Marks that the keyboard was chosen. When it opens, the layout listener clears
                // the flag, and a later close brings back the last tool panel.
                keyboardShown = true;
                highlightToolButton(view.getId());
                inputMethodManager.showSoftInput(editText, 0);
                break;

            case R.id.lay_txtfont:
                highlightToolButton(view.getId());
                // Remembered so that closing the keyboard later reopens this same panel.
                selectedTool = view;
                fontPanel.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.VISIBLE);

                // Hiding the keyboard lets the layout listener see it closed. The panel shown here
                // was made invisible by the listener while the keyboard was open.
                inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

                break;
            case R.id.lay_txtcolor:
                highlightToolButton(view.getId());
                selectedTool = view;
                fontPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.VISIBLE);
                shadowPanel.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.VISIBLE);

                inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                break;
            case R.id.lay_txtshadow:
                highlightToolButton(view.getId());
                selectedTool = view;
                fontPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.VISIBLE);
                bgLayout.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.VISIBLE);

                inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

                break;
            case R.id.lay_txtbg:
                highlightToolButton(view.getId());
                selectedTool = view;
                fontPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                bgLayout.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.VISIBLE);

                inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

                break;
            // Clears both kinds of background and hides the preview, so the returned values report
            // no background.
            case R.id.txt_bg_none:
                backgroundPreview.setVisibility(View.GONE);
                bgDrawable = "0";
                bgColor = Color.TRANSPARENT;
                break;
            // The dot is filled at once. If the page actually changes, setCurrentItem then fires
            // onPageSelected, which redraws all three dots.
            case R.id.btn1:
                tabButton1.setImageResource(R.drawable.ic_fill_circle);
                fontPager.setCurrentItem(0);
                break;
            case R.id.btn2:
                tabButton2.setImageResource(R.drawable.ic_fill_circle);
                fontPager.setCurrentItem(1);
                break;
            case R.id.btn3:
                tabButton3.setImageResource(R.drawable.ic_fill_circle);
                fontPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        // The same manager serves the keyboard and tool cases in onClick, so it has to exist
        // before any click can arrive.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        bindViews();
        setupFontPager();

        // Apply state after layout: the background preset needs the measured
        // editText width/height.
        backgroundPreview.post(new Runnable() {
            @Override
            public void run() {
                restoreState();
                keyboardToolLayout.performClick();
            }
        });

        // The listener runs on every layout pass, including those caused by the keyboard opening
        // or closing.
        final ViewTreeObserver observer = editText.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isOpen = isKeyboardOpen(editText.getRootView());

                if (isOpen) {
                    // INVISIBLE rather than GONE keeps the panel's space in the layout while the
                    // keyboard covers it.
                    bottomPanel.setVisibility(View.INVISIBLE);
                    highlightToolButton(R.id.laykeyboard);
                    keyboardShown = false;
                } else {
                    // Reacts only to a close that follows an open seen here. performClick runs
                    // onClick again for the remembered tool, which shows its panel and hides the
                    // keyboard.
                    if (!keyboardShown) {
                        highlightToolButton(selectedTool.getId());
                        selectedTool.performClick();
                    }
                }
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every slider writes its progress here, not only the text alpha slider.
        defaultAlpha = progress;
        switch (seekBar.getId()) {
            case R.id.seekBar1:
                // Progress divided by max gives the view alpha; 50 on a max of 100 gives 0.5.
                float effectiveProgress = (float) seekBar.getProgress() / seekBar.getMax();
                editText.setAlpha(effectiveProgress);
                break;
            case R.id.seekBar2:
                // Until a shadow colour has been applied the hex is empty, so a fixed fallback
                // colour is used. Otherwise the last applied shadow colour is kept and only the
                // radius follows the slider.
                if (shadowColorHex.equals("")) {
                    editText.setShadowLayer(progress, 0f, 0f, Color.parseColor("#fdab52"));
                } else {
                    editText.setShadowLayer(progress, 0f, 0f, Color.parseColor("#" + shadowColorHex));
                }
                break;
            case R.id.seekBar3:
                // Progress divided by 255 gives the view alpha, so 128 gives about 0.50. This
                // fades the whole preview, image and colour alike.
                backgroundPreview.setAlpha(progress / 255.0f);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


}
