package mm.purchasesdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.core.l.d;

/**
 * Stand-in for the MM SDK's order dialog (see mm.purchasesdk.Purchase): its confirm button
 * (android.R.id.button1) sends the order through af.
 */
public class u extends Dialog {
	final Context mContext;
	final d b_5;
	final OnPurchaseListener b_3;

	public u(Context context, d order, OnPurchaseListener listener) {
		super(context);
		this.mContext = context;
		this.b_5 = order;
		this.b_3 = listener;
		setTitle("订购 " + order.l());
		Button confirm = new Button(context);
		confirm.setId(android.R.id.button1);
		confirm.setText("确认订购");
		confirm.setOnClickListener(new af(this));
		setContentView(confirm);
	}

	void n_3() {
		dismiss();
	}

	/**
	 * Keeps a second tap from sending the order again.
	 */
	static void access$2900(u dialog, View confirm) {
		confirm.setEnabled(false);
	}
}
