/*
 * Opens a title-less screen whose web view loads the translation URL from resources, using a
 * client that holds this activity.
 */
package com.ixrevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.ixrevel.antitheftalarmprotection.R;

/**
 * Shows the translation help page in a web view
 *
 */
public class WebHelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_help);
		final WebView browser = (WebView) findViewById(R.id.webView);

		browser.setWebViewClient(new WebHelpErrorClient(this));
		browser.loadUrl(getString(R.string.translate_url));
	}
}
