/*
 * Sets a view's layout width and height in pixels, reusing its params or creating them.
 */
package sizing;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives an image view a fixed size in pixels.
 */
public final class ImageSizer {

    private ImageSizer() {
    }

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Reused params keep their type and other fields, such as margins.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
