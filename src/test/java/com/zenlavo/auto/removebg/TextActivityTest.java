/*
 * Checks the text editor screen. The extras it is opened with fill in the text and style, each
 * style control changes one result extra, and OK or back decide what is returned. open builds the
 * screen with a full set of item extras and idles once, so work posted at start-up has run before
 * a test looks.
 */
package com.zenlavo.auto.removebg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavo.auto.removebg.edit.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    /** The extras AddBackgroundActivity sends for an existing text item. */
    private static TextActivity open(String text) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("X", 10);
        extras.putInt("Y", 20);
        extras.putInt("wi", 200);
        extras.putInt("he", 100);
        extras.putString("text", text);
        extras.putString("fontName", "");
        extras.putInt("tColor", Color.WHITE);
        extras.putInt("tAlpha", 100);
        extras.putInt("shadowColor", Color.BLACK);
        extras.putInt("shadowProg", 5);
        // bgDrawable btxt2 is what the third case expects back when nothing is touched.
        extras.putString("bgDrawable", "btxt2");
        extras.putInt("bgColor", 0);
        extras.putInt("bgAlpha", 255);
        extras.putFloat("rotation", 30f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextActivity.class).putExtras(extras);
        TextActivity screen = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        TestSupport.idle(0);
        return screen;
    }

    private static void setSeek(Activity screen, int id, int progress) {
        SeekBar bar = screen.findViewById(id);
        // Progress set from code reaches the listener with fromUser false, and the results below
        // show the screen still takes it.
        bar.setProgress(progress);
    }

    @Test
    public void editsTextAndStyleAndReturnsThem() throws Exception {
        TextActivity screen = open("Hello");
        EditText edit = screen.findViewById(R.id.auto_fit_edit_text);
        assertEquals("Hello", edit.getText().toString());
        assertEquals(Color.WHITE, edit.getCurrentTextColor());

        // The newline and the trailing space must come back as the single line Hi there.
        edit.setText("Hi\nthere ");
        screen.findViewById(R.id.lay_txtfont).performClick();
        // After btn2, the font list is taken from the resumed fragment whose whole view is a
        // ListView. A null here means no such page is showing.
        screen.findViewById(R.id.btn2).performClick();
        TestSupport.idle(0);
        ListView fonts = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page.getView() instanceof ListView && page.isResumed()) {
                fonts = (ListView) page.getView();
            }
        }
        // Font row 0 must give a fontName under font/DejaVuSansMono.
        fonts.performItemClick(null, 0, 0);
        screen.findViewById(R.id.lay_txtcolor).performClick();
        // Text colour row 3 and shadow colour row 4 must come back as #b741a7 and #c54657.
        TestSupport.clickItem((RecyclerView) screen.findViewById(R.id.color_listview1), 3);
        screen.findViewById(R.id.lay_txtshadow).performClick();
        TestSupport.clickItem((RecyclerView) screen.findViewById(R.id.color_listview2), 4);
        // seekBar2 sets shadowProg and seekBar1 sets the text alpha, each passed through as set.
        setSeek(screen, R.id.seekBar2, 12);
        setSeek(screen, R.id.seekBar1, 60);
        screen.findViewById(R.id.lay_txtbg).performClick();
        // Background row 7 gives drawable btxt7 with bgColor 0, and seekBar3 sets bgAlpha.
        TestSupport.clickItem((RecyclerView) screen.findViewById(R.id.listview), 7);
        setSeek(screen, R.id.seekBar3, 128);

        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bundle result = shadowOf(screen).getResultIntent().getExtras();
        assertEquals("Hi there", result.getString("text"));
        assertTrue(result.getString("fontName").startsWith("font/DejaVuSansMono"));
        assertEquals(Color.parseColor("#b741a7"), result.getInt("tColor"));
        assertEquals(Color.parseColor("#c54657"), result.getInt("shadowColor"));
        assertEquals(12, result.getInt("shadowProg"));
        assertEquals(60, result.getInt("tAlpha"));
        assertEquals("btxt7", result.getString("bgDrawable"));
        assertEquals(0, result.getInt("bgColor"));
        assertEquals(128, result.getInt("bgAlpha"));
        // Position and rotation come back exactly as they were sent.
        assertEquals(10, result.getInt("X"));
        assertEquals(30f, result.getFloat("rotation"), 0f);

        TextActivity colour = open("Hello");
        colour.findViewById(R.id.lay_txtbg).performClick();
        // Picking background colour row 0 gives #4182b6 and resets the drawable to the string 0.
        TestSupport.clickItem((RecyclerView) colour.findViewById(R.id.color_listview3), 0);
        colour.findViewById(R.id.btn_ok).performClick();
        Bundle coloured = shadowOf(colour).getResultIntent().getExtras();
        assertEquals(Color.parseColor("#4182b6"), coloured.getInt("bgColor"));
        assertEquals("0", coloured.getString("bgDrawable"));

        TextActivity kept = open("Hello");
        // The keyboard is up as soon as the screen opens. OK with no changes returns btxt2 as it
        // was sent.
        assertTrue("the keyboard opens", shadowOf((InputMethodManager) kept.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        kept.findViewById(R.id.btn_ok).performClick();
        assertEquals("btxt2", shadowOf(kept).getResultIntent().getExtras().getString("bgDrawable"));
    }

    @Test
    public void blankTextIsRefusedAndBackCancels() throws Exception {
        // Spaces alone count as blank text: OK shows warn_text and leaves the screen open.
        TextActivity screen = open("   ");
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.warn_text), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Back finishes with RESULT_CANCELED instead of a result.
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
