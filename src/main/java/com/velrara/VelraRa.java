/*
 * Static bridge between the native game library and Android: its native methods are implemented in
 * that library, and the rest serve purchases, saved progress, dialogs and device data. It holds
 * one shared context, set by initContext, that nearly every method reads. A purchase runs through
 * a buy...Coins method, spendScore, SlotMachine.recordConsumption and then Consumption, and the
 * result comes back through SlotMachine's handler to ConsumptionSuccess or ConsumptionLose. The
 * current score, coin count and order ID are static fields shared across these steps. Progress
 * lives in one private preferences file, and device and package details are returned as byte
 * arrays.
 */
package com.velrara;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.lorrelin.slotmachine.SlotMachine;
import com.game.easicube.slots2.my.cmcc.R;

import java.util.List;
import java.util.UUID;

public class VelraRa {

	/**
	 * Native check that decides whether Back opens the exit prompt; see
	 * SlotMachine.dispatchKeyEvent.
	 */
	public static native boolean IsCanExit();
	public static native void FinshAPP();

	/**
	 * Called by Consumption when an order starts; the fixed CNY string goes into toolIDName.
	 */
	public static native void BuyCoinsForCash(String orderID, String toolName, double toolPrice, String toolIDName, double coinsNumber, String userName);
	public static native void BuyCoinsSuccessedForCash(String orderID, String toolName, double toolPrice, String toolIDName, double coinsNumber, String userName);
	/**
	 * spendScore passes (1, -1), while ConsumptionLose passes its error as both arguments.
	 */
	public static native void BuyCoinsFailedForCash(int missionStatus, int errorReason);
	/**
	 * Name of the private preferences file that every getter and setter below uses.
	 */
	private static final String PRE_FILE = "rate_app_slotmachine_file";
	private static final String KEY_CHAPTER_MAX_INDEX = "chapter_max_index"; 
	private static final String KEY_LINE_COINS_LEVEL = "line_coins_level"; 
	private static final String KEY_LINES_NUMBER = "lines_number"; 


	public static int getScore()
	{
		return 0;
	}
	
	/**
	 * Null until initContext runs; methods that read it then throw unless they catch. SlotMachine
	 * sets it in onCreate, and purchase steps act only when it is a SlotMachine.
	 */
	static Context s_context = null;
	
	/**
	 * Price of the order in progress, set by each buy...Coins method and read by spendScore and
	 * ConsumptionSuccess.
	 */
	private static float currentScore = 0;
	public static void initOffers()
	{		
	}
	
	/**
	 * The six buy...Coins methods differ only in the serial number passed to spendScore. Each
	 * overwrites the shared score and coins first, so a second purchase before the first one's
	 * result replaces them.
	 */
	public static void buyFirstCoins(float currentScore, int currentCoins)
	{
		VelraRa.currentCoins = currentCoins;
		VelraRa.currentScore = currentScore;
		spendScore(1);
	}
	
	public static void buySecondCoins(float currentScore, int currentCoins)
	{
		VelraRa.currentCoins = currentCoins;
		VelraRa.currentScore = currentScore;
		spendScore(2);
	}
	
	public static void buyThirdCoins(float currentScore, int currentCoins)
	{
		VelraRa.currentCoins = currentCoins;
		VelraRa.currentScore = currentScore;
		spendScore(3);
	}
	
	public static void buyFourthCoins(float currentScore, int currentCoins)
	{
		VelraRa.currentCoins = currentCoins;
		VelraRa.currentScore = currentScore;
		spendScore(4);
	}
	
	public static void buyFifthCoins(float currentScore, int currentCoins)
	{
		VelraRa.currentCoins = currentCoins;
		VelraRa.currentScore = currentScore;
		spendScore(5);
	}
	
	public static void buySixthCoins(float currentScore, int currentCoins)
	{
		VelraRa.currentCoins = currentCoins;
		VelraRa.currentScore = currentScore;
		spendScore(6);
	}
	
	public static void buyUpdate()
	{
	}
	
	/**
	 * Makes a fresh order ID and starts the purchase through SlotMachine. If the context is not a
	 * SlotMachine, nothing happens and no callback follows. Any exception dismisses the loading
	 * dialog and reports BuyCoinsFailedForCash(1, -1).
	 */
	private static void spendScore(int serialID)
	{
		try
		{
			if (s_context instanceof SlotMachine) {
				// The ID is kept in m_talkingDataOrderIDString, which is read on the next line and
				// later by ConsumptionSuccess.
				createTalkingDataOrderID();
				((SlotMachine) s_context).recordConsumption(m_talkingDataOrderIDString, currentScore, currentCoins);
			}
		}
		catch (Exception e)
		{
			showDialog(false);
			VelraRa.BuyCoinsFailedForCash(1,-1);

		}
		
	}
	
	
	public static void Consumption(String orderID, String toolName, double toolPrice, String userName)
	{
		// The coin count comes from the shared field, not a parameter, so it is the one set by the
		// latest buy...Coins call.
		VelraRa.BuyCoinsForCash(orderID, toolName, toolPrice, "CNY", currentCoins, userName);
	}
	
