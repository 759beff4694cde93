/*
 * Shows the help page bundled in the app's assets in a full-screen WebView that is built in code
 * instead of inflated from a layout.
 */
package com.zensator.games.boardgames.ludo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

public class HelpActivity extends Activity {

	private WebView webView = null;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// This must run before the next lines, because webView stays null until setupWebView
		// assigns it.
		setupWebView();
		webView.loadUrl("file:///android_asset/helpsite/index.html");
		webView.getSettings().setBuiltInZoomControls(true);
		setContentView(webView);
		
	}

	private void setupWebView() {
		// Create
		webView = new WebView(this);
		
		// Config
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
}
