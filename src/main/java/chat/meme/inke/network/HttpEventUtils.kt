/*
 * Formats epoch-millisecond timestamps as 12-hour date strings and converts nanosecond durations
 * into seconds.
 */
package chat.meme.inke.network

import java.text.SimpleDateFormat
import java.util.Date

object HttpEventUtils {

    fun formatDate(timestamp: Long): String {
        val date = Date(timestamp)
        return SimpleDateFormat("yyyy/MM/dd hh:mm aaa").format(date)
    }


    fun formatNanos2Sec(nanos: Long):Double{
        return nanos / 1E9
    }

}
