/*
 * Tests the static VelraRa calls that the native game makes: the rating and contact-us intents,
 * the two forms of message box, values saved to disk, and device facts. Device facts are returned
 * as arrays that are turned into text with new String. Each falls back to a fixed string starting
 * Unknow_ when the system has no value.
 */
package com.velrara;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lorrelin.slotmachine.SlotMachine;

import host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The calls that the native game makes, once SlotMachine has handed VelraRa its context.
 */
@RunWith(RobolectricTestRunner.class)
public class VelraRaTest {
	private Application app;

	@Before
	public void startGame() throws Exception {
		app = Phone.install(null);
		// Building SlotMachine is what hands VelraRa its context, so it must happen before any
		// VelraRa call.
		Robolectric.buildActivity(SlotMachine.class).setup();
	}

	@Test
	public void ratingOpensMarketAndContactUsWritesMail() {
		VelraRa.Rating();
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

		VelraRa.contactUs();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void messageBoxWithAndWithoutPurchaseButton() {
		// With the flag true, the box offers a free-coins positive button and a cancel button.
		// With false, a new dialog shows a single confirm button as the negative button, and the
		// positive button is not shown.
		VelraRa.showMessageBox("金币不足", "要领取金币吗？", true);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("要领取金币吗？", shadowOf(offer).getMessage());
		assertEquals("免费领取金币", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		VelraRa.showMessageBox("提示", "已保存", false);
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(offer, note);
		assertEquals("确定", note.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertFalse(note.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
	}

	@Test
	public void savedValuesStayAndStringKeysCompareWhole() {
		// A value never saved reads as 0.
		assertEquals(0, VelraRa.getMaxChapterIndexFromDisk());
		VelraRa.saveMaxChapterIndexToDisk(3);
		VelraRa.saveLineCoinsLevelToDisk(4);
		VelraRa.saveLinesNumberToDisk(9);
		assertEquals(3, VelraRa.getMaxChapterIndexFromDisk());
		assertEquals(4, VelraRa.getLineCoinsLevelFromDisk());
		assertEquals(9, VelraRa.getLinesNumberFromDisk());

		// A key never saved counts as changed. After saving, any differing value counts as
		// changed, including one that would only match as a pattern, so the whole literal string
		// is compared.
		assertTrue(VelraRa.isChangedStringKeyValue("user", "bob"));
		VelraRa.saveStringKeyValue("user", "bob");
		assertFalse(VelraRa.isChangedStringKeyValue("user", "bob"));
		assertTrue(VelraRa.isChangedStringKeyValue("user", "b.b"));
		assertTrue(VelraRa.isChangedStringKeyValue("user", "alice"));
	}

	@Test
	public void deviceFactsAndTheirFallbacks() throws Exception {
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		assertEquals("Unknow_DeviceId", new String(VelraRa.getDeviceId()));
		shadowOf(phone).setDeviceId("860000000000001");
		assertEquals("860000000000001", new String(VelraRa.getDeviceId()));
		assertEquals("Unknow_PhoneNumber", new String(VelraRa.getPhoneNumber()));
		shadowOf(phone).setLine1Number("13800000000");
		assertEquals("13800000000", new String(VelraRa.getPhoneNumber()));

		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0c:1d:2e:3f:40:51");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		assertEquals("0c:1d:2e:3f:40:51", new String(VelraRa.getWifiMac()));
		// A null MAC address falls back in the same way as a missing device id.
		shadowOf(wifi).setMacAddress(null);
		assertEquals("Unknow_WifiMac", new String(VelraRa.getWifiMac()));

		assertEquals("1001", new String(VelraRa.getChannel()));
		assertEquals(app.getPackageName(), new String(VelraRa.getPackageName()));
		assertEquals("1.0", new String(VelraRa.getVersion()));

		PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Replacing the package's signatures shows that getPackageSignature reads the first
		// signature at call time and returns its toString form.
		self.signatures = new Signature[] {new Signature("0a0b")};
		assertEquals(self.signatures[0].toString(), new String(VelraRa.getPackageSignature()));
	}
}
