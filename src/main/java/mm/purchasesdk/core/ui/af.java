/*
 * Click handler that runs b on a new j.a when d.e() is false, then always clears via d.d(false),
 * n_3 and access$2900.
 */
package mm.purchasesdk.core.ui;

import android.view.View;

class af implements View.OnClickListener {
	
	final u a;
	
	af(u owner){
		super();
		this.a=owner;
	}

	@Override
	public void onClick(View v) {
		if(mm.purchasesdk.core.l.d.e()==false){
			new mm.purchasesdk.core.j.a(this.a.mContext, this.a.b_5.l(),
					this.a.b_3).b(this.a.mContext,this.a.b_3);
		}
		mm.purchasesdk.core.l.d.d(false);
		this.a.n_3();
		u.access$2900(this.a, v);
	}

}
