/*
 * Visibility check that returns false for every listener and index.
 */
package cynedor;

import chat.meme.inke.cynedor.ui.OnVisibilityChangeListener;

public final class VisibilityUtils {

    public static boolean isVisible(OnVisibilityChangeListener visibilityChangeListener, int i) {
        return false;
    }
}
