/*
 * Re-exports R.layout ids as static constants; each names a layout resource to inflate, not a
 * view.
 */
package app.editor;

// Layout resource ids
public final class LayoutIds
{
    public static final int layoutPalette = R.layout.layout_palette;
    public static final int layoutTheme = R.layout.layout_theme;
    public static final int textStyleFragment = R.layout.fragment_text_style;
    public static final int circleThumbnailItem = R.layout.item_circle_thumbnail;
    public static final int fontItem = R.layout.item_font;
    public static final int imageItem = R.layout.item_image;
    public static final int thumbnailItem = R.layout.item_thumbnail;
    public static final int stickerItem = R.layout.item_sticker;
}
