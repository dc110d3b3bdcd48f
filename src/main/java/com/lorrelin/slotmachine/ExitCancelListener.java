/*
 * Handles the cancel button of the exit confirmation dialog by doing nothing; the alert closes
 * itself after the click.
 */
package com.lorrelin.slotmachine;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {

	final SlotMachine machine;

	ExitCancelListener(final SlotMachine machine) {
		super();
		this.machine = machine;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

	}
}
