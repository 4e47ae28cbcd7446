/*
 * startPollingService wraps a notice id and text in a broadcast Intent and arms a one-shot
 * wall-clock alarm for that many seconds ahead. When the alarm fires, NoticeReceiver turns the
 * broadcast into a notification on the notice channel. The static context must be set before the
 * first call, because both the Intent and the AlarmManager come from it.
 */
package com.prilarel.coclua;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Schedules the game's notices: after the given number of seconds, an alarm posts a notification.
 */
public class PollingUtils {

    public static Context context = null;

    public static void startPollingService(int id, long seconds, String info) {
        Intent intent = new Intent(context, NoticeReceiver.class);
        intent.putExtra("id", id);
        intent.putExtra("info", info);
        // The id is also the request code, so a second notice with the same id updates this
        // PendingIntent's extras and replaces its pending alarm instead of adding one.
        PendingIntent operation = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // seconds * 1000 is computed in long, so 60 gives now + 60000 ms; RTC_WAKEUP wakes the
        // device at that time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000, operation);
        Log.d("PollingUtils", "notice " + id + " in " + seconds + "s");
    }

    /** Posts the notice that the alarm fires; a notice with the same id replaces the older one. */
    public static class NoticeReceiver extends BroadcastReceiver {

        private static final String CHANNEL = "notice";

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL, Coclua.appName, NotificationManager.IMPORTANCE_DEFAULT));
            Notification notice = new Notification.Builder(context, CHANNEL)
                    .setSmallIcon(Coclua.appIconId)
                    .setContentTitle(Coclua.appName)
                    .setContentText(intent.getStringExtra("info"))
                    .setAutoCancel(true)
                    .build();
            // A missing id extra falls back to 0.
            manager.notify(intent.getIntExtra("id", 0), notice);
        }
    }
}
