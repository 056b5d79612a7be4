/*
 * Probes at runtime for EventBus's Android implementation and for a main looper, returning false
 * or null instead of throwing when either is absent.
 */
package garraren;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

public class AndroidComponentsDetector {
    public static boolean isAndroidAvailable() {
        try {
            // The unreachable throw lets the catch clause name the checked ClassNotFoundException,
            // which Java otherwise rejects.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Touching the implementation class checks that it is present
            int probe = AndroidComponentsImpl.d;
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return false;
        }
    }

    public static AndroidComponents createComponents() {
        try {
            int probe = AndroidComponentsImpl.d;
            // Any Throwable, including a missing class or a failed cast, yields null.
            return (AndroidComponents) AndroidComponentsImpl.class.getConstructor().newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isMainLooperAvailable() {
        try {
            // Looper is reached by reflection, so when the class lookup or the call fails, false
            // is returned.
            final Class<?> looperClass = Class.forName("android.os.Looper");
            final Object mainLooper = looperClass.getDeclaredMethod("getMainLooper")
                    .invoke(null);
            return mainLooper != null;
        } catch (ClassNotFoundException |
                NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException ignored) {
        }
        return false;
    }
}
