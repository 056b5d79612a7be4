/*
 * Polls the system for processes in the "not responding" error state and, when this app's own
 * process appears there, sends a report keyed by a hash of the main thread's stack.
 * startMonitoring schedules checkAnrState on one background thread every 500 ms, and each check
 * reads ActivityManager and hands it to reportProcessErrors. lastReportedStack is the only state
 * carried between polls, so a single hang is reported once rather than on every poll.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import app.crash.CrashHandler
import app.crashreport.ReportManager
import app.crashreport.StringHasher
import com.facebook.FacebookSdk
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * ANR detection
 * Periodically checks ActivityManager and records ANRs of this process
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrDetector {
    /**
     * Matches error-state entries against this app's uid, so hangs in other processes are ignored.
     */
    private val myUid = android.os.Process.myUid()
    /**
     * Only one worker thread exists, so two checks never run at the same time while
     * lastReportedStack is read and written.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    /**
     * Holds the stack hash that was last sent. A new report goes out only when the main thread's
     * current hash differs from it.
     */
    private var lastReportedStack: String? = ""
    private val checkTask = Runnable { checkAnrState() }

    private fun checkAnrState() {
        if (CrashHandler.isTracked(AnrDetector::class.java)) {
            return
        }
        try {
            // Any Exception is swallowed so a failed poll stays silent. Other Throwables reach the
            // second catch and are recorded.
            val am = FacebookSdk.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)
                    as ActivityManager
            reportProcessErrors(am)
        } catch (e: Exception) {
            // Purposely do not crash
        } catch (x: Throwable) {
            CrashHandler.recordCrash(x, AnrDetector::class.java)
        }
    }

    @VisibleForTesting
    @JvmStatic
    fun reportProcessErrors(am: ActivityManager?) {
        if (CrashHandler.isTracked(AnrDetector::class.java)) {
            return
        }
        try {
            if (am != null) {
                val processInfos = am.processesInErrorState
                if (processInfos != null) {
                    for (procInfo in processInfos) {
                        // An entry is reported only when both tests hold: the condition is
                        // NOT_RESPONDING and the uid is this process's.
                        if (procInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
                                && procInfo.uid == myUid) {
                            val thread = Looper.getMainLooper().thread
                            val currentStack = StringHasher.threadStackHash(thread)
                            // This check skips a hang that was already sent and any stack that
                            // StringHasher rejects.
                            if (currentStack != lastReportedStack && StringHasher.isValidStack(thread)) {
                                lastReportedStack = currentStack
                                ReportManager.ReportBuilder.create(procInfo.shortMsg, currentStack).send()
                            }
                        }
                    }
                }
            }
        } catch (x: Throwable) {
            CrashHandler.recordCrash(x, AnrDetector::class.java)
        }
    }

    @VisibleForTesting
    @JvmStatic
    fun startMonitoring() {
        if (CrashHandler.isTracked(AnrDetector::class.java)) {
            return
        }
        try {
            // The first run starts at once. Each later run starts 500 ms after the previous one
            // ends. Each call adds another periodic task, and AnrReporter.start reaches this only
            // once.
            scheduler.scheduleWithFixedDelay(checkTask, 0, 500, TimeUnit.MILLISECONDS)
        } catch (x: Throwable) {
            CrashHandler.recordCrash(x, AnrDetector::class.java)
        }
    }
}
