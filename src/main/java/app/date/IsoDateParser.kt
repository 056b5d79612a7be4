/*
 * Parses text matching yyyy-MM-dd'T'HH:mm:ssZ into a ZonedDateTime on API 26 and above. Older
 * devices always get null.
 */
package app.date

import android.os.Build
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

object IsoDateParser {

    fun parseIsoDate(isoDate: String): ZonedDateTime? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val format = "yyyy-MM-dd'T'HH:mm:ssZ"
            val formatter = DateTimeFormatter.ofPattern(format)

            return ZonedDateTime.parse(isoDate, formatter)
        } else {
            return null
        }
    }

}
