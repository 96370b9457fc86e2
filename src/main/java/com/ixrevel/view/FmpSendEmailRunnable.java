/*
 * Runs on the UI thread after a location result. It hides the loading dialog, then, when
 * recipients exist, joins the three email fields and starts GmailSender with the addresses and
 * message. testSent records whether an email was handed off.
 */
package com.ixrevel.view;

import android.content.Intent;

final class FmpSendEmailRunnable implements Runnable {
    final FmpLocationListener parent;
    final String message;
    FmpSendEmailRunnable(FmpLocationListener fll, String msg) {
        parent = fll;
        message = msg;
    }
    public final void run() {
        FMPActivity.hideLoadingDialog(parent.activity);
        // send Email
        if (FMPActivity.hasEmailRecipients(parent.activity)) {
            parent.activity.emailRecipients = parent.activity.email1Edit.getText().toString() + ", " +
                    parent.activity.email2Edit.getText().toString() + ", " +
                    parent.activity.email3Edit.getText().toString();
            parent.activity.startActivity(new Intent(parent.activity, GmailSender.class)
                    .putExtra("EMAIL_IDS", parent.activity.emailRecipients)
                    .putExtra("MESSAGE_DETAIL", message));
            parent.activity.testSent = true;
        } else
            parent.activity.testSent = false;
    }
}
