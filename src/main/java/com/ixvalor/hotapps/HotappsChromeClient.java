/*
 * Default Chrome client that only keeps a reference to its owning activity.
 */
package com.ixvalor.hotapps;

import android.webkit.WebChromeClient;

final class HotappsChromeClient extends WebChromeClient {
	final HotappsActivity activity;

	HotappsChromeClient(HotappsActivity activity) {
		this.activity = activity;
	}
}
