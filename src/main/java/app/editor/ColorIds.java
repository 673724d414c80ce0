/*
 * Re-exports four R.color ids as static constants; they are resource ids and must be resolved
 * through a Context before use as colours.
 */
package app.editor;

// Colour resource ids
public final class ColorIds
{
    public static final int selectedColor = R.color.selected_color;
    public static final int unselectedColor = R.color.unselected_color;
    public static final int selectedItem = R.color.selected_item;
    public static final int normalItem = R.color.normal_item;
}
