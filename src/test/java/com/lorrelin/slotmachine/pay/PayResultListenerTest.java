/*
 * Feeds each Unicom SDK result code through PayResultListener and checks the single line it
 * reports. Codes 1, 9 and 15 count as paid, 2 fails with code 5, and 3 and 0 fail with code 2. The
 * channel is initialised directly with init2 so that the listener has a SlotMachine to report
 * through.
 */
package com.lorrelin.slotmachine.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrelin.slotmachine.SlotMachineTest;

import nativegame.GameLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultListenerTest {

	@Test
	public void unicomResultCodes() throws Exception {
		UnicomPayChannel channel = new UnicomPayChannel();
		channel.init2(SlotMachineTest.start("460011234567890"));
		int[] codes = {1, 9, 15, 2, 3, 0};
		String[] reported = {"BuyCoinsSuccessedForCash", "BuyCoinsSuccessedForCash", "BuyCoinsSuccessedForCash",
				"BuyCoinsFailedForCash 5 5", "BuyCoinsFailedForCash 2 2", "BuyCoinsFailedForCash 2 2"};
		for (int i = 0; i < codes.length; i++) {
			GameLibrary.reports.clear();
			new PayResultListener(channel).PayResult("PRICING_POINT_ID_1", codes[i], "");
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, GameLibrary.reports.size());
			// The code and the reports form the failure message, so a mismatch shows which code
			// broke.
			assertTrue(codes[i] + ": " + GameLibrary.reports, GameLibrary.reports.get(0).startsWith(reported[i]));
		}
	}
}
