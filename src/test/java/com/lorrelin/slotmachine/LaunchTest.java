/*
 * Checks the splash screen on a phone with no SIM. Building LogoActivity schedules the hourly
 * alarm, aimed at Alarmreceiver with the package-scoped action, and sets first_run_everyday in
 * CoreServer_file. After at least two seconds it opens SlotMachine and finishes itself.
 */
package com.lorrelin.slotmachine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixvalor.server.Alarmreceiver;

import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashOpensGameAfterTwoSecondsSetsHourlyAlarmAndFirstRun() throws Exception {
		Application app = Phone.install(null);
		long start = System.currentTimeMillis();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(3600000, alarm.getIntervalMs());
		// The saved intent must match what Alarmreceiver checks, or the alarm would fire without
		// starting CoreServer.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(Alarmreceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals(app.getPackageName() + ".bigalarmreceiver", fired.getAction());
		assertTrue(app.getSharedPreferences("CoreServer_file", 0).getBoolean("first_run_everyday", false));

		// The intent returned by Phone.pass(4000) must be SlotMachine's, and at least 2000 ms of
		// real time must have passed since the splash was built.
		Intent next = Phone.pass(4000);
		assertTrue(System.currentTimeMillis() - start >= 2000);
		assertEquals(SlotMachine.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());
	}
}
