package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the MM purchase SDK's listener (see Purchase).
 */
public interface OnPurchaseListener {
	void onInitFinish(int statusCode);

	void onBillingFinish(int statusCode, HashMap orderInfo);

	void onQueryFinish(int statusCode, HashMap cataloglists);

	void onUnsubscribeFinish(int statusCode);

	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();
}
