/*
 * Routes purchases for a China Mobile SIM. A price of 50 goes to the AlipayChannel held in next.
 * Other prices become a paycode that is posted as message 5 to SlotMachine's handler. That handler
 * passes the message back to handleMessage, so the MM Purchase order runs on the main thread. init
 * must run before any pay, because it builds the Purchase instance and the IapListener that order
 * uses.
 */
package com.lorrelin.slotmachine.pay;

import android.os.Bundle;
import android.os.Message;

import com.lorrelin.slotmachine.SlotMachine;
import com.lorrelin.slotmachine.billing.IapHandler;
import com.lorrelin.slotmachine.billing.IapListener;

import java.util.Arrays;

import mm.purchasesdk.Purchase;

/**
 * China Mobile, over the MM purchase SDK. IapListener reports the result.
 */
public final class MobileChannel extends PayChannel {
	private final int payMessageCode = 5;
	private final String keyPaycode = "key_paycode";
	private Purchase purchase;
	private IapListener listener;

	public MobileChannel() {
		this.next = new AlipayChannel();
	}

	@Override
	public final void init(SlotMachine machine) {
		super.init(machine);
		purchase = Purchase.getInstance();
		purchase.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
		listener = new IapListener(machine, new IapHandler(machine));
		purchase.init(machine, listener);
		this.channelName = "移动MM";
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == payMessageCode) {
			// By now the message has come through SlotMachine's handler, so this runs on the main
			// thread. purchase and listener must already have been set by init.
			purchase.order(this.machine, msg.getData().getString(keyPaycode), listener);
		}
	}

	@Override
	public final void pay(String transaction, float price, int coins) {
		// The cast truncates, so 50.9 is also forwarded to next.
		if ((int) price == 50) {
			// 50元交给下一个支付渠道处理
			this.channelName = "支付宝";
			this.next.pay(transaction, price, coins);
			return;
		}
		// Only 30, 10, 5, 2 and 1 map to a paycode; for example, 10.0 gives PAYCODE_10. Any other
		// price, such as 20, sends an empty paycode to the order.
		String paycode = Arrays.asList(30, 10, 5, 2, 1).contains((int) price) ? "PAYCODE_" + (int) price : "";
		this.channelName = "移动MM";
		Message msg = new Message();
		msg.what = payMessageCode;
		Bundle bundle = new Bundle();
		bundle.putString(keyPaycode, paycode);
		msg.setData(bundle);
		this.machine.sendMessage(msg);
	}
}
