package com.ixrevel.view;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;
import android.widget.Toast;

import com.ixrevel.antitheftalarmprotection.R;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

public final class AuthTokenCallback implements AccountManagerCallback {

    final GmailTokenFetcher owner;

    public AuthTokenCallback(GmailTokenFetcher owner) {
        this.owner = owner;
    }

    public synchronized void sendEmail(String subject, String body, String sender, String
            authToken, String recipientString) {
        try {
            Properties props = new Properties();
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.starttls.required", "true");
            props.put("mail.smtp.sasl.enable", "false");
            owner.session = a.b.y.a(props);

            owner.session.a();

            final com.b.b.a.g transport = new com.b.b.a.g(owner.session);

            transport.b("", sender, null);

            final String oauth = String.format("", sender, authToken);
            final byte[] base64bytes = com.b.b.b.c_2.a(oauth
                    .getBytes());
            transport.a("" + new String(base64bytes), 235);

            final a.b.b.n message = new a.b.b.n(owner.session);

            final a.a.d_2 messageBodyPart = new a.a.d_2(new a.b
                    .c.a_2(body.getBytes(), "text/plain"));

            message.a("Sender", new a.b.b.g(sender).toString());

            if (subject == null) {
                message.c("Subject");
            } else {
                try {
                    message.a("Subject", a.b.b.s.a(9, a.b.b.s.a(subject)));
                } catch (UnsupportedEncodingException e) {
                    throw new a.b.p("Encoding error", e);
                }
            }

            a.b.b.m.a(message, body, "plain");
            message.a(messageBodyPart);

            if (recipientString.indexOf(',') > 0) {
                message.a(a.b.n.a, a.b.b.g.a(recipientString));
            } else {
                message.a(a.b.n.a, new a.b.a_2[]{new a.b.b.g(recipientString)});
            }
            transport.a(message, message.a());
        } catch (Exception e) {
            Toast toast = Toast.makeText(owner.sender, R.string.invalid_email_address, Toast
                    .LENGTH_LONG);
            toast.show();
            e.printStackTrace();
        }
    }

    @Override
    public void run(AccountManagerFuture future) {
        try {
            final Bundle bundle = (Bundle) future.getResult();
            owner.authToken = bundle.getString("authtoken");
            new SendEmailTask(this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
