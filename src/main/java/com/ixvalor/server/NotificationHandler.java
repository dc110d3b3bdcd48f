/*
 * Runs one poll per message 1, unless less than a day has passed since the last successful poll.
 * It builds a query URL from package name, version and channel, fetches it, records success or
 * failure, and turns each parsed item into at most one notification. The item's type and data
 * operator pick the action. startup launches an installed package. expanding opens a URL, or the
 * market page of a package that is not installed. upgrade offers a URL or market page when the
 * app's versionName differs from the reply's version. active launches an installed package while
 * first_run_everyday is false.
 */
package com.ixvalor.server;

import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;

final class NotificationHandler extends Handler {	
	final CoreServer server;
	
	NotificationHandler(CoreServer server) {
		this.server = server;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Query the server at most once every 24 hours
		long lastLaunchTime = server.getSharedPreferences("CoreServer_file", 0).getLong("last_launch_time", 0);
		// The time is stored only after a non-null reply, so failed polls never start the 24-hour
		// wait; with nothing stored (0) the first poll always proceeds.
		if ((System.currentTimeMillis() - lastLaunchTime) > 86400000L) {
			switch (msg.what) {
			case 1:
				try {					
					// If building the URL failed, the partial string still reaches httpGet, where
					// any failure yields null and marks the request as failed.
					String result = CoreServer.httpGet(buildQueryUrl("http://notify.example/cgi-bin/slotmachine_notification.py?").toString());	                
	                if (result != null) {
	                	// Success is recorded before parsing, so even an unparsable reply starts
	                	// the 24-hour wait and stops connectivity-triggered retries.
	                	server.getSharedPreferences("CoreServer_file", 0).edit().putLong("last_launch_time", System.currentTimeMillis()).commit();
	                	CoreServer.setRequestResult(server, true);
	                	ArrayList contentList = server.parseContents(result);   
		                int size = contentList.size();
		                // Looks up a drawable named icon in this app's resources; getIdentifier
		                // gives 0 if none exists.
		                int resId = server.getResources().getIdentifier("icon",
		                        "drawable", server.getPackageName());       
		                for (int i = 0; i < size; i++) {
		                    NotificationItem item = (NotificationItem) contentList.get(i);
		                    Notification notification = new Notification(resId,
		                            item.content, System.currentTimeMillis());
		                    // Per-item try: a missing key or other failure skips only that item,
		                    // not the rest of the list.
		                    try {
                                // Read before the type is checked, so an item without package_info
                                // is skipped whatever its type.
                                String packageName = item.data.getString("package_info");
                                if (TextUtils.equals(item.type, "startup")) {
                                    if (TextUtils.equals(item.data.getString("operator"), "package")
                                            && server.isPackageInstalled(packageName)) {
                                        server.showLaunchNotification(item.title,
                                                item.content, item.data, notification,
                                                item.id);
                                    }
                                } else if (item.type.equals("expanding")) {
                                    if (TextUtils.equals(item.data
                                            .getString("operator"), "url")) {
                                        server.showUrlNotification(item.title, item.content,
                                                item.data, notification, item.id);
                                    } else if (TextUtils.equals(item.data
                                            .getString("operator"), "package")
                                            && !server.isPackageInstalled(packageName)) {
                                        server.showMarketNotification(item.title,
                                                item.content, item.data, notification,
                                                item.id);
                                    }
                                } else if (TextUtils.equals(item.type, "upgrade")) {
                                    // server.version was just set from this reply by
                                    // parseContents.
                                    if (!server.matchesInstalledVersion(server.getPackageName(), server.version)) {
                                        if (TextUtils.equals(
                                                item.data.getString("operator"), "url")) {

                                            server.showUrlNotification(item.title,
                                                    item.content, item.data, notification,
                                                    item.id);
                                        } else if (TextUtils.equals(
                                                item.data.getString("operator"), "package")) {
                                            server.showMarketNotification(item.title,
                                                    item.content, item.data, notification,
                                                    item.id);
                                        }
                                    }
                                } else if (TextUtils.equals(item.type, "active")) {
                                    if (TextUtils.equals(item.data
                                            .getString("operator"), "package")) {
                                        if (server.isPackageInstalled(packageName)
                                                && !CoreServer.isFirstRunEveryday(server)) {
                                            server.showLaunchNotification(item.title,
                                                    item.content, item.data, notification,
                                                    item.id);
                                        }
                                        // Runs whether or not a notification was shown, so later
                                        // active items in this or later polls see false.
                                        CoreServer.setFirstRunEveryday(server, false);
                                    }
                                }                               
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
		                }
	                 } else {
		                // Storing false lets ConnectivityReceiver request another poll when a
		                // network becomes active.
		                CoreServer.setRequestResult(server, false);
	                 }
				}catch (Exception e) {
	                e.printStackTrace();
	            }
			}
		}
		super.handleMessage(msg);
	}
	
	/**
	 * Reads the integer LORRELIN_CHANNEL from the application meta-data as a string. A missing key
	 * gives "0" because getInt defaults to 0. Only an exception, such as absent meta-data, leaves
	 * channel null and returns the fallback.
	 */
	private String getChannel() {
        String channel = null;
        try {
            ApplicationInfo ai = server.getPackageManager().getApplicationInfo(
            		server.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            channel = String.valueOf(metaData.getInt("LORRELIN_CHANNEL"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (channel == null) {
            return "Unknow_Channel";
        }
        return channel;
	}
	
	/**
	 * Appends package, version and channel as query parameters after the base URL, giving for
	 * example package=a.b&version=1.0&channel=7. If reading PackageInfo throws, nothing has been
	 * appended yet and an empty builder is returned.
	 */
	private StringBuilder buildQueryUrl(String url) {
        StringBuilder query = new StringBuilder();
        try {
            PackageInfo pi = server.getPackageManager()
                    .getPackageInfo(server.getPackageName(), 0);
            query.append(url);
            query.append("package=" + server.getPackageName());
            query.append("&");
            query.append("version=" + pi.versionName);
            query.append("&");
            query.append("channel=" + getChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return query;
	}
}
