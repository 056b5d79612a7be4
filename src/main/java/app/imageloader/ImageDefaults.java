/*
 * Holds a placeholder resource id assigned once during class initialization.
 */
package app.imageloader;

public final class ImageDefaults {
    public static final int placeholderResId;

    static {
        placeholderResId = 2131301813;
    }
}
