package app.crashreport

import com.facebook.internal.instrument.InstrumentUtility
import org.json.JSONArray
import java.io.File

/**
 * Stacks of the ANR detector and the stored ANR report files of the ANR reporter.
 */
object StringHasher {
    /** Name prefix of the ANR report files in the SDK's instrument report folder. */
    const val ANR_REPORT_PREFIX = "anr_log_"

    /**
     * The thread's stack as a JSON array of its frames, so that two polls of the same hang give
     * equal strings.
     */
    fun threadStackHash(thread: Thread): String {
        val frames = JSONArray()
        for (element in thread.stackTrace) {
            frames.put(element.toString())
        }
        return frames.toString()
    }

    /**
     * A stack counts when one of its frames runs SDK code (com.facebook), the rule the SDK applies
     * to its crash reports.
     */
    fun isValidStack(thread: Thread): Boolean {
        return thread.stackTrace.any { it.className.startsWith("com.facebook") }
    }

    /** The stored ANR report files; none when the report folder can't be had. */
    fun reportFiles(): Array<File> {
        return InstrumentUtility.getInstrumentReportDir()
            ?.listFiles { _, name -> name.startsWith(ANR_REPORT_PREFIX) } ?: emptyArray()
    }
}
