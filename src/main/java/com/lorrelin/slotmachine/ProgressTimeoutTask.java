/*
 * Fifteen-second timeout for the loading dialog: SlotMachineHandler schedules it for message 3,
 * and it posts message 4 back to that same handler, which dismisses the dialog.
 */
package com.lorrelin.slotmachine;

import android.os.Message;

import java.util.TimerTask;

final class ProgressTimeoutTask extends TimerTask {

	final SlotMachineHandler handler;

	ProgressTimeoutTask(SlotMachineHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 4;
		handler.machine.getHandler().sendMessage(message);
	}
}
