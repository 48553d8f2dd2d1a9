/*
 * Opens the page named by the "url" extra in a WebView with JavaScript and DOM storage enabled,
 * filling the whole activity.
 */
package com.s.core.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" extra in one WebView; "translucent" makes its background
 * transparent.
 */
public class SWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		if (getIntent().getBooleanExtra("translucent", false)) {
			webView.setBackgroundColor(Color.TRANSPARENT);
		}
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
