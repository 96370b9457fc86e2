/*
 * WebView client for WebHelp whose onReceivedError override has an empty body, so page load errors
 * cause no reaction from this class.
 */
package com.ixrevel.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebHelpErrorClient extends WebViewClient {
    final WebHelp help;
    WebHelpErrorClient(WebHelp act) {
        help = act;
    }
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // skip error handling
    }
}
