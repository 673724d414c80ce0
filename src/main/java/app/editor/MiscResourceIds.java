/*
 * Holds one integer resource id, assigned once in the static initializer.
 */
package app.editor;

// Resource id constant
public final class MiscResourceIds
{
    public static final int resourceDefault;

    static
    {
        resourceDefault = 2131623936;
    }
}
