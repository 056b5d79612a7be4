/*
 * Builds the main-thread dispatcher once, when the object initializes, by wrapping an asynchronous
 * main-looper handler in HandlerDispatcher. createAsyncHandler chooses a strategy by API level:
 * the static factory on P and above, a reflected three-argument constructor below that, and a
 * plain handler if that constructor is absent.
 */
package concurrent.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

import androidx.annotation.VisibleForTesting

import java.lang.reflect.Method

object MainHandlerFactory {

    @Volatile private var choreographer: Choreographer? = null

    @JvmField
    val mainDispatcher: AbstractDelayDispatcher? = try {
        HandlerDispatcher(createAsyncHandler(Looper.getMainLooper(), true))
    } catch (e: Throwable) { null }

    @JvmStatic
    @VisibleForTesting
    fun createAsyncHandler(looper: Looper, isAsync: Boolean): Handler {
        if (isAsync) {
            // On P and above, a lookup or invoke error propagates to the caller with no fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val method: Method = Handler::class.java.getDeclaredMethod(
                    "createAsync",
                    Looper::class.java
                )
                return method.invoke(null, looper) as Handler
            }
            try {
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
                // The null callback and true flag ask for asynchronous messages.
                return constructor.newInstance(looper, null, true)

            } catch (ignored: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to a synchronous handler.
            }
        }
        return Handler(looper)
    }
}
