/*
 * Tests SlotMachine's start-up choices and key handling. It also provides start, which the other
 * test classes use to set up a phone with a given SIM, clear GameLibrary's reports, allow exit and
 * build the activity with its main looper idled. The tests cover channel choice by SIM prefix, the
 * back-key exit prompt, volume keys and the engine error dialog.
 */
package com.lorrelin.slotmachine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.lorrelin.slotmachine.pay.MobileChannel;
import com.lorrelin.slotmachine.pay.TelecomChannel;
import com.lorrelin.slotmachine.pay.UnicomPayChannel;
import com.game.easicube.slots2.my.cmcc.R;

import host.Phone;
import nativegame.GameLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SlotMachineTest {

	/**
	 * A null sim means no SIM. Callers rely on the reports being cleared here, so each test sees
	 * only its own lines.
	 */
	public static SlotMachine start(String sim) throws Exception {
		Phone.install(sim);
		GameLibrary.reports.clear();
		GameLibrary.setCanExit(true);
		SlotMachine machine = Robolectric.buildActivity(SlotMachine.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return machine;
	}

	@Test
	public void simPrefixPicksPaymentChannel() throws Exception {
		// Subscriber ids starting 46000, 46002 or 46007 pick MobileChannel, 46001 picks
		// UnicomPayChannel and 46003 picks TelecomChannel. Any other id, or none, leaves
		// paymentChannel null.
		assertTrue(start("460001234567890").paymentChannel instanceof MobileChannel);
		assertTrue(start("460021234567890").paymentChannel instanceof MobileChannel);
		assertTrue(start("460071234567890").paymentChannel instanceof MobileChannel);
		assertTrue(start("460011234567890").paymentChannel instanceof UnicomPayChannel);
		assertTrue(start("460031234567890").paymentChannel instanceof TelecomChannel);
		assertNull(start("310260000000000").paymentChannel);
		assertNull(start(null).paymentChannel);
	}

	@Test
	public void backKeyShowsExitPromptWhenGameAllowsExit() throws Exception {
		SlotMachine machine = start(null);
		// When exit is allowed, back key down is not consumed and shows the exit prompt.
		// Confirming kills the process rather than finishing the activity.
		assertTrue(machine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) == false);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(machine.getString(R.string.exit_title), shadowOf(prompt).getMessage());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(machine.isFinishing());

		// With exit refused, a full back press shows no new prompt and finishes the activity
		// instead.
		GameLibrary.setCanExit(false);
		machine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		machine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(machine.isFinishing());
	}

	@Test
	public void volumeKeysChangeMusicStream() throws Exception {
		SlotMachine machine = start(null);
		AudioManager audio = machine.getSystemService(AudioManager.class);
		// Volume keys are consumed and move STREAM_MUSIC one step each: 5 up to 6, then down twice
		// to 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(machine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(machine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertTrue(machine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void engineErrorDialogShowsMessageOrUndefinedError() throws Exception {
		SlotMachine machine = start(null);
		machine.showDialog("Engine", "texture missing");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Engine", shadowOf(dialog).getTitle());
		assertEquals("texture missing", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// A null message is shown as Undefined error.
		machine.showDialog("Engine", null);
		assertEquals("Undefined error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
