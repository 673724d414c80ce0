/*
 * Re-exports R.id values as static constants for view lookups; each finds a view only inside a
 * layout that declares that id.
 */
package app.editor;

// View ids
public final class ViewIds
{
    public static final int swatchContainer = R.id.swatchContainer;
    public static final int recycler = R.id.recycler;
    public static final int themeRecycler = R.id.themeRecycler;
    public static final int colorList = R.id.colorList;
    public static final int fontList = R.id.fontList;
    public static final int clearButton = R.id.clearButton;
    public static final int doneButton = R.id.doneButton;
    public static final int textInput = R.id.textInput;
    public static final int primaryImage = R.id.primaryImage;
    public static final int fadedImage = R.id.fadedImage;
    public static final int fontText = R.id.fontText;
    public static final int stickerView = R.id.stickerView;
}
