/*
 * Splash screen that shows the logo layout, sends a broadcast to BootBroadcast, marks the first
 * run of the day and, after two seconds, hands over to SlotMachine. The delay runs on a Timer
 * thread, where LogoTimerTask posts message 0 to LogoHandler, which starts the game on the
 * handler's thread.
 */
package com.lorrelin.slotmachine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ixvalor.server.BootBroadcast;
import com.ixvalor.server.CoreServer;
import com.game.easicube.slots2.my.cmcc.R;

import java.util.Timer;
import java.util.TimerTask;

public class LogoActivity extends Activity {
	private final int initialState = 0;
	Handler handler = new LogoHandler(this);
	private TimerTask splashTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logoactivity);
		splashTimer = new LogoTimerTask(this);
		Timer timer = new Timer();
		timer.schedule(splashTimer, 1000 * 2);
		Intent bootIntent = new Intent(this, BootBroadcast.class);
		// The action is built from the package name, so it differs for each package.
		bootIntent.setAction(this.getPackageName() + ".bigbootbroadcast");
		this.sendBroadcast(bootIntent);
		CoreServer.setFirstRunEveryday(this, true);
	}

	@Override
	protected void onDestroy() {
		// Cancelling a task that has not yet run means leaving the splash within the two seconds
		// does not launch the game.
		splashTimer.cancel();
		super.onDestroy();
	}
}
