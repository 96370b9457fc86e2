package com.ixrevel.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sends an alert e-mail from the phone's Google account: EMAIL_IDS holds the recipients joined
 * with commas, MESSAGE_DETAIL the text.
 */
public class GmailSender extends Activity {

    String recipients;
    String messageBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recipients = getIntent().getStringExtra("EMAIL_IDS");
        messageBody = getIntent().getStringExtra("MESSAGE_DETAIL");
        new GmailTokenFetcher(this, this);
        finish();
    }
}
