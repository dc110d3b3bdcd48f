/*
 * Unicom payment channel in a chain of channels: pay maps a price to pricing-point IDs, or hands a
 * price of 50 to the next channel. It does not call the SDK directly. It posts the IDs in a what 5
 * message to the machine, and handleMessage, on receiving a what 5 message, calls the SDK pay with
 * a new PayResultListener. init must run before pay, since pay sends through this.machine.
 */
package com.lorrelin.slotmachine.pay;

import android.os.Bundle;
import android.os.Message;

import com.lorrelin.slotmachine.SlotMachine;
import com.unicom.dcLoader.Utils;

public final class UnicomPayChannel extends PayChannel {
	/**
	 * The what value shared by pay and handleMessage. It differs from the what values 0 and 1 that
	 * PayResultListener sends to the same machine.
	 */
	private final int payMessageCode=5;
	private final String keyPricingPointId="key_pricingPointId";
	private final String keyCoins="key_coins";
	private final String keyScore="key_score";
	private final String keyThirdPartyPointId="key_thirdpartypointid";
	private final String keyOrderId="key_orderid";
	public UnicomPayChannel(){
		// Any price this channel forwards, currently only 50, is paid through this channel.
		this.next=new AlipayChannel();
	}
	@Override
	public final String getChannelName() {
		return this.channelName;
	}

	@Override
	public final void init(SlotMachine machine){
		super.init(machine);
		Utils.getInstances().init(this.machine, "YOUR_APP_ID", "YOUR_CP_CODE", "YOUR_CP_ID",
				"示例游戏工作室", "000-00000000",
				"开心摇摇乐", "uid",new PayResultListener(this));
		this.channelName="中国联通";
	}
	@Override
	public final void handleMessage(Message msg){
		// The parent handler sees every message first; only what 5 is handled here.
		super.handleMessage(msg);
		switch(msg.what){
		case payMessageCode:
			Bundle bundle=msg.getData();
			String pricingPointId=bundle.getString(keyPricingPointId);
			String score=bundle.getString(keyScore);
			String coins=bundle.getString(keyCoins);
			String thirdPartyPointId=bundle.getString(keyThirdPartyPointId);
			String orderid=bundle.getString(keyOrderId);
			// The base info is set again before every SDK pay call.
			Utils.getInstances().setBaseInfo(this.machine, false, true, "http://203.0.113.10/");
			Utils.getInstances().pay(this.machine, pricingPointId,
					thirdPartyPointId, "购买"+coins+"金币", score, orderid,
					new PayResultListener(this));
			break;
		}
	}
	@Override
	public final void pay(String transaction, float price, int coins){
		String pricingPointId="";
		String thirdPartyPointId="";
		// The price is truncated by the cast, so 29.9 compares as 29 and matches no branch. An
		// unmatched price keeps empty IDs but is still posted.
		if((int)price==50){
			//50元交给下一个支付渠道处理
			this.channelName="支付宝";
			this.next.pay(transaction, price, coins);
			return;
		}else if((int)price==30){
			pricingPointId="PRICING_POINT_ID_30";
			thirdPartyPointId="THIRD_PARTY_POINT_ID_30";
		}else if((int)price==10){
			pricingPointId="PRICING_POINT_ID_10";
			thirdPartyPointId="THIRD_PARTY_POINT_ID_10";			
		}else if((int)price==5){
			pricingPointId="PRICING_POINT_ID_5";
			thirdPartyPointId="THIRD_PARTY_POINT_ID_5";
		}else if((int)price==2){
			pricingPointId="PRICING_POINT_ID_2";
			thirdPartyPointId="THIRD_PARTY_POINT_ID_2";
		}else if((int)price==1){
			pricingPointId="PRICING_POINT_ID_1";
			thirdPartyPointId="THIRD_PARTY_POINT_ID_1";
		}
		this.channelName="中国联通";
		Message msg=new Message();
		msg.what=payMessageCode;
		Bundle bundle=new Bundle();
		bundle.putString(keyPricingPointId, pricingPointId);
		bundle.putString(keyThirdPartyPointId, thirdPartyPointId);
		bundle.putString(keyCoins, String.valueOf(coins));
		// The score carries the truncated price, so 10.0 becomes "10".
		bundle.putString(keyScore, String.valueOf((int)price));
		bundle.putString(keyOrderId, transaction);
		msg.setData(bundle);
		this.machine.sendMessage(msg);
	}

}
