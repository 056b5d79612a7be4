/*
 * Delegate that passes each load straight to System.loadLibrary, reporting version 0 and no
 * library path.
 */
package app.nativeload;

import com.facebook.soloader.nativeloader.NativeLoaderDelegate;

public class SystemDelegate implements NativeLoaderDelegate {

    public SystemDelegate() {
        // Default constructor.
    }

    @Override
    public int getSoSourcesVersion() {
        return 0;
    }

    @Override
    public boolean loadLibrary(String libName, int flags) {
        // Flags are ignored; a failed load throws instead of returning false.
        System.loadLibrary(libName);
        return true;
    }

    @Override
    public String getLibraryPath(String libName) {
        return null;
    }

}
