/*
 * Reacts to connectivity changes for CoreServer. Once a network is active and the last stored
 * request failed, it asks the server's handler for a new poll; every other action falls through to
 * the inherited boot alarm scheduling.
 */
package com.ixvalor.server;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

final class ConnectivityReceiver extends BootBroadcast {
	final CoreServer server;

	ConnectivityReceiver(CoreServer server) {
		this.server = server;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            // getRequestResult defaults to true, so this only posts a poll after a failed request
            // has stored false.
            if (CoreServer.getNetworkInfo(context) != null && !CoreServer.getRequestResult(context)) {
            	server.handler.sendEmptyMessage(1);
            }
        } else {
            super.onReceive(context, intent);
        }
    }
}
