/*
 * Offers a static registration point for APNG state listeners; the listener is neither stored nor
 * called.
 */
package app.imageloader;

import com.github.sahasbhop.apngview.ApngDrawable;

public final class ApngStateUtil {
    public static void registerStateListener(final ApngDrawable.OnApngStateListener stateListener) {
        // Intentionally does nothing
    }
}
