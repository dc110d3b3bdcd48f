/*
 * Main game activity on top of the Cocos2d-x host, which loads the native library and bridges it
 * to in-app payment. In onCreate it hands itself to VelraRa as the shared context and picks a
 * payment channel from the prefix of the subscriber ID. Purchases enter through recordConsumption.
 * Results and UI requests come back as messages to SlotMachineHandler, which handles them on the
 * main thread and then passes each message on to the channel. The Back key, window focus changes
 * and the dismissal of a confirmed quit dialog are routed to native code.
 */
package com.lorrelin.slotmachine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.ixvalor.hotapps.QuitDialog;
import com.velrara.VelraRa;
import com.lorrelin.slotmachine.pay.MobileChannel;
import com.lorrelin.slotmachine.pay.PayChannel;
import com.lorrelin.slotmachine.pay.TelecomChannel;
import com.lorrelin.slotmachine.pay.UnicomPayChannel;
import com.game.easicube.slots2.my.cmcc.R;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SlotMachine extends Cocos2dxActivity implements DialogInterface.OnDismissListener{
	/**
	 * Message codes it handles: 0 purchase failed (error under key_consumptionlose), 1 purchase
	 * succeeded, 2 show exit confirmation, 3 show loading dialog with a 15 s timeout, 4 dismiss
	 * loading dialog.
	 */
	Handler messageHandler = new SlotMachineHandler(this);
	private AudioManager audioManager;
	/**
	 * Set only in onCreateDialog(0), so it stays null until the loading dialog is first shown; the
	 * handler checks for null on message 4.
	 */
	ProgressDialog loadingDialog;
	
	/**
	 * Null when there is no subscriber ID or its prefix matches none of the branches in onCreate;
	 * every use below checks for null first.
	 */
	PayChannel paymentChannel;

	static {
		// Must load before any native method in this class or VelraRa is called.
		System.loadLibrary("game");
	}

	/**
	 * Implemented in the native library loaded above; onWindowFocusChanged passes it every focus
	 * change.
	 */
	public static native void handleOnWindowFocusChanged(boolean hasFocus);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any VelraRa call that reads the context.
		VelraRa.initContext(this);
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getSubscriberId returns null when no ID is available, which leaves paymentChannel null.
		String sim = telManager.getSubscriberId();
		if (sim != null) {
			// The first matching prefix wins; an ID with an unlisted prefix gets no channel, and
			// later purchases then fail with error 2.
			if (sim.startsWith("46000") || sim.startsWith("46002") || sim.startsWith("46007")) {
				paymentChannel = new MobileChannel();
			} else if (sim.startsWith("46001")) {
				paymentChannel = new UnicomPayChannel();
			} else if (sim.startsWith("46003")) {
				paymentChannel = new TelecomChannel();
			}
		}
		if (paymentChannel != null) {
			// The channel receives the activity here; afterwards, activity results and every
			// handler message are forwarded to it.
			paymentChannel.init2(this);
		}
	}

	/**
	 * Posts the failure to the handler instead of calling native code directly, so
	 * VelraRa.ConsumptionLose runs on the handler's thread whatever thread calls this.
	 */
	public final void notifyConsumptionLose(int error) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("key_consumptionlose", error);
		message.what = 0;
		message.setData(bundle);
		messageHandler.sendMessage(message);

	}

	/**
	 * Takes the same route as notifyConsumptionLose, with code 1 and no payload.
	 */
	public final void notifyConsumptionSuccess() {
		Message message = new Message();
		message.what = 1;
		messageHandler.sendMessage(message);
	}

	public final void sendMessage(Message message) {
		messageHandler.sendMessage(message);
	}

	public final Handler getHandler() {
		return messageHandler;
	}

	/**
	 * Starts a purchase: the channel gets the order ID, price and coin count, then VelraRa reports
	 * the order to native code with the channel's name. Without a channel, error 2 goes back
	 * through the handler and ends in VelraRa.ConsumptionLose(2), which dismisses the loading
	 * dialog and calls BuyCoinsFailedForCash(2, 2).
	 */
	public final void recordConsumption(String orderID, float score, int coins) {
		if (paymentChannel != null) {
			paymentChannel.pay2(orderID, score, coins);
			VelraRa.Consumption(orderID, "金币", score, paymentChannel.getChannelName());
		} else {
			notifyConsumptionLose(2);
		}
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		
		// Built on the first showDialog(0); later calls reuse the cached managed dialog. It is not
		// cancelable, so Back cannot close it, while message 4 dismisses it.
		case 0:
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getString(R.string.loading));
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(false);
			return loadingDialog;
		default:
			;
		}
		return null;
	}

	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event) { 
	
			boolean result = false;
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					// When native code allows exit, the key opens the exit confirmation (message
					// 2) and is not passed to super, so default Back handling does not finish the
					// activity; result stays false.
					if(VelraRa.IsCanExit())
					{
						messageHandler.sendEmptyMessage(2);
					}
					else
					{
						result = super.dispatchKeyEvent(event);
					}
					break;
				default:
					result = super.dispatchKeyEvent(event);
					break;
				}
				break;
			default:
				// Key-up and every other action, Back key-up included, get default dispatch.
				result = super.dispatchKeyEvent(event);
				break;
			}
			return result;
	  
	 }
	


	@Override
	public void showDialog(String pTitle, String pMessage)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(pTitle);
		alert.setIcon(getResources().getDrawable(R.drawable.icon));

		// A null message falls back to fixed text, so the alert always has a body.
		if (pMessage != null)
		{
			alert.setMessage(pMessage);
		}
		else
		{
			alert.setMessage("Undefined error");
		}
		alert.setPositiveButton("OK", new DismissClickListener(this));
		AlertDialog dialog = alert.create();
		dialog.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();		
		TalkingDataGA.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataGA.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		handleOnWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are handled here and reported as consumed; they change the music stream and
		// show the system volume UI with a sound. Other keys get default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After default handling, each activity result is passed to the channel, if there is one.
		if (paymentChannel != null) {
			paymentChannel.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only a QuitDialog whose isConfirmed() is true ends the app, through native FinshAPP; any
		// other dismissal is ignored.
		if (dialog instanceof QuitDialog)
		{
			if (((QuitDialog)dialog).isConfirmed())
			{
				VelraRa.FinshAPP();
			}
		}
	}
	
	/**
	 * Called from the positive button of VelraRa.showMessageBox.
	 */
	public static void onPurchaseAccepted() {
	}
}
