/*
 * Drives the activity's loading and error UI from WebView callbacks. The progress bar shows while
 * a page loads and hides when the page finishes or fails. A load error also swaps the WebView out
 * for the activity's error label, image and message. Links with the market scheme leave the
 * WebView for whatever app handles them.
 */
package com.ixvalor.hotapps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HotappsWebViewClient extends WebViewClient {
	final HotappsActivity activity;

	HotappsWebViewClient(HotappsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		this.activity.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		this.activity.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		this.activity.progressBar.setVisibility(View.GONE);

		view.setVisibility(View.GONE);

		this.activity.errorLabel.setVisibility(View.VISIBLE);
		this.activity.errorImage.setVisibility(View.VISIBLE);
		this.activity.errorMessage.setVisibility(View.VISIBLE);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handled = false;

		if (url != null && url.startsWith("market://")) {
			handled = true;
			Context context = view.getContext();

			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(url)));
		}

		return handled;
	}

}
