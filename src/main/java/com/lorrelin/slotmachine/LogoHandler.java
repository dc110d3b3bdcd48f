/*
 * Runs on the thread that created it, which is the main thread because LogoActivity builds it in a
 * field initializer; message 0 opens SlotMachine and finishes the splash so Back does not return
 * to it.
 */
package com.lorrelin.slotmachine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class LogoHandler extends Handler {
	final LogoActivity activity;

	LogoHandler(final LogoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			Intent i = new Intent(this.activity, SlotMachine.class);
			this.activity.startActivity(i);
			this.activity.finish();
			break;

		default:
			break;

		}
		super.handleMessage(msg);
	}
}