	public static void ConsumptionLose(int error)
	{
		// Dismisses the loading dialog before notifying native code.
		showDialog(false);
		VelraRa.BuyCoinsFailedForCash(error,error);
	}
	
	/**
	 * Order ID of the latest purchase; empty until spendScore first runs.
	 */
	public static String m_talkingDataOrderIDString = "";
	
	private static String createTalkingDataOrderID() {
		UUID uuid = UUID.randomUUID();
		String str = uuid.toString();
		// Example: a random UUID prints as 36 characters with 4 hyphens; removing them leaves 32
		// hex digits, of which the first 24 are kept.
		m_talkingDataOrderIDString = str.replaceAll("-", "");
		m_talkingDataOrderIDString = m_talkingDataOrderIDString.substring(0, 24);
		return m_talkingDataOrderIDString;
	}
	
	
	public static void ConsumptionSuccess()
	{
		showDialog(false);
		// Reports with the stored order ID and score, then clears currentCoins, while currentScore
		// and the order ID keep their values.
		VelraRa.BuyCoinsSuccessedForCash(m_talkingDataOrderIDString,"金币",currentScore, "CNY", currentCoins, "移动MM");
		currentCoins = 0;
	}
	
	/**
	 * Coin count of the order in progress; reset to 0 after a success but not after a failure.
	 */
	private static int currentCoins = 0;
	
	public static void Rating()
	{
		try
		{
			// Opens the app's own store page; if no app handles the market scheme, the exception
			// is printed and nothing else happens.
			Uri uri = Uri.parse("market://details?id=" + s_context.getPackageName()); 
			Intent intent = new Intent("android.intent.action.VIEW", uri); 
			intent.addCategory(Intent.CATEGORY_BROWSABLE); 
			s_context.startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public static void contactUs() {
		try {
			Intent data = new Intent(Intent.ACTION_SEND);
			data.putExtra(
					Intent.EXTRA_EMAIL,
					new String[] {s_context.getString(R.string.contactus_email)});
			data.putExtra(Intent.EXTRA_SUBJECT, s_context.getString(R.string.contactus_email_title));
			data.setType("text/plain");
			// Needed because s_context is typed as a Context, and starting an activity from a
			// non-Activity context requires a new task.
			data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			s_context.startActivity(data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void initContext(final Context context)
	{
		s_context = context;
	}
	
	/**
	 * With isYes the box has two buttons, and the negative one does nothing; otherwise it has a
	 * single OK button, placed in the negative slot. Any exception while building or showing it is
	 * printed and swallowed.
	 */
	public static void showMessageBox(final String title, final String text, boolean isYes)
	{

		try
		{
			AlertDialog.Builder messageBox = new AlertDialog.Builder(s_context);
			if (isYes) {
				// The positive label joins two string resources with nothing between them, and its
				// click calls SlotMachine.onPurchaseAccepted.
				messageBox
						.setTitle(title)
						.setMessage(
								text)
						.setPositiveButton(
								s_context.getString(R.string.messagebox_free) + s_context.getString(R.string.unit),
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int which) {
										SlotMachine.onPurchaseAccepted();
									}

								})
						.setNegativeButton(
								s_context.getString(R.string.messagebox_cancel),
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								}).create().show();

			} else {
				messageBox
						.setTitle(title).setMessage(text)
						.setNegativeButton(s_context.getString(R.string.messagebox_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
							}
						}).create().show();
			}
		}catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	public static int getLanguageIndex()
	{
		return 0;
	}
	
	/**
	 * The stored string counts as unchanged only when it equals value. A missing or empty stored
	 * value always counts as changed. The key parameter is overwritten with the stored value.
	 */
	public static boolean isChangedStringKeyValue(String key, String value)
	{
		SharedPreferences sp = s_context.getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);
		key = sp.getString(key, "");
		if(key.length() <= 0 || (key.equals(value) == false))
			return true;
		else
			return false;
	}

	public static void saveStringKeyValue(String key, String value)
	{
		SharedPreferences s = s_context.getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);
		// commit writes synchronously before returning; every setter in this class does the same.
		s.edit().putString(key, value).commit();
	}
	
