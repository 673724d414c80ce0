/*
 * Holds two fixed integer constants for use elsewhere.
 */
package app.editor;

public final class ResourceIds {

    public static final int swatchSize = 2131100202;
    public static final int secondId = 2131100204;

}
