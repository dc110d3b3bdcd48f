/*
 * Click listener for the OK button of the alert built by SlotMachine.showDialog; pressing it
 * closes that alert.
 */
package com.lorrelin.slotmachine;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final SlotMachine machine;

	DismissClickListener(SlotMachine machine) {
		super();
		this.machine = machine;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
