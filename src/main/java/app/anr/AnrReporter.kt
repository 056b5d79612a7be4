/*
 * Starts ANR handling once per process: it uploads ANR reports saved earlier and then starts
 * AnrDetector polling. sendReports loads the report files, keeps the valid ones, sorts them and
 * uploads at most five under "anr_reports". onReportsSent deletes the files only after the server
 * confirms success. Each entry point returns early when CrashHandler.isTracked reports this class,
 * and failures go to CrashHandler.recordCrash instead of reaching the caller.
 */
package app.anr

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import app.crash.CrashHandler
import app.crashreport.ReportManager
import app.crashreport.StringHasher
import com.facebook.FacebookSdk
import com.facebook.GraphResponse
import com.facebook.internal.Utility
import com.facebook.internal.instrument.InstrumentUtility
import org.json.JSONArray
import org.json.JSONException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrReporter {
    /**
     * getAndSet returns the old value, so the first start call sees false and carries on. Every
     * later call sees true and returns.
     */
    private val started = AtomicBoolean(false)

    @Synchronized
    @JvmStatic
    fun start() {
        if (CrashHandler.isTracked(AnrReporter::class.java)) {
            return
        }
        try {
            if (started.getAndSet(true)) {
                return
            }
            // Stored reports are sent only when FacebookSdk.getAutoLogAppEventsEnabled() is true; monitoring starts either
            // way.
            if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                sendReports()
            }
            // Monitoring starts after the upload attempt, whether or not any upload happened.
            AnrDetector.startMonitoring()
        } catch (x: Throwable) {
            CrashHandler.recordCrash(x, AnrReporter::class.java)
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun sendReports() {
        if (CrashHandler.isTracked(AnrReporter::class.java)) {
            return
        }

        try {
            // When data processing is restricted, no upload takes place and the saved files stay
            // on disk.
            if (Utility.isDataProcessingRestricted()) {
                return
            }
            val reports = StringHasher.reportFiles().map { ReportManager.ReportBuilder.fromFile(it) }
                    .filter { it.isValid() }
                    .sortedWith(kotlin.Comparator { o1, o2 ->
                        compareReports(o1, o2)
                    })
            val reportArray = JSONArray()
            // Only the first five sorted reports go into the payload. For example, eight valid
            // reports yield an array of five.
            for (i in 0 until min(reports.size, 5)) {
                reportArray.put(reports[i])
            }
            // The response callback receives the sorted list from the line above.
            InstrumentUtility.sendReports("anr_reports", reportArray) { response ->
                onReportsSent(reports, response)
            }
        } catch (x: Throwable) {
            CrashHandler.recordCrash(x, AnrReporter::class.java)
        }
    }

    private fun onReportsSent(sendingReports: List<ReportManager>, response: GraphResponse) {
        if (CrashHandler.isTracked(AnrReporter::class.java)) {
            return
        }
        try {
            if (response.error == null) {
                // This is true only when the response has a JSON body with success equal to true.
                // A missing or non-boolean success field throws JSONException, which is ignored,
                // so the files are kept.
                val success = response.jsonObject?.getBoolean("success") == true
                if (success) {
                    for (report in sendingReports) {
                        report.delete()
                    }
                }
            }
        } catch (e: JSONException) {
        } catch (x: Throwable) {
            CrashHandler.recordCrash(x, AnrReporter::class.java)
        }
    }

    /**
     * If compareTo throws, the pair is treated as equal (0) so the sort can still finish.
     */
    private fun compareReports(o1: ReportManager, o2: ReportManager): Int {
        if (CrashHandler.isTracked(AnrReporter::class.java)) {
            return 0
        }
        return try {
            o1.compareTo(o2)
        } catch (x: Throwable) {
            CrashHandler.recordCrash(x, AnrReporter::class.java)
            0
        }
    }
}
