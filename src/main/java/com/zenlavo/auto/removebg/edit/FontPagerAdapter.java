/*
 * Lists assets/font/ once in the constructor and splits the names over three pages by index. Each
 * FontPage is a ListView whose rows are drawn in their own font. A tap passes "font/" plus the
 * name to the listener set on the adapter that created the page.
 */
package com.zenlavo.auto.removebg.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.io.IOException;
import java.util.Arrays;

/**
 * Three pages that share out the fonts in assets/font/, each font shown in its own face.
 */
public class FontPagerAdapter extends FragmentPagerAdapter {
    private static final String FONT_DIR = "font";
    private static final int PAGES = 3;
    private final String[] fonts;
    private OnFontSelectedListener onFontSelectedListener;

    public FontPagerAdapter(Context context, FragmentManager fragmentManager) {
        // Only the page on screen is resumed; the others stay merely started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        String[] names;
        try {
            names = context.getAssets().list(FONT_DIR);
        } catch (IOException e) {
            // A failed listing leaves no fonts, so all three pages are empty.
            names = new String[0];
        }
        fonts = names;
    }

    public void setOnFontSelectedListener(OnFontSelectedListener onFontSelectedListener) {
        this.onFontSelectedListener = onFontSelectedListener;
    }

    @Override
    public int getCount() {
        return PAGES;
    }

    @Override
    public Fragment getItem(int position) {
        FontPage page = new FontPage();
        page.adapter = this;
        // Page p gets names p*n/3 up to (p+1)*n/3 with integer division, so ten fonts split as 3,
        // 3 and 4 and the ranges meet without overlap.
        page.fonts = Arrays.copyOfRange(fonts, position * fonts.length / PAGES, (position + 1) * fonts.length / PAGES);
        return page;
    }

    public static class FontPage extends Fragment {
        FontPagerAdapter adapter;
        /**
         * These fields are set from getItem rather than from arguments, so a page the framework
         * recreates by itself has no fonts and no adapter. The empty default and the null check
         * below cover that case.
         */
        String[] fonts = new String[0];

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ListView list = new ListView(getContext());
            list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, fonts) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    // The Typeface is created from the asset again on every row bind.
                    view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), FONT_DIR + "/" + fonts[position]));
                    return view;
                }
            });
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (adapter != null && adapter.onFontSelectedListener != null) {
                        adapter.onFontSelectedListener.onFontSelected(FONT_DIR + "/" + fonts[position]);
                    }
                }
            });
            return list;
        }
    }
}
