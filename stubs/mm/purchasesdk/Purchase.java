package mm.purchasesdk;

import android.content.Context;

import mm.purchasesdk.core.l.d;
import mm.purchasesdk.core.ui.u;

/**
 * Stand-in for the China Mobile MM purchase SDK (billing is not here). order opens the order
 * dialog (core.ui.u); its confirm button sends the order (core.j.a), which takes no payment and
 * answers unpaid unless a test has called setPaid(true).
 */
public final class Purchase {
	private static final Purchase instance = new Purchase();
	private static boolean paid;

	public static Purchase getInstance() {
		return instance;
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public static boolean isPaid() {
		return paid;
	}

	public static String getReason(int statusCode) {
		return (statusCode == 102 || statusCode == 104 ? "成功" : "失败") + "(" + statusCode + ")";
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(100);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		new u(context, new d(paycode), listener).show();
	}
}
