/*
 * Fires once on the Timer thread and posts message 0, so the switch to SlotMachine happens on the
 * handler's thread.
 */
package com.lorrelin.slotmachine;

import java.util.TimerTask;

final class LogoTimerTask extends TimerTask {
	final LogoActivity activity;

	LogoTimerTask(LogoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(0);
	}
}
