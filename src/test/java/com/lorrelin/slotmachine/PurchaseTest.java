/*
 * Drives the native game's buy calls through the channel SlotMachine picks for the SIM, and checks
 * the lines reported back to GameLibrary. Each stub SDK's paid flag is reset before every test, so
 * a purchase fails unless the test turns its SDK's flag on. A purchase first reports
 * BuyCoinsForCash with the order id and channel name. It then reports either a success line or
 * BuyCoinsFailedForCash with a code: 1 for an unpaid MM order, 5 for Unicom or Alipay, and 2 when
 * there is no channel.
 */
package com.lorrelin.slotmachine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.lorrelin.slotmachine.pay.PayChannel;
import com.unicom.dcLoader.Utils;
import com.velrara.VelraRa;

import java.util.Arrays;
import java.util.List;

import mm.purchasesdk.Purchase;
import nativegame.GameLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The native game's buy calls, through SlotMachine and the channel that the SIM picks, back to
 * the native game.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Before
	public void unpaid() {
		Purchase.setPaid(false);
		Utils.setPaid(false);
		PayTask.setPaid(false);
	}

	/**
	 * Runs pending main-thread work, then puts the 24-character order id that VelraRa generated in
	 * place of ORDER in each expected line. This way the comparison covers the id without knowing
	 * it in advance.
	 */
	private static List<String> reports(String... expected) {
		shadowOf(Looper.getMainLooper()).idle();
		String order = VelraRa.m_talkingDataOrderIDString;
		assertEquals(24, order.length());
		return Arrays.asList(expected).stream().map(line -> line.replace("ORDER", order)).toList();
	}

	private static void confirmMmOrder() {
		// Clicks the positive button of the latest dialog, which is the MM order confirmation, and
		// lets the result arrive through the main looper.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chinaMobileOrderConfirmedInMmDialog() throws Exception {
		SlotMachine machine = SlotMachineTest.start("460001234567890");
		VelraRa.buyFirstCoins(1, 1000);
		shadowOf(Looper.getMainLooper()).idle();
		// pay2 has posted message 3, so the loading dialog stays up until the MM result arrives.
		assertTrue(machine.loadingDialog.isShowing());
		confirmMmOrder();
		assertFalse(machine.loadingDialog.isShowing());
		assertEquals(reports("BuyCoinsForCash ORDER 金币 1.0 CNY 1000.0 移动MM", "BuyCoinsFailedForCash 1 1"),
				GameLibrary.reports);

		GameLibrary.reports.clear();
		Purchase.setPaid(true);
		VelraRa.buyThirdCoins(10, 12000);
		confirmMmOrder();
		assertEquals(reports("BuyCoinsForCash ORDER 金币 10.0 CNY 12000.0 移动MM",
				"BuyCoinsSuccessedForCash ORDER 金币 10.0 CNY 12000.0 移动MM"), GameLibrary.reports);
		assertFalse(machine.loadingDialog.isShowing());
	}

	@Test
	public void chinaUnicomPaysAtItsPricingPoint() throws Exception {
		SlotMachineTest.start("460011234567890");
		VelraRa.buyFirstCoins(1, 1000);
		assertEquals(reports("BuyCoinsForCash ORDER 金币 1.0 CNY 1000.0 中国联通", "BuyCoinsFailedForCash 5 5"),
				GameLibrary.reports);
		// The Unicom stub logs its pay call under the tag Utils; the line must name pricing point
		// 1 and 1000 coins.
		assertTrue(ShadowLog.getLogsForTag("Utils").get(0).msg.startsWith("pay PRICING_POINT_ID_1 THIRD_PARTY_POINT_ID_1 购买1000金币 1 "));
	}

	@Test
	public void telecomAndFiftyYuanGoToAlipay() throws Exception {
		PayTask.setPaid(true);
		for (String sim : new String[] {"460031234567890", "460001234567890", "460011234567890"}) {
			SlotMachine machine = SlotMachineTest.start(sim);
			VelraRa.buySixthCoins(50, 80000);
			// For each SIM, a price of 50 is paid through Alipay, whose paid flag is on, and the
			// loading dialog closes afterwards. The SIM is passed as the assertion message, so a
			// failure names it.
			assertEquals(sim, reports("BuyCoinsForCash ORDER 金币 50.0 CNY 80000.0 支付宝",
					"BuyCoinsSuccessedForCash ORDER 金币 50.0 CNY 80000.0 移动MM"), GameLibrary.reports);
			assertFalse(machine.loadingDialog.isShowing());
		}
		PayTask.setPaid(false);
		SlotMachineTest.start("460031234567890");
		VelraRa.buySecondCoins(2, 2000);
		assertEquals(reports("BuyCoinsForCash ORDER 金币 2.0 CNY 2000.0 支付宝", "BuyCoinsFailedForCash 5 5"),
				GameLibrary.reports);
	}

	@Test
	public void noChannelFailsWithCodeTwo() throws Exception {
		SlotMachineTest.start(null);
		// With no SIM there is no channel, so the purchase fails with code 2 and no
		// BuyCoinsForCash line is reported.
		VelraRa.buyFourthCoins(5, 5500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("BuyCoinsFailedForCash 2 2"), GameLibrary.reports);
	}

	@Test
	public void loadingDialogClosesItselfAfterFifteenSeconds() throws Exception {
		SlotMachine machine = SlotMachineTest.start("460001234567890");
		VelraRa.buyFifthCoins(30, 40000);
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's 15-second timeout runs on real time. The test sleeps 14 s and checks the
		// dialog is still up, then sleeps 1.5 s more to pass 15 s.
		Thread.sleep(14000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(machine.loadingDialog.isShowing());
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(machine.loadingDialog.isShowing());
	}

	@Test
	public void activityResultReachesChannel() throws Exception {
		SlotMachine machine = SlotMachineTest.start(null);
		final int[] received = new int[2];
		// Replacing paymentChannel shows that SlotMachine passes activity results to whichever
		// channel is current, with the request and result codes unchanged.
		machine.paymentChannel = new PayChannel() {
			@Override
			public void pay(String transaction, float price, int coins) {
			}

			@Override
			public void handleActivityResult(int requestCode, int resultCode, Intent data) {
				received[0] = requestCode;
				received[1] = resultCode;
			}
		};
		Intent payment = new Intent("com.example.PAY");
		machine.startActivityForResult(payment, 3);
		shadowOf(machine).receiveResult(payment, 7, null);
		assertArrayEquals(new int[] {3, 7}, received);
	}
}
