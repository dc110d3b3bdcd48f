package mm.purchasesdk.core.j;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * Stand-in for the MM SDK's order request (see mm.purchasesdk.Purchase): no payment is taken;
 * it answers 401 (not paid), or 102 with the order's details when a test has set it paid.
 */
public final class a {
	private final String paycode;

	public a(Context context, String paycode, OnPurchaseListener listener) {
		this.paycode = paycode;
	}

	public void b(Context context, OnPurchaseListener listener) {
		if (!Purchase.isPaid()) {
			listener.onBillingFinish(401, null);
			return;
		}
		HashMap<String, String> orderInfo = new HashMap<String, String>();
		orderInfo.put("OrderId", UUID.randomUUID().toString());
		orderInfo.put("Paycode", paycode);
		listener.onBillingFinish(102, orderInfo);
	}
}
