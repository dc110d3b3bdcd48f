/*
 * A background service that polls a notification endpoint and turns its JSON reply into system
 * notifications. onCreate starts a timer whose PollTimerTask posts message 1 to the
 * NotificationHandler, first after five minutes and then hourly. It also registers a
 * ConnectivityReceiver that posts the same message when a network returns after a failed request.
 * The handler fetches through httpGet and parses with parseContents, which also sets version, then
 * calls the package checks and show methods here. State kept across runs lives in the
 * CoreServer_file preferences: the request result flag, first_run_everyday and the handler's last
 * launch time.
 */
package com.ixvalor.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreServer extends Service {
	

	/**
	 * Assigned in onCreate; the show methods use it, so they must not run before the service is
	 * created.
	 */
	private NotificationManager notificationManager;	
	String version;
	/**
	 * Bound to the looper of the thread that constructs the service, which the framework does on
	 * the main thread, so polls posted from the timer thread are handled there.
	 */
	Handler handler = new NotificationHandler(this);
    /**
     * 3,600,000 ms, one hour between polls.
     */
    private final int updateInterval = 3600000;    
    /**
     * 300,000 ms, five minutes before the first poll.
     */
    private final int initialDelay = 300000;
    private final int retryLimit = 1;
    private Timer timer = new Timer();	
    private TimerTask pollTask = new PollTimerTask(this); 
    private ConnectivityReceiver connectivityReceiver;
	
	/**
	 * Returns null for a null context, a missing ConnectivityManager or no active network; callers
	 * treat non-null as online.
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
  
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return null;
        return cm.getActiveNetworkInfo();
    }
	
	/**
	 * Uses the application context where it can be obtained so every caller reaches the same
	 * preferences file; commit writes synchronously before returning.
	 */
	public static void setFirstRunEveryday(Context context, boolean result) {
        try {
            context = context.getApplicationContext();
        } catch (Exception e) {

        }
        SharedPreferences pref = context.getSharedPreferences(
                "CoreServer_file", 0);
        Editor edit = pref.edit();
        edit.putBoolean("first_run_everyday", result);
        edit.commit();
    }
	
	/**
	 * Builds a launcher intent for the component named by the data's package_info and class_name
	 * and posts it under id; FLAG_AUTO_CANCEL removes it once tapped. A missing key throws
	 * JSONException before anything is posted.
	 */
	final void showLaunchNotification(String title, String content, JSONObject jsonData, Notification notification, int id) throws JSONException{
    	String packageName = jsonData.getString("package_info");
        String activityName = jsonData.getString("class_name");
        notification.defaults = Notification.DEFAULT_ALL;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(packageName, activityName);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, 0);
        notification.setLatestEventInfo(this, title, content, pendingIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(id, notification);
	}
	
	/**
	 * True only when the package is installed and its versionName equals versionName; a missing
	 * package gives false.
	 */
	boolean matchesInstalledVersion(String packageName, String versionName) {
        boolean matches = false;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            matches = (pi != null) && pi.versionName.equals(versionName);
        } catch (NameNotFoundException e) {
        }
        return matches;
	}
	
	/**
	 * Records whether the last poll got a reply, under the requst_result key that getRequestResult
	 * reads.
	 */
	public static void setRequestResult(Context context, boolean result) {
        try {
            context = context.getApplicationContext();
        } catch (Exception e) {

        }
        SharedPreferences pref = context.getSharedPreferences(
                "CoreServer_file", 0);
        Editor edit = pref.edit();
        edit.putBoolean("requst_result", result);
        edit.commit();
    }
	
	/**
	 * Posts a notification that, when tapped, views package_info parsed as a URI, such as a web
	 * address.
	 */
	final void showUrlNotification(String title, String content, JSONObject jsonData, Notification notification, int id) throws JSONException{
    	String data = jsonData.getString("package_info");
        if (data != null) {
            notification.defaults = Notification.DEFAULT_ALL;
            Uri uri = Uri.parse(data);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, 0);
            notification.setLatestEventInfo(this, title, content, pendingIntent);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(id, notification);
        }
	}
	
	/**
	 * Defaults to true, so until a poll has failed the connectivity receiver never triggers one.
	 */
	static boolean getRequestResult(Context context) {
        try {
            context = context.getApplicationContext();
        } catch (Exception e) {

        }
        SharedPreferences pref = context.getSharedPreferences(
                "CoreServer_file", 0);
        return pref.getBoolean("requst_result", true);
    }
	
	/**
	 * Works like showUrlNotification, but treats package_info as a package name and opens that
	 * package's market details page.
	 */
	final void showMarketNotification(String title, String content, JSONObject jsonData, Notification notification, int id) throws JSONException{
    	String data = jsonData.getString("package_info");
        if (data != null) {
            notification.defaults = Notification.DEFAULT_ALL;
            Uri uri = Uri.parse("market://details?id=" + data);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, 0);
            notification.setLatestEventInfo(this, title, content, pendingIntent);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(id, notification);
        }
	}
	
	/**
	 * Defaults to false when the flag was never stored.
	 */
	static boolean isFirstRunEveryday(Context context) {
        try {
            context = context.getApplicationContext();
        } catch (Exception e) {

        }
        SharedPreferences pref = context.getSharedPreferences(
                "CoreServer_file", 0);
        return pref.getBoolean("first_run_everyday", false);
    }

	
    /**
     * True when PackageManager knows the package; NameNotFoundException means it is not installed.
     */
    boolean isPackageInstalled(String packageName) {
        boolean result = false;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            result = pi != null;
        } catch (NameNotFoundException e) {
        }
        return result;
    }
    
    /**
     * Performs a blocking GET and returns the body decoded as UTF-8 only for status 200 with an
     * entity. Any other status, a missing entity or any exception gives null, which the handler
     * treats as a failed request.
     */
    static String httpGet(String url) {
        HttpResponse response = null;
        String httpString = null;
        try {
            HttpGet getRequest = new HttpGet(url);
            HttpClient httpClient = new DefaultHttpClient();
            response = httpClient.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
        		HttpEntity entity = response.getEntity();
                if (entity != null) {
                    httpString = EntityUtils.toString(entity, "UTF-8");
                }
            } 
            // Releases the client's connections; this is skipped when execute throws.
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return httpString;
    }
	
	/**
	 * Expects an object with a version string and a contents array whose entries carry content,
	 * type, data and title. Items parsed before a JSONException are kept, so bad input returns a
	 * partial or empty list, never null.
	 */
	final ArrayList parseContents(String result) {
        ArrayList contentList = new ArrayList();
        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONArray jsonArray = jsonObj.getJSONArray("contents");
            // Kept on the service for the handler's upgrade check; it changes only when parsing
            // reaches this line.
            version = jsonObj.getString("version");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJson = (JSONObject) jsonArray.opt(i);
                NotificationItem item = new NotificationItem(this);
                item.content = itemJson.getString("content");
                item.type = itemJson.getString("type");
                item.data = itemJson.getJSONObject("data");
                item.title = itemJson.getString("title");
                // Offsets the base id by the index so each item gets its own notification id, for
                // example item 2 gets 902627 + 2 = 902629. A later poll reuses these ids and
                // replaces the earlier notifications.
                item.id += i;
                contentList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentList;
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and runs only as a started service.
		return null;
	}
	
	@Override
	public void onCreate() {	
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The first poll comes after initialDelay, then every updateInterval, on the timer's own
		// thread.
		timer.schedule(pollTask, initialDelay, updateInterval);
        connectivityReceiver = new ConnectivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);    
        registerReceiver(connectivityReceiver, intentFilter);            
	}
	
	@Override
	public void onDestroy() {
        // Cancelling the timer stops further polls, and the receiver registered in onCreate is
        // unregistered so it is not leaked.
        timer.cancel();
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }
	
	@Override
	public void onStart(Intent intent, int startId) {		
		super.onStart(intent, startId);
	}
	
	
}
