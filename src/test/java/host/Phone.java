/*
 * Drives the whole app inside Robolectric from one test: install readies permissions and SIM, then
 * run walks the launch activity and every activity it starts, fires due alarms, starts queued
 * services and polls for dialogs and notifications. All steps share the one Robolectric
 * application and its main looper, idled before anything is read so that posted work has run.
 * Robolectric only records activity and service starts, so run builds each one from the intents it
 * takes off those records.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app as a phone would, in Robolectric, and prints what each screen shows.
 * mvn -q test -Dtest=Phone [-Dsim=SUBSCRIBER_ID] [-Dstay=SECONDS]
 * It installs the app with the manifest's permissions granted and the SIM given (none: no SIM),
 * opens the launcher activity, lets time pass and follows each activity started. Then it fires the
 * alarms that are due, starts the services asked for and stays on for the seconds given (3 by
 * default), printing the dialogs and notifications that come up.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	/** Installs the app: the manifest's permissions granted, and a SIM with this subscriber id (null: none). */
	public static Application install(String sim) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Grants every uses-permission the manifest lists, so the app's permission checks pass.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		// A null subscriber id makes the shadow's getSubscriberId answer null, which the app sees
		// as no SIM.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(sim);
		return app;
	}

	/** Lets the main thread run for up to millis of real time; returns the first activity the app starts, or null. */
	public static Intent pass(long millis) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// Polls every 50 ms of wall-clock time, so pass(3000) makes about 60 polls before giving
		// up with null.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			// Each recorded start is taken off the list, so no intent is returned twice.
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null) {
				return started;
			}
		}
		return null;
	}

	@Test
	public void run() throws Exception {
		Application app = install(System.getProperty("sim"));
		// A package with no launcher activity gives null here, and the loop below is skipped.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			// setup() takes the activity through create, start, resume and visible; earlier
			// activities stay alive, since none is finished.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			// Runs work that onCreate or onResume posted, so the screen is read after it has been
			// filled in.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("screen " + activity.getLocalClassName() + ":" + shows(activity.getWindow().getDecorView()));
			// The walk ends once an activity starts nothing within 3 seconds.
			intent = pass(3000);
		}
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			// Due means a trigger time at or before Robolectric's elapsedRealtime clock.
			if (alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime()) {
				System.out.println("alarm " + shadowOf(alarm.operation).getSavedIntent());
				alarm.operation.send();
			}
		}
		// Lets the work posted by the alarms run before the started services are collected.
		shadowOf(Looper.getMainLooper()).idle();
		// Polls until the list is empty, so services started during another service's create or
		// startCommand are also run; each gets flags 0 and startId 1.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			System.out.println("service " + service.getComponent().getShortClassName());
			Robolectric.buildService(Class.forName(service.getComponent().getClassName())
					.asSubclass(Service.class), service).create().startCommand(0, 1);
		}
		Dialog dialog = null;
		// Count of notifications already printed; each poll prints only the new tail, so going
		// from 2 to 3 posted prints index 2.
		int posted = 0;
		// Long.getLong falls back to 3 when stay is missing or not a number; -Dstay=10 keeps
		// polling for 10000 ms.
		for (long end = System.currentTimeMillis() + Long.getLong("stay", 3) * 1000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			shadowOf(Looper.getMainLooper()).idle();
			// The latest dialog is remembered even when it isn't showing, so each dialog is
			// checked only once.
			if (ShadowDialog.getLatestDialog() != dialog && (dialog = ShadowDialog.getLatestDialog()).isShowing()) {
				System.out.println("dialog:" + shows(dialog.getWindow().getDecorView()));
			}
			List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
			for (; posted < notifications.size(); posted++) {
				Notification n = notifications.get(posted);
				System.out.println("notification " + n.extras.get(Notification.EXTRA_TITLE) + ": "
						+ n.extras.get(Notification.EXTRA_TEXT) + " -> " + shadowOf(n.contentIntent).getSavedIntent().toUri(0));
			}
		}
	}

	/** What a view shows: its texts, images and pages, in order. */
	static String shows(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		} else if (view instanceof TextView) {
			return " [" + ((TextView) view).getText() + "]";
		} else if (view instanceof ImageView) {
			return " [image " + view.getContentDescription() + "]";
		} else if (view instanceof WebView) {
			return " [page " + ((WebView) view).getUrl() + "]";
		}
		String shown = "";
		// Visible leaf views of other kinds add nothing; a LinearLayout with TextView "Play" and
		// an ImageView described "logo" gives " [Play] [image logo]".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shown += shows(((ViewGroup) view).getChildAt(i));
		}
		return shown;
	}
}
