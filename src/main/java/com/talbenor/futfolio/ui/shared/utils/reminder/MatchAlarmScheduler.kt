/*
 * Keeps at most one reminder alarm, identified by a broadcast PendingIntent for ReminderReceiver
 * under a fixed request code. Whether an alarm exists is read back from the system by asking for
 * that PendingIntent with FLAG_NO_CREATE. For that reason scheduling, cancelling and the receiver
 * all build it the same way. Cancelling removes both the AlarmManager entry and the PendingIntent,
 * so the check turns false.
 */
package com.talbenor.futfolio.ui.shared.utils.reminder

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.talbenor.futfolio.R

/**
 * Sets, cancels and reads back the one alarm that reminds the user when the next weekend league
 * starts. The alarm is a broadcast to ReminderReceiver, which shows the notification.
 */
class MatchAlarmScheduler(private val context: Context) {

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * FLAG_NO_CREATE returns null instead of creating one, so a non-null result means a matching
     * PendingIntent is still live.
     */
    fun isAlarmScheduled(): Boolean = pendingIntent(PendingIntent.FLAG_NO_CREATE) != null

    /**
     * startTime is in epoch milliseconds.
     */
    fun scheduleAlarm(startTime: Long) {
        // FLAG_UPDATE_CURRENT reuses the one PendingIntent, and AlarmManager replaces an alarm for
        // the same intent. Calling this again moves the alarm rather than adding a second one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent(PendingIntent.FLAG_UPDATE_CURRENT))
    }

    fun cancelAlarm() {
        pendingIntent(PendingIntent.FLAG_NO_CREATE)?.let {
            alarmManager.cancel(it)
            // Cancelling the PendingIntent itself is what makes isAlarmScheduled() report false
            // afterwards.
            it.cancel()
        }
    }

    /**
     * The context, request code and target component are the same every time, so every caller
     * resolves to the same PendingIntent.
     */
    private fun pendingIntent(flags: Int): PendingIntent? =
        PendingIntent.getBroadcast(context, REQUEST_CODE, Intent(context, ReminderReceiver::class.java), flags)

    class ReminderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The alarm has fired, so it no longer counts as scheduled.
            PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_NO_CREATE)?.cancel()
            // Channels exist only from API 26. Creating an existing channel again does no harm, so
            // this runs on every alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.reminder_notification_title))
                .setContentText(context.getString(R.string.reminder_notification_text))
                .setAutoCancel(true)
                .build()
            // The request code doubles as the notification id, so a later reminder replaces one
            // that is still shown.
            NotificationManagerCompat.from(context).notify(REQUEST_CODE, notification)
        }
    }

    companion object {
        private const val REQUEST_CODE = 1
        private const val CHANNEL_ID = "weekend_league_reminder"
    }
}
