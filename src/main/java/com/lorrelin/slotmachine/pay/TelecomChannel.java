/*
 * Forwards every purchase, whatever its price, to its AlipayChannel next and labels it with that
 * channel's name.
 */
package com.lorrelin.slotmachine.pay;

/**
 * China Telecom. No Telecom billing SDK is in the game, so every purchase goes to next.
 */
public final class TelecomChannel extends PayChannel {
	public TelecomChannel() {
		this.next = new AlipayChannel();
	}

	@Override
	public final void pay(String transaction, float price, int coins) {
		this.channelName = "支付宝";
		this.next.pay(transaction, price, coins);
	}
}
