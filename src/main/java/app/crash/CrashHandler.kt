/*
 * Records crashes reported by callers, but only after enable() has been called. Each reported
 * object goes into a weak set that isTracked checks, and the exception is sent to Facebook's
 * instrumentation when auto-logged app events are on. A rethrow on the main thread is attempted
 * only when shouldRethrow allows it.
 */
package app.crash

import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.WeakHashMap

object CrashHandler {
    private var enabled: Boolean = false
    // Objects whose code has crashed; held weakly so they can still be collected
    private val weakObjects: MutableSet<Any> =
        Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmStatic
    fun recordCrash(e: Throwable?, o: Any) {
        // Until enable() runs, crashes are dropped and their objects never become tracked.
        if (!enabled) {
            return
        }
        weakObjects.add(o)
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            ExceptionAnalyzer.execute(e)
            InstrumentData.Builder.build(e, InstrumentData.Type.CrashShield).save()
        }
        throwOnMainThread(e)
    }

    @JvmStatic
    @VisibleForTesting
    fun throwOnMainThread(throwable: Throwable?) {
        // shouldRethrow returns false here, so nothing is posted.
        if (shouldRethrow()) {
            // Posting to the main looper throws later on the main thread, outside the caller's
            // stack, so recordCrash itself returns normally.
            Handler(Looper.getMainLooper()).post {
                throw RuntimeException(throwable)
            }
        }
    }

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    @VisibleForTesting
    fun shouldRethrow(): Boolean {
        return false
    }

    @JvmStatic
    fun isTracked(o: Any): Boolean {
        // True only for objects recorded while enabled that have not yet been garbage collected.
        return weakObjects.contains(o)
    }
}
