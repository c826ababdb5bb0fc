/*
 * Schedules one repeating reminder through AlarmManager and shows it when the alarm's broadcast
 * comes back to this same receiver. scheduleRepeatingNotification packs the title and message into
 * the broadcast intent, and onReceive reads them back into a notification. clearNotification
 * cancels the alarm and every shown notification. All three build the same PendingIntent: request
 * code 0 and an explicit intent to this class. So a new schedule takes over the old alarm, and the
 * cancel matches it whatever extras it carries.
 */
package com.velvelin.turtle.quest.adventure.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the game's repeating reminder with AlarmManager and, as the receiver the alarm
 * reaches, shows it as a notification.
 */
public class NotificationsManager extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminders";

    private static final String EXTRA_TITLE = "title";

    private static final String EXTRA_MESSAGE = "message";

    private static PendingIntent reminder(Context context, Intent intent) {
        // FLAG_UPDATE_CURRENT puts the newest title and message into the existing PendingIntent
        // instead of keeping the first ones; FLAG_IMMUTABLE stops the sender from filling in other
        // extras.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Cancels the scheduled reminder and clears the reminders already shown. */
    public static void clearNotification(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .cancel(reminder(context, new Intent(context, NotificationsManager.class)));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** The first reminder comes after delaySeconds, then one every repeatSeconds. */
    public static void scheduleRepeatingNotification(Context context, String message, String title,
            int delaySeconds, int repeatSeconds) {
        // Seconds become milliseconds in long arithmetic (1000L), so large values do not overflow
        // int: delaySeconds 86400 puts the first alarm 86,400,000 ms after now, and the same value
        // for repeatSeconds repeats it daily.
        Intent intent = new Intent(context, NotificationsManager.class)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_MESSAGE, message);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(
                AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L,
                repeatSeconds * 1000L, reminder(context, intent));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs on every delivery; creating a channel whose id already exists leaves that channel's
        // settings in place, so only the first call has an effect.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders",
                NotificationManager.IMPORTANCE_DEFAULT));
        // Always id 0, so a new reminder replaces one still on screen instead of stacking beside
        // it; missing extras give a null title or text.
        manager.notify(0, new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .build());
    }
}
