/*
 * Pays one order through the Alipay SDK's PayTask on the calling thread and reports the outcome to
 * SlotMachine. Status 9000 counts as paid; any other status reports failure code 5.
 */
package com.lorrelin.slotmachine.pay;

import com.alipay.sdk.app.PayTask;

/**
 * The "支付宝" channel: each carrier channel's next.
 */
public final class AlipayChannel extends PayChannel {
	private final String paidStatus = "9000";

	@Override
	public final void pay(String transaction, float price, int coins) {
		this.channelName = "支付宝";
		// The float price is truncated for total_fee, so 1.5 is sent as 1.
		String status = new PayTask(this.machine).pay("out_trade_no=" + transaction
				+ "&total_fee=" + (int) price + "&subject=购买" + coins + "金币");
		if (paidStatus.equals(status)) {
			this.machine.notifyConsumptionSuccess();
		} else {
			this.machine.notifyConsumptionLose(5);
		}
	}
}
