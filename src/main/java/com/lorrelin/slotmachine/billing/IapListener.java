/*
 * Receives purchase SDK callbacks for the slot machine. Billing results are turned into a summary
 * string that is only printed to standard output, while success or failure is reported to the
 * SlotMachine. Init results go to an IapHandler as a message. Query and unsubscribe results are
 * only printed.
 */
package com.lorrelin.slotmachine.billing;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lorrelin.slotmachine.SlotMachine;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * Listens for the callback messages of the purchase SDK.
 */
public final class IapListener implements OnPurchaseListener {
	private final String tag = "IAPListener";

	private SlotMachine machine;
	private IapHandler handler;

	/**
	 * 
	 * @Description: IAPListener constructor
	 * 
	 */
	public IapListener(Context context, IapHandler handler) {
		// The context must be the SlotMachine activity itself, and anything else throws
		// ClassCastException here.
		machine = (SlotMachine) context;
		this.handler = handler;
	}

	/**
	 * 
	 * @Description: Billing result callback method
	 * 
	 * @param statusCode
	 *            102 or 104 means success
	 * @param orderInfo
	 *            Contain also other order information
	 */
	@Override
	public final void onBillingFinish(final int statusCode, HashMap orderInfo) {
		Log.d(tag, "billing finish, status code = " + statusCode);
		String result = "订购结果：订购成功";

		switch (statusCode) {

		case 102:
		case 104:

			// Each order field is appended only when present and non-blank after trim, in the
			// order LeftDay, OrderId, Paycode, TradeID, OrderType. Values are cast to String, so a
			// non-String value throws. Example: {OrderId "A1", Paycode " "} appends only the
			// OrderID part.
			if (((orderInfo != null && orderInfo.get("LeftDay") != null) && ((String) orderInfo
					.get("LeftDay")).trim().length() != 0)) {
				result += ",剩余时间 ： " + orderInfo.get("LeftDay");
			}
			if (orderInfo != null && orderInfo.get("OrderId") != null
					&& ((String) orderInfo.get("OrderId")).trim().length() != 0) {
				result += ",OrderID ： " + orderInfo.get("OrderId");
			}
			if (orderInfo != null && orderInfo.get("Paycode") != null
					&& ((String) orderInfo.get("Paycode")).trim().length() != 0) {
				result += ",Paycode:" + orderInfo.get("Paycode");
			}
			if (orderInfo != null && orderInfo.get("TradeID") != null
					&& ((String) orderInfo.get("TradeID")).trim().length() != 0) {
				result += ",tradeID:" + orderInfo.get("TradeID");
			}
			if (orderInfo != null && orderInfo.get("OrderType") != null
					&& ((String) orderInfo.get("OrderType")).trim().length() != 0) {
				result += ",ORDERTYPE:" + orderInfo.get("OrderType");
			}
			// Success is reported whatever fields were present, and the string built above only
			// goes to standard output.
			machine.notifyConsumptionSuccess();
			break;

		default:
			// Every status other than 102 and 104 counts as a failure and is reported with
			// argument 1.
			machine.notifyConsumptionLose(1);
			result = "订购结果：" + Purchase.getReason(statusCode);
			break;
		}

		System.out.println(result);
	}

	/**
	 * 
	 * @Description: Init result callback method
	 * 
	 * @param statusCode
	 *            init status code
	 */
	@Override
	public final void onInitFinish(int statusCode) {
		Log.d(tag, "Init finish, status code = " + statusCode);
		// obtainMessage binds the message to handler, so sendToTarget delivers it on the handler's
		// own thread with the reason text as obj.
		Message message = handler.obtainMessage(10000);
		message.obj = "初始化结果：" + Purchase.getReason(statusCode);
		message.sendToTarget();

	}

	/**
	 * 
	 * @Description: Query result callback method
	 * 
	 * @param cataloglists
	 *            Contains purchased item data
	 */
	@Override
	public final void onQueryFinish(int statusCode, HashMap cataloglists) {
		Log.d(tag, "license finish, status code = " + statusCode);
		String result = "查询成功,该商品已购买";

		switch (statusCode) {
		// Only 101 adds details, using the same non-blank rule as billing but only for LeftDay,
		// OrderId and Paycode. Every other code yields just the reason text.
		case 101: // item already ordered
			result = "查询成功,该商品已购买";
			if (((cataloglists != null && cataloglists.get("LeftDay") != null) && ((String) cataloglists
					.get("LeftDay")).trim().length() != 0)) {
				result += ",剩余时间 ： " + cataloglists.get("LeftDay");
			}
			if (cataloglists != null && cataloglists.get("OrderId") != null
					&& ((String) cataloglists.get("OrderId")).trim().length() != 0) {
				result += ",OrderID ： " + cataloglists.get("OrderId");
			}
			if (cataloglists != null && cataloglists.get("Paycode") != null
					&& ((String) cataloglists.get("Paycode")).trim().length() != 0) {
				result += ",Paycode:" + cataloglists.get("Paycode");
			}
			break;

		default:
			result = "查询结果：" + Purchase.getReason(statusCode);
			break;

		}

		System.out.println(result);
	}

	/**
	 * 
	 * @Description: cancel order result callback method
	 * 
	 * @param statusCode
	 *            unsubscribe status code
	 */
	@Override
	public final void onUnsubscribeFinish(final int statusCode) {
		String result = "退订结果：" + Purchase.getReason(statusCode);
		System.out.println(result);
	}

	/**
	 * The four download and apply hooks are required by OnPurchaseListener and do nothing here.
	 */
	@Override
	public final void onAfterApply() {
	}

	@Override
	public final void onAfterDownload() {
	}

	@Override
	public final void onBeforeApply() {
	}

	@Override
	public final void onBeforeDownload() {
	}

}
