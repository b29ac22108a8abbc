/*
 * Shows web pages in a full-screen dialog with no title, whose only content is a WebView with
 * JavaScript turned on.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-game web page: a full-screen dialog holding a WebView.
 */
public class SWebCenter extends Dialog {
	private final WebView webView;

	public SWebCenter(Activity activity) {
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
	}

	public void navigate(String url) {
		webView.loadUrl(url);
	}
}
