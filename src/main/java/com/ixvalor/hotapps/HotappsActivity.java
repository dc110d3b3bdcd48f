/*
 * Hosts a full-screen WebView that loads a remote promotion page with JavaScript and plugins on
 * and zoom controls off. HotappsWebViewClient drives the progress bar and the error views, which
 * are kept here as package-private fields so that client can reach them. HotappsChromeClient is
 * attached but adds no behaviour. Each creation also reports one analytics event.
 */
package com.ixvalor.hotapps;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.unicom.dcLoader.R;

public class HotappsActivity extends Activity {

	private WebView webView;

	private WebChromeClient chromeClient = new HotappsChromeClient(this);
	private WebViewClient viewClient = new HotappsWebViewClient(this);
	/**
	 * Static, so the analytics session is started only once per process and is reused by later
	 * instances of this activity.
	 */
	private static GoogleAnalyticsTracker tracker;

	ProgressBar progressBar;
	TextView errorLabel;
	TextView errorMessage;
	ImageView errorImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		webView = (WebView) this.findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		settings.setBuiltInZoomControls(false);

		webView.setScrollContainer(false);

		webView.setWebViewClient(viewClient);
		webView.setWebChromeClient(chromeClient);

		// 加载需要显示的网页
		webView.loadUrl("http://www.promo-apps.example/HotApps");

		// loadUrl only starts the load, and the client callbacks that use these views run later on
		// the main thread, after onCreate has assigned them.
		progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);

		errorLabel = (TextView) this.findViewById(R.id.error_label);
		errorMessage = (TextView) this.findViewById(R.id.dialog_view);

		errorImage = (ImageView) this.findViewById(R.id.error_image);
		
		if(tracker==null) {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession("UA-XXXXXXXX-1", 
					this);
		}
		tracker.trackEvent("_trackEvent",  // Category
			this.getPackageName(), // Action
            "Click",       // Label
            1);             // Value
		// dispatch sends the queued event now instead of leaving it for a later dispatch.
		tracker.dispatch();
	}

}
