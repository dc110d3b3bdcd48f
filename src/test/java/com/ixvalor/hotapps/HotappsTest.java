/*
 * Robolectric tests for the quit screens and the promotion web page. QuitActivity and QuitDialog
 * get the same extras from quitExtras, so both are checked against the same share text and button
 * colours. In both, the middle button shares, the right opens HotappsActivity and the left
 * confirms the quit. The web page test calls the WebViewClient callbacks directly to check
 * progress, error views and market links.
 */
package com.ixvalor.hotapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.easicube.slots2.my.cmcc.R;
import com.lorrelin.slotmachine.SlotMachine;
import com.lorrelin.slotmachine.SlotMachineTest;

import java.util.Arrays;
import java.util.Collections;

import nativegame.GameLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotappsTest {

	/** The README's example: the extras a game gives the quit screens. */
	static Intent quitExtras(Activity game) {
		Intent quit = new Intent(game, QuitActivity.class);
		quit.putExtra("key_share_title", "开心摇摇乐");
		quit.putExtra("key_share_msg", "一起来玩开心摇摇乐！");
		quit.putExtra("key_quit_promote_dialog_title_bg", android.R.color.holo_orange_dark);
		quit.putExtra("key_quit_promote_dialog_icon", R.drawable.icon);
		quit.putExtra("key_quit_promote_ad", android.R.color.holo_blue_light);
		// Each button extra is a pair of colour ids. The first is the colour when enabled and the
		// second the colour when pressed, as quitActivityButtons checks.
		quit.putExtra("key_quit_promote_leftbutton", new int[] {android.R.color.holo_red_dark, android.R.color.holo_red_light});
		quit.putExtra("key_quit_promote_middlebutton", new int[] {android.R.color.holo_green_dark, android.R.color.holo_green_light});
		quit.putExtra("key_quit_promote_rightbutton", new int[] {android.R.color.holo_blue_dark, android.R.color.holo_blue_light});
		return quit;
	}

	/**
	 * Checks that sharing went through a chooser that wraps a SEND intent whose subject and text
	 * match the share extras in quitExtras.
	 */
	private static void assertShares(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("开心摇摇乐", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("一起来玩开心摇摇乐！", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Puts the button's StateListDrawable into the given states and returns the colour of the
	 * drawable it then selects. The background must be a StateListDrawable of ColorDrawables;
	 * anything else throws ClassCastException here.
	 */
	private static int colorWhen(View button, int... state) {
		StateListDrawable background = (StateListDrawable) button.getBackground();
		background.setState(state);
		return ((ColorDrawable) background.getCurrent()).getColor();
	}

	@Test
	public void quitActivityButtons() throws Exception {
		SlotMachine game = SlotMachineTest.start(null);
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class, quitExtras(game)).setup().get();
		assertTrue(quit.findViewById(R.id.dialog_title_bg).getBackground() instanceof ColorDrawable);
		View left = quit.findViewById(R.id.left_button);
		// Passing only state_enabled selects the first colour of the pair; adding state_pressed
		// selects the second.
		int normal = colorWhen(left, android.R.attr.state_enabled);
		assertEquals(quit.getColor(android.R.color.holo_red_dark), normal);
		assertEquals(quit.getColor(android.R.color.holo_red_light), colorWhen(left, android.R.attr.state_pressed, android.R.attr.state_enabled));
		assertEquals(quit.getColor(android.R.color.holo_blue_dark), colorWhen(quit.findViewById(R.id.right_button), android.R.attr.state_enabled));

		quit.findViewById(R.id.middle_button).performClick();
		assertShares(shadowOf(quit).getNextStartedActivity());
		quit.findViewById(R.id.right_button).performClick();
		assertEquals(HotappsActivity.class.getName(), shadowOf(quit).getNextStartedActivity().getComponent().getClassName());
		left.performClick();
		// The left button confirms the quit: the activity sets result code 100 and finishes.
		assertEquals(100, shadowOf(quit).getResultCode());
		assertTrue(quit.isFinishing());
	}

	@Test
	public void quitDialogOverGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SlotMachine game = SlotMachineTest.start(null);
		QuitDialog dialog = new QuitDialog(game, quitExtras(game));
		dialog.setOnDismissListener(game);
		dialog.show();
		dialog.findViewById(R.id.middle_button).performClick();
		// The dialog's started activities are read from the application shadow, not from an
		// activity's shadow.
		assertShares(shadowOf(app).getNextStartedActivity());
		dialog.findViewById(R.id.right_button).performClick();
		assertEquals(HotappsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		dialog.dismiss();
		// Idling the main looper runs the game's dismiss listener, so a dismiss without
		// confirmation must leave GameLibrary's reports empty.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.emptyList(), GameLibrary.reports);

		dialog.show();
		dialog.findViewById(R.id.left_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isConfirmed());
		assertFalse(dialog.isShowing());
		// Only a confirmed dismiss reports FinshAPP to the game library.
		assertEquals(Arrays.asList("FinshAPP"), GameLibrary.reports);
	}

	@Test
	public void hotappsPageProgressErrorsAndMarketLinks() {
		Application app = RuntimeEnvironment.getApplication();
		HotappsActivity hotapps = Robolectric.buildActivity(HotappsActivity.class).setup().get();
		WebView page = hotapps.findViewById(R.id.webview);
		assertEquals("http://www.promo-apps.example/HotApps", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
		View progress = hotapps.findViewById(R.id.progress_bar);
		View[] errorViews = {hotapps.findViewById(R.id.error_label), hotapps.findViewById(R.id.dialog_view),
				hotapps.findViewById(R.id.error_image)};

		// The client is taken from the WebView shadow and its callbacks are called by hand, so no
		// page is really fetched.
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageStarted(page, "http://www.promo-apps.example/HotApps", null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(page, "http://www.promo-apps.example/HotApps");
		assertEquals(View.GONE, progress.getVisibility());
		for (View error : errorViews) {
			assertEquals(View.GONE, error.getVisibility());
		}
		// A load error hides the WebView and shows all three error views.
		client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://www.promo-apps.example/HotApps");
		assertEquals(View.GONE, page.getVisibility());
		for (View error : errorViews) {
			assertEquals(View.VISIBLE, error.getVisibility());
		}

		// market: links are handed to an outside activity and return true. Other http links return
		// false, so the WebView loads them itself and no activity is started.
		assertTrue(client.shouldOverrideUrlLoading(page, "market://details?id=com.example.game"));
		assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());
		assertFalse(client.shouldOverrideUrlLoading(page, "http://www.promo-apps.example/more"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
