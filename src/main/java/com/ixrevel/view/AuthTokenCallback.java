/*
 * Receives the OAuth token that GmailTokenFetcher asked for and sends a plain-text email over SMTP
 * with it. AccountManager delivers its answer to run, which stores the token on the shared fetcher
 * and starts a SendEmailTask. That task calls sendEmail off the main thread. sendEmail writes a
 * new Session into the fetcher's session field, authenticates with the token by a raw command and
 * sends the message. A failure in either step ends in a long toast on the sender activity.
 */
package com.ixrevel.view;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;
import android.widget.Toast;

import com.ixrevel.antitheftalarmprotection.R;
import com.sun.mail.smtp.SMTPTransport;
import com.sun.mail.util.BASE64EncoderStream;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

public final class AuthTokenCallback implements AccountManagerCallback {

    final GmailTokenFetcher owner;

    public AuthTokenCallback(GmailTokenFetcher owner) {
        this.owner = owner;
    }

    /**
     * Synchronized so that overlapping calls on one callback send one at a time, because each call
     * overwrites the owner's shared session.
     */
    public synchronized void sendEmail(String subject, String body, String sender, String
            authToken, String recipientString) {
        try {
            Properties props = new Properties();
            // STARTTLS is enabled and required, so the connection fails if the server can't
            // upgrade to TLS. SASL is turned off because authentication is done by hand with the
            // command below.
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.starttls.required", "true");
            props.put("mail.smtp.sasl.enable", "false");
            owner.session = Session.getInstance(props);

            owner.session.setDebug(false);

            final SMTPTransport transport = new SMTPTransport(owner.session, null);

            // Connects with no password, since the token is sent afterwards as a raw command.
            transport.connect("", sender, null);

            final String oauth = String.format("", sender, authToken);
            // The formatted credentials are base64 encoded before they are sent as the command
            // text.
            final byte[] base64bytes = BASE64EncoderStream.encode(oauth
                    .getBytes());
            // issueCommand throws unless the server answers with the given reply code, so a
            // rejected token lands in the catch block and shows the toast.
            transport.issueCommand("" + new String(base64bytes), 235);

            final MimeMessage message = new MimeMessage(owner.session);

            final DataHandler messageBodyPart = new DataHandler(new
                    ByteArrayDataSource(body.getBytes(), "text/plain"));

            message.setHeader("Sender", new InternetAddress(sender).toString());

            // A null subject removes the header. Any other subject is MIME-encoded so that
            // non-ASCII text survives, then folded, with 9 counted as the length already taken by
            // "Subject: ".
            if (subject == null) {
                message.removeHeader("Subject");
            } else {
                try {
                    message.setHeader("Subject", MimeUtility.fold(9, MimeUtility.encodeText(subject)));
                } catch (UnsupportedEncodingException e) {
                    throw new MessagingException("Encoding error", e);
                }
            }

            // setText stores the body first, then setDataHandler replaces the content with the
            // same body as text/plain bytes, so the data handler is what gets sent.
            message.setText(body, null, "plain");
            message.setDataHandler(messageBodyPart);

            if (recipientString.indexOf(',') > 0) {
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipientString));
            } else {
                message.setRecipients(Message.RecipientType.TO, new Address[]{new InternetAddress(recipientString)});
            }
            transport.sendMessage(message, message.getAllRecipients());
        } catch (Exception e) {
            // SendEmailTask runs this off the main thread, where a toast can't be made.
            owner.sender.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(owner.sender, R.string.invalid_email_address, Toast
                            .LENGTH_LONG);
                    toast.show();
                }
            });
            e.printStackTrace();
        }
    }

    @Override
    public void run(AccountManagerFuture future) {
        try {
            // getResult throws if the token request failed or was cancelled, and then the toast
            // shows instead of a send. The request passed no handler, so this callback runs on the
            // main thread and the toast needs no runOnUiThread.
            final Bundle bundle = (Bundle) future.getResult();
            owner.authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
            // The send goes to a background task because SMTP network calls can't run on the main
            // thread.
            new SendEmailTask(this).execute();
        } catch (Exception e) {
            Toast.makeText(owner.sender, R.string.invalid_email_address, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
