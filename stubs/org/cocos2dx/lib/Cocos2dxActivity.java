package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Cocos2d-x engine's activity (the engine is not here): a plain Activity whose
 * screen only says where the native game would draw, and the engine's error dialog hook.
 */
public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText("Cocos2d-x stand-in: the native game draws here");
		setContentView(view);
	}

	/**
	 * Shows nothing, unlike Cocos2d-x, where this opens an alert dialog.
	 */
	public void showDialog(String title, String message) {
	}
}
