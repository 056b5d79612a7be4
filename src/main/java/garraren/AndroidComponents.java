/*
 * Holds one process-wide EventBus logger and main-thread support pair, created once when the class
 * initialises.
 */
package garraren;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;

public abstract class AndroidComponents {
    public final Logger logger;
    public final MainThreadSupport mainThreadSupport;

    /**
     * Null when no Android main looper is found or createComponents fails, which isAvailable
     * reports as false.
     */
    private static final AndroidComponents instance = AndroidComponentsDetector.isMainLooperAvailable() ?
            AndroidComponentsDetector.createComponents() : null;

    public AndroidComponents(Logger logger, MainThreadSupport mainThreadSupport) {
        this.logger = logger;
        this.mainThreadSupport = mainThreadSupport;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    public static AndroidComponents getInstance() {
        return instance;
    }
}
