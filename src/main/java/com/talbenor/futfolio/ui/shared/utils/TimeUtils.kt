/*
 * Time helpers that work on wall-clock epoch milliseconds: the length of a countdown from now, and
 * a short weekday-and-time label in the caller's locale.
 */
package com.talbenor.futfolio.ui.shared.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    /**
     * Milliseconds from now until the given epoch millis; negative once it has passed.
     */
    fun getMillisUntil(time: Long): Long = time - System.currentTimeMillis()

    /**
     * For example "Sat 21:05".
     */
    fun formatDayAndTime(time: Long, locale: Locale): String = SimpleDateFormat("EEE HH:mm", locale).format(Date(time))
}
