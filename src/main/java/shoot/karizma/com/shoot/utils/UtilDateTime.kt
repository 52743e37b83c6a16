package shoot.karizma.com.shoot.utils

import android.content.Context
import android.text.format.DateUtils
import java.util.Date

object UtilDateTime {

    /** Local time for today's dates, local date and time for older ones; "" for null. */
    fun formatTime(context: Context, date: Date?): String {
        if (date == null) return ""
        val flags = if (DateUtils.isToday(date.time)) DateUtils.FORMAT_SHOW_TIME
        else DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME
        return DateUtils.formatDateTime(context, date.time, flags)
    }
}
