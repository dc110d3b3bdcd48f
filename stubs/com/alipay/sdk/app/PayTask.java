package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the 支付宝 billing SDK (billing is not here). pay takes no payment: it logs the
 * order and answers status 6001 (not paid), or 9000 (paid) when a test has called setPaid(true).
 */
public final class PayTask {
	private static boolean paid;

	public PayTask(Activity activity) {
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * Alipay's pay answers resultStatus={code};memo=..;result=..; this gives the bare code.
	 */
	public String pay(String orderInfo) {
		Log.i("PayTask", "pay " + orderInfo);
		return paid ? "9000" : "6001";
	}
}
