/*
 * One callback method, fed a font's asset path when a FontPage row is tapped.
 */
package com.zenlavo.auto.removebg.edit;

public interface OnFontSelectedListener {
    /** The font's asset path, such as "font/DejaVuSans.ttf", as Typeface.createFromAsset takes it. */
    void onFontSelected(String fontFileName);
}
