/*
 * Button subclass that builds a state-dependent background from two drawable resource ids: the
 * first for normal and the second for both pressed and focused.
 */
package com.ixvalor.hotapps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

class MyButton extends Button {

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * idInfo must hold at least two resource ids, and a null or shorter array throws. States are
	 * tried in insertion order and the first match wins, so an enabled, focused button gets the
	 * focused drawable. EMPTY_STATE_SET matches anything, so it stays last as the fallback.
	 */
	public final StateListDrawable createStateDrawable(int[] idInfo) {
		StateListDrawable bg = new StateListDrawable();

		Drawable normal = getResources().getDrawable(idInfo[0]);
		Drawable pressed = getResources().getDrawable(idInfo[1]);
		Drawable focused = getResources().getDrawable(idInfo[1]);

		bg.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
		bg.addState(View.ENABLED_FOCUSED_STATE_SET, focused);
		bg.addState(View.ENABLED_STATE_SET, normal);
		bg.addState(View.FOCUSED_STATE_SET, focused);
		bg.addState(View.EMPTY_STATE_SET, normal);

		return bg;
	}
}
