/*
 * Schedules a repeating wakeup alarm when the device finishes booting or when the package-specific
 * bigbootbroadcast action arrives. The alarm targets Alarmreceiver with an action built from the
 * package name. It fires at once and then every hour of elapsed time, including while the device
 * sleeps.
 */
package com.ixvalor.server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class BootBroadcast extends BroadcastReceiver {

    public BootBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so only these two broadcasts ever schedule the alarm.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                || intent.getAction().equals(
                        context.getPackageName() + ".bigbootbroadcast")) {
            Intent alarmIntent = new Intent(context, Alarmreceiver.class);
            alarmIntent
                    .setAction(context.getPackageName() + ".bigalarmreceiver");
            // Request code 0 with FLAG_UPDATE_CURRENT yields an equal PendingIntent on every call,
            // so AlarmManager replaces the earlier alarm instead of adding a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 1 * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
            long intervalMillis = 1 * 60 * 60 * 1000;
            // Using the current elapsed time as the trigger makes the first alarm fire
            // immediately.
            long timeMillis = SystemClock.elapsedRealtime();
            AlarmManager alarm = (AlarmManager) (context
                    .getSystemService(Context.ALARM_SERVICE));
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeMillis,
                    intervalMillis, pendingIntent);
        }
    }
}
