/*
 * Starts CoreServer when the hourly alarm fires; a broadcast whose action is not the
 * package-scoped alarm action starts nothing.
 */
package com.ixvalor.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of BootBroadcast's hourly alarm. It starts CoreServer.
 */
public class Alarmreceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((context.getPackageName() + ".bigalarmreceiver").equals(intent.getAction())) {
            context.startService(new Intent(context, CoreServer.class));
        }
    }
}
