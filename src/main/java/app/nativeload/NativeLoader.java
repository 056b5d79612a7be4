/*
 * Routes native library loads through one process-wide delegate. init must run once before any
 * load: a second init, or a load before init, throws IllegalStateException. The delegate is read
 * and written under the class lock.
 */
package app.nativeload;

import com.facebook.soloader.nativeloader.NativeLoaderDelegate;

public class NativeLoader {

    private static NativeLoaderDelegate delegate = null;

    private NativeLoader() {
    }

    public static void init(NativeLoaderDelegate delegate) {
        synchronized (NativeLoader.class) {
            if (NativeLoader.delegate != null) {
                throw new IllegalStateException("Cannot re-initialize NativeLoader.");
            }

            // Passing null leaves the loader uninitialized, so a later init is still accepted.
            NativeLoader.delegate = delegate;
        }
    }

    public synchronized static boolean isInitialized() {
        return delegate != null;
    }

    public static boolean loadLibrary(String shortName) {
        return loadLibraryWithFlags(shortName, 0);
    }

    public static boolean loadLibraryWithFlags(String libName, int flags) {
        NativeLoaderDelegate currentDelegate;
        synchronized (NativeLoader.class) {
            currentDelegate = NativeLoader.delegate;
            if (currentDelegate == null) {
                throw new IllegalStateException(
                        "NativeLoader has not been initialized.  To use standard native library loading, call NativeLoader.init(new SystemDelegate()).");
            }
        }
        // The load itself runs outside the lock, so it does not block init or isInitialized.
        return currentDelegate.loadLibrary(libName, flags);
    }
}
