/*
 * Drives the SIM-change screen through Robolectric, reaching FMPActivity from HomePage by the SIM
 * button and a PIN of 1234, and checks saving, contact picking, the test alert, the SIM-changed
 * broadcast and the pro upgrade. setUp gives the phone a ready GSM SIM with serial 8901, the same
 * serial that saveContacts stores, so only a later serial change counts as a new SIM. Outgoing
 * texts are read back through sms(), mail through a local SmtpServer or the GmailSender screen
 * that opens next, and dialogs through ShadowAlertDialog. tearDown waits out background timers
 * before it stops the alarm.
 */
package com.ixrevel.view;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.billing.store.PlayStore;
import com.ixrevel.util.AlarmHelper;
import com.ixrevel.util.AlarmSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import smtp.SmtpServer;

import static android.os.Looper.getMainLooper;
import static com.ixrevel.view.PinPatternLockTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SIM-change jobs (setup, test alert, SIM changed) and going pro there, from
 * HomePage with PIN 1234.
 */
@RunWith(RobolectricTestRunner.class)
public class FmpSimChangeTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Backed by the app's stored preferences, so tests can seed values before a screen opens and
     * read back what the screen saved.
     */
    AlarmSettings settings;
    TelephonyManager telephony;

    @Before
    public void setUp() {
        // Every media source reports a 3000 ms length and no preparation delay, so the shadow
        // MediaPlayer can prepare and play the alarm sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // With these permissions granted up front, the screens do not stop at a permission prompt;
        // the contacts test later revokes READ_CONTACTS itself to reach the request path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
        settings = new AlarmSettings(app);
        settings.markResetDone();
        settings.setTermsAccepted(true);
        // A PIN of 1234 with the PIN lock on routes the SIM button through PasswordPin, which is
        // the path fmp() expects.
        settings.setPassword("1234");
        settings.setPinLock(true);
        telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // The SIM must report READY and carry serial 8901; the save reads that serial, and the
        // SIM-change test compares the phone's serial against the stored one.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimSerialNumber("8901");
        // the host has no SMS service to name the SIM that texts: the phone's one SIM does
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        // Clearing the record of the last sent text means sms() returns null until the test itself
        // sends a text.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        // the host's networks carry no type name; a phone's say MOBILE or WIFI
        for (NetworkInfo network : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        // the test alert closes its progress dialog from a timer thread half a second later
        Thread.sleep(600);
        // Idling after the sleep runs whatever work was queued on the main looper in the meantime.
        // stopAlarm then silences any alarm a test left playing, so the sound does not carry into
        // the next test.
        shadowOf(getMainLooper()).idle();
        AlarmHelper.stopAlarm(app);
    }

    /** SIM button, then the PIN, as the owner opens the screen. */
    FMPActivity fmp() {
        // PinPatternLockTest.next hands back the started screen of the given class. Here it opens
        // the PIN screen and then the FMPActivity that the correct PIN leads to.
        PinPatternLockTest.home().findViewById(R.id.btnSimChange).performClick();
        PinPatternLockTest.type(next(PasswordPin.class), "1234");
        return next(FMPActivity.class);
    }

    /**
     * Stores the contact settings directly, as if the form had been saved before. The serial 8901
     * matches the SIM, so the SIM reads as unchanged until a test changes it.
     */
    void saveContacts() {
        settings.setOwnerName("Ann");
        settings.setPhone1("+15550001");
        settings.setEmail1("ann@example.com");
        settings.setSimSerial("8901");
    }

    /** The phone's Google account, with a mail token. */
    void googleAccount() {
        Account account = new Account("owner@gmail.com", "com.google");
        // The account is added to the shadow AccountManager and given a token for the mail scope,
        // so the mail path finds an account to send from.
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, "oauth2:https://mail.google.com/", "token");
    }

    static void fill(FMPActivity fmp, String owner, String email) {
        ((EditText) fmp.findViewById(R.id.etOwnerInfo)).setText(owner);
        fmp.phone1Edit.setText("+15550001");
        fmp.email1Edit.setText(email);
        // Phone one is always +15550001, and only the owner name and e-mail vary, which is enough
        // to reach the owner and e-mail checks in turn.
        fmp.findViewById(R.id.btnSave).performClick();
        // Idling lets the dialogs and field errors that the save posts appear before the test
        // asserts on them.
        shadowOf(getMainLooper()).idle();
    }

    /** What the phone texted last: "number: text", or null. */
    static String sms() {
        ShadowSmsManager.TextMultipartParams last = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        // The multipart parts are joined back into one string, so a long message compares as a
        // whole. The number prefix lets one assert check both the recipient and the text, as in
        // "+15550001: ..." followed by the body.
        return last == null ? null : last.getDestinationAddress() + ": " + String.join("", last.getParts());
    }

    /** The phone's contacts: one picked phone row. */
    public static final class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one NUMBER column with a single row, whatever the uri, projection
            // or selection, so any pick reads back as +15550009.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"+15550009"});
            return cursor;
        }

        /**
         * The other operations return fixed empty results, because the tests only ever query this
         * provider.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void saveValidatesStoresAndSummarises() {
        FMPActivity fmp = fmp();
        // An empty owner name is the first check that fails: the owner field's error is set to the
        // text of its own hint.
        fill(fmp, "", "ann@example.com");
        assertEquals(fmp.getString(R.string.sim_owner_hint), ((EditText) fmp.findViewById(R.id.etOwnerInfo)).getError());
        fill(fmp, "Ann", "ann@");
        assertEquals(fmp.getString(R.string.sim_email_error), fmp.email1Edit.getError());
        // After a rejected e-mail nothing is stored; the SIM serial stays empty because it is only
        // written on a successful save.
        assertEquals("", settings.getSimSerial());

        fill(fmp, "Ann", "ann@example.com");
        // A valid form stores all four values together, and the serial is read from the phone's
        // SIM rather than from the form.
        assertEquals("Ann+15550001ann@example.com8901",
                settings.getOwnerName() + settings.getPhone1() + settings.getEmail1() + settings.getSimSerial());
        Spanned summary = (Spanned) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        // The confirmation dialog's message is a Spanned that is expected to carry exactly four
        // GooglePlaySpan spans.
        assertEquals(4, summary.getSpans(0, summary.length(), FMPActivity.GooglePlaySpan.class).length);

        // a turned screen no longer hears the phone's service state
        TextView serial = fmp.findViewById(R.id.tvSerialNo);
        fmp.recreate();
        shadowOf(getMainLooper()).idle();
        shadowOf(telephony).setSimSerialNumber("8902");
        shadowOf(telephony).setServiceState(new ServiceState());
        shadowOf(getMainLooper()).idle();
        // The TextView was taken from the instance before recreate. It still ends in 8901 after
        // the serial changes to 8902 and a service state is pushed, which shows the old instance
        // no longer updates it.
        assertTrue(serial.getText().toString(), serial.getText().toString().endsWith("8901"));
    }

    @Test
    public void contactButtonPicksIntoPhoneOneOrAsksForPermission() {
        // Registering the provider under the contacts authority makes the activity's query on the
        // picked result read the single row from Contacts.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        FMPActivity fmp = fmp();
        fmp.findViewById(R.id.btnMob1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(fmp).getNextStartedActivityForResult();
        // The phone-one button starts the contact picker for a result with request code 535.
        assertEquals(535, pick.requestCode);
        // The result's data is Phone.CONTENT_URI, which the activity queries, so the provider's
        // one number lands in phone one.
        shadowOf(fmp).receiveResult(pick.intent, FMPActivity.RESULT_OK,
                new Intent().setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
        assertEquals("+15550009", fmp.phone1Edit.getText().toString());

        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        fmp.findViewById(R.id.btnMob2).performClick();
        // With READ_CONTACTS denied, the phone-two button asks for the permission with code 17
        // instead of opening the picker.
        assertEquals(17, shadowOf(fmp).getLastRequestedPermission().requestCode);
        // granted, the pick goes to the field whose button asked
        fmp.onRequestPermissionsResult(17, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Request code 536, one above phone one's 535, shows that the pick is aimed at phone two.
        assertEquals(536, shadowOf(fmp).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void testAlertTextsAndMailsTheLocation() throws Exception {
        saveContacts();
        googleAccount();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.12);
        // A last-known GPS fix at 51.5, -0.12 is what the map link in both the text and the mail
        // is expected to carry.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The local SMTP server listens on port 25 with a keystore from the stubs directory. It is
        // stopped in the finally block, so the port is freed even when an assertion fails.
        SmtpServer server = new SmtpServer(25, "stubs/smtp.jks", "changeit");
        try {
            FMPActivity fmp = fmp();
            fmp.findViewById(R.id.btnTest).performClick();
            // The positive answer on the confirmation dialog sends the text as well as the mail,
            // and the text goes to phone one.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            String link = "http://maps.google.com/maps?q=51.5,-0.12";
            assertTrue(sms(), sms().startsWith("+15550001: ") && sms().endsWith(link));

            next(GmailSender.class);
            // The mail arrives from another thread, so the loop polls up to 200 times at 50 ms
            // each, about ten seconds, and idles the main looper every round. If nothing arrives,
            // get(0) then fails the test.
            for (int wait = 0; server.received.isEmpty() && wait < 200; wait++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(50);
            }
            SmtpServer.Mail mail = server.received.get(0);
            assertEquals("[ann@example.com]", mail.recipients.toString());
            assertEquals(fmp.getString(R.string.sim_change_detected), mail.subject);
            assertTrue(mail.body, mail.body.endsWith(link));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancelMailsOnlyAndNoAccountSendsNothing() {
        saveContacts();
        FMPActivity fmp = fmp();
        fmp.findViewById(R.id.btnTest).performClick();
        // The negative answer still goes ahead with the alert: no text is sent, but the mail
        // sender opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // no fix within the minute: the alert goes out without a map link
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(sms());
        // The recipients string holds the saved address followed by two empty entries, one for
        // each unsaved address.
        assertEquals("ann@example.com, , ", next(GmailSender.class).recipients);
    }

    @Test
    public void mailThatFailsIsShown() throws InterruptedException {
        saveContacts();
        googleAccount();
        FMPActivity fmp = fmp();
        fmp.findViewById(R.id.btnTest).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        // no mail server answers
        next(GmailSender.class);
        String unsent = fmp.getString(R.string.invalid_email_address);
        // The failure arrives as a toast from a background send, so the loop polls for the toast
        // text up to 200 times at 50 ms each.
        for (int wait = 0; !unsent.equals(ShadowToast.getTextOfLatestToast()) && wait < 200; wait++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(unsent, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void declinedLocationThenCancelSendsNothing() {
        saveContacts();
        // With GPS turned off, the test alert adds a prompt about sending without the location.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        FMPActivity fmp = fmp();
        fmp.findViewById(R.id.btnTest).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative answer on the first dialog, the latest dialog is the send-anyway
        // prompt.
        AlertDialog sendAnyway = ShadowAlertDialog.getLatestAlertDialog();
        sendAnyway.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Declining the prompt opens no further dialog, and the prompt stays the latest one.
        assertEquals(sendAnyway, ShadowAlertDialog.getLatestAlertDialog());
        // asked again, the test goes on without the location warning
        fmp.findViewById(R.id.btnTest).performClick();
        assertEquals(fmp.getString(R.string.sim_carrier_charges), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void offlineShowsNoInternetAndSendsNothing() {
        saveContacts();
        FMPActivity fmp = fmp();
        for (NetworkInfo network : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            // The networks are disconnected only after the screen has opened, so the check happens
            // when the test button is pressed.
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        fmp.findViewById(R.id.btnTest).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(fmp.getString(R.string.no_internet_content), shadowOf(dialog).getMessage().toString());
        assertNull(sms());
        // Nothing is texted and no activity starts while the no-internet dialog is showing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // no Wi-Fi settings screen on this phone, nor a wireless one: nothing opens
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void changedSimAlertsAndLocksSameSimDoesNothing() {
        saveContacts();
        FMPActivity fmp = fmp();
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        // The same serial, 8901, arrives with the broadcast, so no text is sent and no screen
        // opens.
        shadowOf(getMainLooper()).idle();
        assertNull(sms());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(telephony).setSimSerialNumber("8902");
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        // The serial now differs from the stored 8901. Idling for a minute lets the location wait
        // run out before the alert is sent.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(sms(), sms().startsWith("+15550001: " + fmp.getString(R.string.sim_change_detected)));
        PasswordPin pin = next(PasswordPin.class);
        assertEquals("ann@example.com", next(GmailSender.class).recipients);
        // The PIN screen opens marked as coming from both a SIM change and a trigger, and the
        // alarm is playing.
        assertTrue(pin.fromSimChange && pin.fromTrigger && settings.isAlarmPlaying());
        // The correct PIN leads back to FMPActivity rather than staying on the lock.
        PinPatternLockTest.type(pin, "1234");
        next(FMPActivity.class);
    }

    @Test
    public void goProStaysLiteUnpaidAndAPaidInventoryRestoresPro() {
        FMPActivity fmp = fmp();
        fmp.findViewById(R.id.addRecipientsPhone).performClick();
        shadowOf(getMainLooper()).idle();
        // The click with nothing paid leaves the app on lite, and the phone-two layout stays
        // hidden.
        assertFalse(settings.isPro());
        assertEquals(View.GONE, fmp.findViewById(R.id.phone2LayoutHolder).getVisibility());

        // PlayStore.paid is static, so it is cleared in the finally block, keeping the purchase
        // from leaking into other tests even if opening the screen fails.
        PlayStore.paid.add("com.ixrevel.antitheftalarmprotection.gopro");
        try {
            fmp = fmp();
        } finally {
            PlayStore.paid.clear();
        }
        // Opening the screen with a paid item in the inventory restores pro and shows the
        // purchase_restored toast.
        assertEquals(fmp.getString(R.string.purchase_restored), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isPro());
        assertEquals(View.VISIBLE, fmp.findViewById(R.id.phone2LayoutHolder).getVisibility());
        // pro asks for all three phones and e-mails
        fill(fmp, "Ann", "ann@example.com");
        assertEquals(fmp.getString(R.string.sim_mobile_error), fmp.phone2Edit.getError());
        // The save fails on phone two, so nothing is stored and the serial stays empty.
        assertEquals("", settings.getSimSerial());
    }
}
