/*
 * Turns payment SDK result flags into messages for the slot machine: flags 1, 9 and 15 send what
 * 1, and every other flag sends what 0 with a code under key_consumptionlose.
 */
package com.lorrelin.slotmachine.pay;

import android.os.Bundle;
import android.os.Message;

import com.unicom.dcLoader.Utils;

final class PayResultListener implements Utils.UnipayPayResultListener{
	final UnicomPayChannel payment;
	PayResultListener(UnicomPayChannel payment){
		super();
		this.payment=payment;
	}

	@Override
	public final void PayResult(String paycode, int flag, String desc)
	{
		Message msg;
		switch(flag){
		// Flags 9 and 15 fall through to the flag 1 branch, so all three are reported the same
		// way.
		case 9:
		case 15:
		case 1://成功				
			msg=new Message();
			msg.what=1;
			payment.machine.sendMessage(msg);
			break;
		case 2://失败
			msg=new Message();
			Bundle bundle=new Bundle();
			bundle.putInt("key_consumptionlose", 5);
			msg.what=0;
			msg.setData(bundle);
			payment.machine.sendMessage(msg);	
			break;
		// Code 2 here differs from code 5 for flag 2, so the machine can tell an explicit failure
		// from an unknown flag.
		default://所有未提及的返回码都认为是失败
			msg=new Message();
			bundle=new Bundle();
			bundle.putInt("key_consumptionlose", 2);
			msg.what=0;
			msg.setData(bundle);
			payment.machine.sendMessage(msg);	
			break;
		}
	}

}
