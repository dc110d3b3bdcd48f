package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the China Unicom billing SDK (billing is not here). pay takes no payment: it logs
 * the request and answers 2 (failed), or 1 (paid) when a test has called setPaid(true).
 * setBaseInfo keeps nothing and calls no server.
 */
public final class Utils {
	private static final Utils instance = new Utils();
	private static boolean paid;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, String desc);
	}

	public static Utils getInstances() {
		return instance;
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public void init(Context context, String appId, String cpCode, String cpId, String company,
			String phone, String gameName, String uid, UnipayPayResultListener listener) {
	}

	public void setBaseInfo(Context context, boolean a, boolean b, String url) {
	}

	public void pay(Context context, String pricingPointId, String thirdPartyPointId,
			String productName, String price, String orderId, UnipayPayResultListener listener) {
		Log.i("Utils", "pay " + pricingPointId + " " + thirdPartyPointId + " " + productName + " "
				+ price + " " + orderId);
		listener.PayResult(pricingPointId, paid ? 1 : 2, paid ? "支付成功" : "支付失败");
	}
}
