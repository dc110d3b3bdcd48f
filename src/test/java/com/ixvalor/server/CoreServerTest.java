/*
 * Tests CoreServer as started by the boot broadcast's hourly alarm, against a local HttpServer
 * that serves a JSON file each test rewrites. A poll sends message 1 to the service's handler and
 * then idles the main looper. Notifications are looked up by id: content item 0 at FIRST_ID and
 * each later item at FIRST_ID plus its index. The tests cover which item types post or are
 * skipped, the once-a-day limit, stopping the timer thread on destroy, and the retry after a
 * failed poll when connectivity changes.
 */
package com.ixvalor.server;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import host.Phone;
import notify.NotificationServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * CoreServer as the alarm starts it, polling the notification server's stand-in (notify.example,
 * pointed at this machine by the hosts file in surefire's argLine).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServerTest {
	/**
	 * Notification id of content item 0; opens adds the item's index to it.
	 */
	private static final int FIRST_ID = 902627;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Path file;
	private HttpServer notifyServer;
	private Application app;
	private NotificationManager notifications;

	@Before
	public void serve() throws Exception {
		app = Phone.install(null);
		notifications = app.getSystemService(NotificationManager.class);
		// The file starts as an empty JSON object, so a poll made before serve or a copy finds no
		// entry for this package.
		file = folder.newFile().toPath();
		Files.write(file, "{}".getBytes(StandardCharsets.UTF_8));
		// The server listens on port 80 so that the notify host name from the hosts file reaches
		// it. It is stopped after each test, which frees the port for the next one.
		notifyServer = NotificationServer.start(file, 80);
	}

	@After
	public void stop() {
		notifyServer.stop(0);
	}

	/**
	 * Follows the real start path. The boot broadcast schedules a wakeup alarm repeating every
	 * 3600000 ms (one hour). Firing its PendingIntent makes Alarmreceiver start the service, and
	 * the service is then built from that intent.
	 */
	private CoreServer startFromBootAlarm() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(3600000, alarm.getIntervalMs());
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CoreServer.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1.
		return Robolectric.buildService(CoreServer.class, started).create().startCommand(0, 1).get();
	}

	private void poll(CoreServer server) {
		server.handler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void serve(String version, String... items) throws Exception {
		// Writes an object keyed by the app's own package, holding a version and a contents array
		// of items, so the service finds its entry.
		Files.write(file, ("{\"" + app.getPackageName() + "\": {\"version\": \"" + version + "\", \"contents\": ["
				+ String.join(",", items) + "]}}").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Builds one content item whose title and type are the same string. Its info is used both as
	 * the content text and as the package name or URL.
	 */
	private static String item(String type, String operator, String info) {
		return "{\"title\": \"" + type + "\", \"content\": \"" + info + "\", \"type\": \"" + type
				+ "\", \"data\": {\"operator\": \"" + operator + "\", \"package_info\": \"" + info
				+ "\", \"class_name\": \"com.example.Main\"}}";
	}

	private Intent opens(int index) {
		Notification notification = shadowOf(notifications).getNotification(FIRST_ID + index);
		// Returns null when no notification was posted for that index; the tests use this to show
		// that an item was skipped.
		return notification == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void bootAlarmStartsCoreServerWhosePollPostsTheServedNotifications() throws Exception {
		Files.copy(Paths.get("stubs/notify/notifications.json"), file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		poll(startFromBootAlarm());
		assertEquals(3, shadowOf(notifications).size());
		assertEquals("market://details?id=com.example.newgame", opens(0).getDataString());
		assertEquals("http://www.promo-apps.example/event", opens(1).getDataString());
		assertEquals("market://details?id=" + app.getPackageName(), opens(2).getDataString());
		assertTrue(CoreServer.getRequestResult(app));
	}

	@Test
	public void notificationTypeRules() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		shadowOf(app.getPackageManager()).installPackage(installed);
		CoreServer.setFirstRunEveryday(app, false);
		serve("2.0",
				item("startup", "package", "com.example.installed"),
				item("startup", "package", "com.example.absent"),
				item("expanding", "url", "http://www.promo-apps.example/a"),
				item("expanding", "package", "com.example.absent"),
				item("expanding", "package", "com.example.installed"),
				item("upgrade", "url", "http://www.promo-apps.example/new"),
				item("active", "package", "com.example.installed"));
		CoreServer server = startFromBootAlarm();
		poll(server);
		// How the seven items resolve. Startup or active for an installed package opens its
		// class_name activity with ACTION_MAIN. Startup for an absent package posts nothing.
		// Expanding posts a URL as given, sends an absent package to its market page, and skips an
		// installed one. Upgrade under version 2.0 opens its URL.
		assertEquals("com.example.installed/com.example.Main", opens(0).getComponent().flattenToString());
		assertEquals(Intent.ACTION_MAIN, opens(0).getAction());
		assertNull(opens(1));
		assertEquals("http://www.promo-apps.example/a", opens(2).getDataString());
		assertEquals("market://details?id=com.example.absent", opens(3).getDataString());
		assertNull(opens(4));
		assertEquals("http://www.promo-apps.example/new", opens(5).getDataString());
		assertEquals("com.example.installed/com.example.Main", opens(6).getComponent().flattenToString());
		assertFalse(CoreServer.isFirstRunEveryday(app));

		notifications.cancelAll();
		// Removing last_launch_time lifts the once-a-day limit, so the second poll on the same
		// server runs at all.
		app.getSharedPreferences("CoreServer_file", 0).edit().remove("last_launch_time").commit();
		CoreServer.setFirstRunEveryday(app, true);
		serve("1.0", item("upgrade", "package", app.getPackageName()), item("active", "package", "com.example.installed"));
		poll(server);
		// With version 1.0 and first-run set, neither the upgrade for the app itself nor the
		// active item posts anything. The poll still clears the first-run flag.
		assertEquals(0, shadowOf(notifications).size());
		assertFalse(CoreServer.isFirstRunEveryday(app));
	}

	@Test
	public void pollsAtMostOnceADay() throws Exception {
		serve("1.0", item("expanding", "url", "http://www.promo-apps.example/a"));
		CoreServer server = startFromBootAlarm();
		poll(server);
		assertEquals(1, shadowOf(notifications).size());
		notifications.cancelAll();
		// A second poll on the same day is skipped, so nothing is posted again after cancelAll.
		poll(server);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void destroyStopsThePollTimer() throws Exception {
		// Threads alive before the start are recorded so that the Timer thread the service starts
		// can be told apart.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		CoreServer server = startFromBootAlarm();
		Thread timer = null;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
				timer = thread;
			}
		}
		server.onDestroy();
		// The wait is bounded, so a timer that never stops fails the assertion instead of hanging
		// the test.
		timer.join(5000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void failedPollIsRetriedWhenNetworkComesBack() throws Exception {
		CoreServer server = startFromBootAlarm();
		// With only the initial empty object served, the request result is stored as false and
		// nothing is posted.
		poll(server);
		assertFalse(CoreServer.getRequestResult(app));
		assertEquals(0, shadowOf(notifications).size());

		serve("1.0", item("expanding", "url", "http://www.promo-apps.example/a"));
		// The connectivity broadcast makes the service poll again after the failed request, and
		// the once-a-day limit does not block this retry.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(notifications).size());
		assertTrue(CoreServer.getRequestResult(app));
	}
}
