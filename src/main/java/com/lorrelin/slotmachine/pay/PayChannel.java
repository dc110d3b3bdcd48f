/*
 * Base of a chain of payment channels. init2 initialises this channel and then each next in turn.
 * pay2 posts message 3 so that SlotMachine shows its loading dialog, then calls the subclass's
 * pay. Subclasses set channelName inside pay and may forward the purchase to next, so
 * getChannelName reports the channel of the latest purchase rather than a fixed label.
 */
package com.lorrelin.slotmachine.pay;

import android.content.Intent;
import android.os.Message;

import com.lorrelin.slotmachine.SlotMachine;

/**
 * A payment channel. SlotMachine picks one by the SIM, then calls init2 and pay2; what the
 * channel does not take itself goes to next.
 */
public abstract class PayChannel {
	SlotMachine machine;
	String channelName;
	PayChannel next;

	public void init(SlotMachine machine) {
		this.machine = machine;
	}

	public final void init2(SlotMachine machine) {
		init(machine);
		if (next != null) {
			next.init2(machine);
		}
	}

	/**
	 * Shows the loading dialog (message 3), then pays.
	 */
	public final void pay2(String transaction, float price, int coins) {
		Message message = new Message();
		message.what = 3;
		machine.sendMessage(message);
		pay(transaction, price, coins);
	}

	public abstract void pay(String transaction, float price, int coins);

	/**
	 * Receives every message of SlotMachine's handler, on the main thread.
	 */
	public void handleMessage(Message msg) {
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public String getChannelName() {
		return channelName;
	}
}
