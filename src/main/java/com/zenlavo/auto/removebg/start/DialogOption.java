/*
 * Pairs a list label with a drawable resource id for the image-source picker dialog.
 */
package com.zenlavo.auto.removebg.start;

public class DialogOption {
    public final String label;
    public final int iconRes;

    public DialogOption(String label, Integer iconRes) {
        this.label = label;
        this.iconRes = iconRes;
    }

    @Override
    public String toString() {
        return label;
    }
}
