/*
 * Holds four index constants, 0 to 3, and a six-entry table of integer resource ids, all assigned
 * once in the static initializer.
 */
package app.editor;

// Resource id array and index constants
public final class ArrayIds
{
    public static final int indexZero;
    public static final int indexOne;
    public static final int indexTwo;
    public static final int indexThree;

    public static final int[] iconIds;

    static
    {
        indexZero = 0;
        indexOne = 1;
        indexTwo = 2;
        indexThree = 3;

        // A new array is built here, but its elements stay writable, since final fixes only the
        // reference.
        iconIds = new int[]{
            2130903288,
            2130903289,
            2130903290,

            2130903430,
            2130903431,
            2130903438,
        };
    }
}
