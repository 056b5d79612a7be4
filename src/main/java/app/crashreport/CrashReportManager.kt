/*
 * Registers crash, error and ANR reporting, but only when auto-logged app events are enabled. init
 * asks FeatureManager about three features and routes each answer to a handler. Each handler
 * enables its reporters only on true, so a false answer never turns anything off. Crash reporting
 * also gates CrashShield and ThreadCheck behind their own feature checks.
 */
package app.crashreport

import androidx.annotation.RestrictTo
import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import app.anr.AnrReporter
import app.crash.CrashHandler
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.errorreport.ErrorReportHandler
import com.facebook.internal.instrument.threadcheck.ThreadCheckHandler

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object CrashReportManager {

    @JvmStatic
    fun init() {
        // Nothing is registered unless FacebookSdk.getAutoLogAppEventsEnabled() returns true.
        if (!FacebookSdk.getAutoLogAppEventsEnabled()) {
            return
        }
        // The three checks are independent, so one feature being off does not stop the others from
        // being enabled.
        FeatureManager.checkFeature(FeatureManager.Feature.CrashReport) { enabled ->
            onCrashReportChanged(enabled)
        }
        FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport) { enabled ->
            onErrorReportChanged(enabled)
        }
        FeatureManager.checkFeature(FeatureManager.Feature.Instrument) { enabled ->
            onAnrReportChanged(enabled)
        }
    }

    private fun onCrashReportChanged(enabled: Boolean) {
        if (!enabled) {
            return
        }
        com.facebook.internal.instrument.crashreport.CrashHandler.enable()
        // Two different CrashHandler types are involved: the fully qualified one above is enabled
        // whenever crash reporting is on, and the imported app one only with CrashShield.
        if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
            ExceptionAnalyzer.enable()
            CrashHandler.enable()
        }
        if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
            ThreadCheckHandler.enable()
        }
    }

    private fun onErrorReportChanged(enabled: Boolean) {
        if (!enabled) {
            return
        }
        ErrorReportHandler.enable()
    }

    private fun onAnrReportChanged(enabled: Boolean) {
        if (!enabled) {
            return
        }
        AnrReporter.start()
    }
}
