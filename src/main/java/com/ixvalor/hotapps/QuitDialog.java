/*
 * Dialog version of the same quit prompt, skinned from the intent passed to the constructor rather
 * than from an activity's launching intent. The caller shows the dialog and, once it is dismissed,
 * reads isConfirmed to learn whether the left button closed it. The middle button opens an email
 * chooser with the share title and message, and the right button opens HotappsActivity; neither of
 * them dismisses the dialog.
 */
package com.ixvalor.hotapps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.game.easicube.slots2.my.cmcc.R;

public final class QuitDialog extends Dialog implements View.OnClickListener {
	private MyButton leftButton;
	private MyButton middleButton;
	private MyButton rightButton;
	private ImageView titleBgView;
	private ImageView iconView;
	private ImageView adView;
	/**
	 * Starts false and is set only by the left button, so once true it stays true for the rest of
	 * this instance's life.
	 */
	private boolean confirmed;
	private String shareTitle;
	private String shareMessage;
	private Intent intent;

	public QuitDialog(Context context, Intent intent) {
		super(context);
		// May be null, and then onCreate skips all skinning and the share texts stay as new empty
		// strings.
		this.intent = intent;
	}

	public final boolean isConfirmed() {
		return confirmed;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotappsactivity);
		leftButton = (MyButton) findViewById(R.id.left_button);
		middleButton = (MyButton) findViewById(R.id.middle_button);
		rightButton = (MyButton) findViewById(R.id.right_button);
		titleBgView = (ImageView) findViewById(R.id.dialog_title_bg);
		iconView = (ImageView) findViewById(R.id.dialog_title);
		adView = (ImageView) findViewById(R.id.textView2);
		leftButton.setOnClickListener(this);
		middleButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		shareMessage = new String();
		shareTitle = new String();
		if (intent != null) {
			shareTitle = intent.getStringExtra("key_share_title");
			shareMessage = intent.getStringExtra("key_share_msg");
			int res = intent.getIntExtra("key_quit_promote_dialog_title_bg",
					-1);
			// -1 marks an absent extra, and in that case the layout's own background is kept.
			if (res != -1) {
				titleBgView.setBackgroundResource(res);
			}

			res = intent.getIntExtra("key_quit_promote_dialog_icon", -1);
			if (res != -1) {
				iconView.setBackgroundResource(res);
			}

			res = intent.getIntExtra("key_quit_promote_ad", -1);
			if (res != -1) {
				adView.setBackgroundResource(res);
			}

			try {
				int[] array;

				// Same [normal, pressed] array format as in QuitActivity, and one failure skips
				// every remaining button.
				array = intent.getIntArrayExtra("key_quit_promote_leftbutton");
				leftButton.setBackgroundDrawable(leftButton
						.createStateDrawable(array));

				array = intent
						.getIntArrayExtra("key_quit_promote_middlebutton");
				middleButton.setBackgroundDrawable(leftButton
						.createStateDrawable(array));

				array = intent.getIntArrayExtra("key_quit_promote_rightbutton");
				rightButton.setBackgroundDrawable(leftButton
						.createStateDrawable(array));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.left_button) {
			// Set before dismiss so that anything reacting to the dismissal already sees true.
			confirmed = true;
			dismiss();
		} else if (v.getId() == R.id.middle_button) {
			// feedback
			Context context = getContext();
			Intent emailIntent = new Intent(Intent.ACTION_SEND,
					Uri.parse("mailto:"));
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "" });
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
			emailIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);// body
			emailIntent.putExtra(Intent.EXTRA_CC, new String[] { "" });
			// getContext() must be an Activity here, because starting an activity from any other
			// context without FLAG_ACTIVITY_NEW_TASK fails.
			context.startActivity(
					Intent.createChooser(emailIntent, "Choose Email Client"));
		} else if (v.getId() == R.id.right_button) {
			Intent intent = new Intent(getContext(), HotappsActivity.class);
			getContext().startActivity(intent);
		}
	}
}
