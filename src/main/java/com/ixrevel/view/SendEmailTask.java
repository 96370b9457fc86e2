/*
 * Runs the SIM-change email send in the background. The subject string, message body and
 * recipients come from GmailSender, and the account email and token come from GmailTokenFetcher.
 * All of them go to AuthTokenCallback.sendEmail.
 */
package com.ixrevel.view;

import android.os.AsyncTask;

import com.ixrevel.antitheftalarmprotection.R;

public final class SendEmailTask extends AsyncTask<Void, Integer, Void> {

    final AuthTokenCallback owner;

    public SendEmailTask(AuthTokenCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            owner.sendEmail(owner.owner.sender.getString(R.string.sim_change_detected), owner
                            .owner.sender.messageBody, owner.owner.email, owner.owner.authToken,
                    owner.owner.sender.recipients);
        } catch (Exception e) {
            // Errors are only printed here, because sendEmail already reports its own failures
            // with a toast.
            e.printStackTrace();
        }
        return null;
    }
}
