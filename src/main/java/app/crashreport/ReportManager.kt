package app.crashreport

import com.facebook.internal.instrument.InstrumentUtility
import org.json.JSONObject
import java.io.File

/**
 * One ANR report: the reason the system gave and the stack of the blocked main thread, kept as a
 * JSON file in the SDK's instrument report folder until AnrReporter sends it.
 */
class ReportManager private constructor(
    private val filename: String,
    private val reason: String?,
    private val callstack: String?,
    private val timestamp: Long?
) : Comparable<ReportManager> {

    /** A report read from a broken or foreign file has no stack or time. */
    fun isValid(): Boolean = callstack != null && timestamp != null

    /** Stores the report; AnrReporter posts the stored reports on the next start. */
    fun send() {
        if (isValid()) {
            InstrumentUtility.writeFile(filename, toString())
        }
    }

    fun delete() {
        InstrumentUtility.deleteFile(filename)
    }

    /** Newest first; a report without a time sorts last. */
    override fun compareTo(other: ReportManager): Int {
        val time = timestamp ?: return 1
        val otherTime = other.timestamp ?: return -1
        return otherTime.compareTo(time)
    }

    /** The JSON text that is stored and posted. */
    override fun toString(): String {
        val json = JSONObject()
        json.put("reason", reason)
        json.put("callstack", callstack)
        json.put("timestamp", timestamp)
        return json.toString()
    }

    object ReportBuilder {
        fun create(reason: String?, callstack: String?): ReportManager {
            val timestamp = System.currentTimeMillis() / 1000
            return ReportManager(StringHasher.ANR_REPORT_PREFIX + timestamp + ".json", reason, callstack, timestamp)
        }

        /** A file that can't be read as JSON is deleted and gives an invalid report. */
        fun fromFile(file: File): ReportManager {
            val json = InstrumentUtility.readFile(file.name, true)
            return ReportManager(
                file.name,
                json?.optString("reason", null),
                json?.optString("callstack", null),
                if (json != null && json.has("timestamp")) json.optLong("timestamp") else null
            )
        }
    }
}
