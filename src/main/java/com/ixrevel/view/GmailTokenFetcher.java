/*
 * Picks a Google account on the device and asks AccountManager for a mail OAuth token. The answer
 * goes to AuthTokenCallback, which fills in authToken and session here and then sends the email.
 * If there is no Google account, nothing is requested and email stays null.
 */
package com.ixrevel.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

public final class GmailTokenFetcher {

    final GmailSender sender;
    private final Activity activity;
    private final AccountManager accountManager;
    private Account account;

    public String email;
    public String authToken;

    /**
     * Replaced by AuthTokenCallback.sendEmail each time it sends.
     */
    javax.mail.Session session;

    public GmailTokenFetcher(GmailSender sender, Activity activity) {
        this.sender = sender;
        this.account = null;
        this.activity = activity;

        accountManager = AccountManager.get(this.activity);

        // the last Google account on the device is used
        final Account[] accounts = accountManager.getAccounts();
        for (Account account1 : accounts) {
            if (account1.type.equals("com.google")) {
                account = account1;
                email = account1.name;
            }
        }

        // The activity is passed in so that the system can show its account consent screen there
        // before the callback runs.
        if (account != null) {
            accountManager.getAuthToken(account, "oauth2:https://mail.google.com/", null,
                    this.activity, new AuthTokenCallback(this), null);
        }
    }
}
