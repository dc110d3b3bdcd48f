/*
 * A main-thread handler that the billing listener posts to. It keeps the SlotMachine it was built
 * from and takes no action for message 10000.
 */
package com.lorrelin.slotmachine.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lorrelin.slotmachine.SlotMachine;

/**
 * Handles the messages posted by the billing listener.
 */
public final class IapHandler extends Handler {
	private SlotMachine machine;

	public IapHandler(Activity activity) {
		// The cast throws ClassCastException unless the activity passed in is a SlotMachine.
		machine = (SlotMachine) activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10000:
			break;
		}
	}
}
