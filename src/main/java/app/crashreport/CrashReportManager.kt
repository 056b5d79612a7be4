package app.crashreport

import androidx.annotation.RestrictTo
import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import app.anr.AnrReporter
import app.crash.CrashHandler
import app.crash.errors.ErrorReportSender
import app.crash.settings.CrashSettings
import app.crash.threads.ThreadCheck

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object CrashReportManager {

    @JvmStatic
    fun init() {
        // Nothing is registered unless FacebookSdk.getAutoLogAppEventsEnabled() returns true.
        if (!FacebookSdk.getAutoLogAppEventsEnabled()) {
            return
        }
        // Each report feature is checked on its own; its callback receives whether it is on.
        FeatureManager.checkFeature(FeatureManager.Feature.CrashReport) { enabled ->
            onCrashReportChanged(enabled)
        }
        FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport) { enabled ->
            onErrorReportChanged(enabled)
        }
        FeatureManager.checkFeature(FeatureManager.Feature.AnrReport) { enabled ->
            onAnrReportChanged(enabled)
        }
    }

    private fun onCrashReportChanged(enabled: Boolean) {
        // A disabled result only skips setup and turns nothing off.
        if (!enabled) {
            return
        }
        CrashSettings.instance.start()
        // CrashShield and ThreadCheck are checked only after crash reporting is enabled.
        if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
            CrashShield.enable()
            CrashHandler.enable()
        }
        if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
            ThreadCheck.enable()
        }
    }

    private fun onErrorReportChanged(enabled: Boolean) {
        if (!enabled) {
            return
        }
        ErrorReportSender.enable()
    }

    private fun onAnrReportChanged(enabled: Boolean) {
        if (!enabled) {
            return
        }
        AnrReporter.start()
    }
}