	public static int getMaxChapterIndexFromDisk() {
		SharedPreferences s = s_context.getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);
		// Returns 0 when the key has never been saved; the other int getters here use the same
		// default.
		return s.getInt(KEY_CHAPTER_MAX_INDEX, 0);
	}	
	
	public static void saveMaxChapterIndexToDisk(int index) {
		SharedPreferences s = s_context.getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);
		s.edit().putInt(KEY_CHAPTER_MAX_INDEX, index).commit();
	}
	
	public static int getLineCoinsLevelFromDisk() {
		SharedPreferences s = s_context.getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);
		return s.getInt(KEY_LINE_COINS_LEVEL, 0);
	}
	
	public static int getLinesNumberFromDisk() {
		SharedPreferences s = s_context.getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);
		return s.getInt(KEY_LINES_NUMBER, 0);
	}
	
	public static void saveLineCoinsLevelToDisk(int index) {
		SharedPreferences s = s_context.getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);
		s.edit().putInt(KEY_LINE_COINS_LEVEL, index).commit();
	}
	
	public static void saveLinesNumberToDisk(int index) {
		SharedPreferences s = s_context.getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);
		s.edit().putInt(KEY_LINES_NUMBER, index).commit();
	}
	
	/**
	 * Requires the phone-state permission. The string is encoded in the platform default charset,
	 * like every byte getter here. Falls back to a placeholder where there is no ID, as on a
	 * tablet without telephony.
	 */
	public static byte[] getDeviceId() {
		TelephonyManager telephonyManager = (TelephonyManager) s_context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String id = telephonyManager.getDeviceId();
		return (id == null ? "Unknow_DeviceId" : id).getBytes();
	}
	
	public static byte[] getPhoneNumber() {
		String tel = null;
		try {
			TelephonyManager telManager = (TelephonyManager) s_context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// An exception, a null number or an empty number all end in the placeholder below.
			tel = telManager.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tel == null || tel.length() == 0) {
			tel = "Unknow_PhoneNumber";
		}
		return tel.getBytes();
	}

	public static byte[] getWifiMac() {
		String macAdd = null;
		try {
			WifiManager wifi = (WifiManager) s_context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifi.getConnectionInfo();
			// As with the phone number, an exception or an empty result gives a placeholder.
			macAdd = wifiinfo.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (macAdd == null || macAdd.length() == 0) {
			macAdd = "Unknow_WifiMac";
		}
		return macAdd.getBytes();
	}
	
	public static byte[] getChannel() {
		String value = null;
		try {
			ApplicationInfo appInfo = s_context
					.getPackageManager()
					.getApplicationInfo(s_context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing key reads as 0 and becomes "0"; with no meta-data at all, metaData is
			// null, and the resulting exception leads to the placeholder.
			int metadata = appInfo.metaData.getInt("LORRELIN_CHANNEL");
			value = String.valueOf(metadata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (value == null || value.length() == 0) {
			value = "Unknow_Channel";
		}
		return value.getBytes();
	}
	
	public static byte[] getPackageName()
	{
		return s_context.getPackageName().getBytes();
	}
	
	public static byte[] getVersion()
	{
		PackageManager manager = s_context.getPackageManager();
		// Returned as null when the package lookup fails.
		byte[] info = null;
		try
		{
			PackageInfo packageInfo = manager.getPackageInfo(s_context.getPackageName(), 0);
			info = packageInfo.versionName.getBytes();

		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return info;
	}
	public static byte[] getPackageSignature() {
		String sig = null;
		// Scans the installed package list for this package and uses only its first signature; if
		// the package is not found, sig stays null and null is returned.
		List<PackageInfo> packageList = s_context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
		for (PackageInfo packinfo : packageList) {
			String packageName = packinfo.packageName;
			if (packageName.equals(s_context.getPackageName())) {
				sig = packinfo.signatures[0].toString();
				break;
			}
		}
		return sig == null ? null : sig.getBytes();
	}

	/**
	 * true posts message 3, the loading dialog with its timeout, and false posts message 4, which
	 * dismisses it; nothing is sent unless the context is a SlotMachine.
	 */
	private static void showDialog(boolean show) {
		if(s_context instanceof SlotMachine){
			Message message;
			if (show) {
				message = new Message();
				message.what = 3;
				((SlotMachine) s_context).sendMessage(message);
			} else {
				message = new Message();
				message.what = 4;
				((SlotMachine) s_context).sendMessage(message);
			}
		}
	}
}
