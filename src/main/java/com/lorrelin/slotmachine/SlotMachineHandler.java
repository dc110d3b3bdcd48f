/*
 * Main-thread dispatcher for SlotMachine's message codes: payment results go to VelraRa's native
 * callbacks, and exit, loading and timeout requests become dialogs. After the switch, each
 * message, whatever its code, is also handed to the payment channel, so channel message codes must
 * stay clear of 0 to 4.
 */
package com.lorrelin.slotmachine;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velrara.VelraRa;
import com.game.easicube.slots2.my.cmcc.R;

import java.util.Timer;

final class SlotMachineHandler extends Handler {
	final SlotMachine machine;

	SlotMachineHandler(final SlotMachine machine) {
		super();
		this.machine = machine;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0: {
			Bundle data = msg.getData();
			// The key is set by SlotMachine.notifyConsumptionLose; a message without it yields 0.
			int error = data.getInt("key_consumptionlose");
			VelraRa.ConsumptionLose(error);
		}
			break;
		case 1:
			VelraRa.ConsumptionSuccess();
			break;		
		case 2:
			final AlertDialog msgdialog = new AlertDialog.Builder(machine)
					.setTitle("")
					.setMessage(
							machine.getString(R.string.exit_title))
					.setPositiveButton(
							machine.getString(R.string.exit_ok),
							new ExitConfirmListener(machine))
					.setNegativeButton(
							machine.getString(R.string.exit_cancel),
							new ExitCancelListener(machine)).create();
			msgdialog.show();
			break;
		case 3:
			Timer timer = new Timer();
			// The timeout is armed before the dialog is shown, and ProgressTimeoutTask posts 4
			// after 15000 ms even if the purchase has already finished.
			timer.schedule(new ProgressTimeoutTask(this), 15000);
			machine.showDialog(0);
			break;
		case 4:
			// Message 4 can arrive before any message 3, e.g. from VelraRa.showDialog(false), when
			// the dialog has never been created.
			if (machine.loadingDialog != null) {
				machine.loadingDialog.dismiss();
			}
			break;
		default:
			break;
		}
		if (machine.paymentChannel != null) {
			machine.paymentChannel.handleMessage(msg);
		}
	}
}
