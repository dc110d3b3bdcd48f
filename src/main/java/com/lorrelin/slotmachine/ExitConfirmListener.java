/*
 * Handles the confirm button of the exit dialog built by SlotMachineHandler by killing the app's
 * own process at once, so no further activity callbacks run.
 */
package com.lorrelin.slotmachine;

import android.content.DialogInterface;
import android.os.Process;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final SlotMachine machine;

	ExitConfirmListener(final SlotMachine machine) {
		super();
		this.machine = machine;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Process.killProcess(Process.myPid());
	}
}
