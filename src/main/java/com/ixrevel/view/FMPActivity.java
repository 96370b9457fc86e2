/*
 * Drives a screen where the owner enters a name, up to three phone numbers and up to three e-mail
 * addresses, sees the current SIM details, saves them together with the SIM serial, and sends a
 * test e-mail with an optional SMS. Clicks go through onClick, which checks one of two runtime
 * permission groups before picking a contact, saving or testing. Request code 16 covers location,
 * accounts, phone state and SMS; code 17 covers contacts. onRequestPermissionsResult resumes the
 * same action once the group is granted. The stored pro flag switches between the lite and pro
 * layouts, and ads and in-app billing are set up only in lite. Small listener classes keep a
 * reference to the activity and call back into its package-private fields and methods.
 */
package com.ixrevel.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixrevel.ATAApp;
import com.ixrevel.billing.BillingHelper;
import com.ixrevel.billing.BillingResult;
import com.ixrevel.billing.InventoryListener;
import com.ixrevel.billing.Purchase;
import com.ixrevel.billing.SetupListener;
import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.util.AlarmSettings;
import com.ixrevel.util.NetworkUtils;
import com.ixrevel.util.SmsEmailSender;
import com.ixrevel.background.SimChangeMonitor;

import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FMPActivity extends Activity implements View.OnClickListener {

    /**
     * Receives the result of the gopro purchase started from onClick; it is created with the
     * activity, so it exists before billing does.
     */
    final com.ixrevel.billing.PurchaseListener purchaseListener = new PurchaseListener(this);
    /**
     * Given to queryInventory once billing setup succeeds, so a purchase made earlier can be
     * restored.
     */
    final InventoryListener purchaseObserver = new PurchaseRestoredListener(this);
    /**
     * adsDisabled is set when setupAds hides ads, which makes showInterstitialAd do nothing.
     * purchaseDone means billing setup finished successfully, not that anything was bought.
     * locationWarningShown stops the GPS warning from repeating once the owner has chosen to go on
     * without it.
     */
    boolean adsDisabled, testSent, purchaseDone, initialized, locationWarningShown;
    EditText phone1Edit, phone2Edit, phone3Edit, email1Edit, email2Edit, email3Edit;
    AlarmSettings settings;
    String emailRecipients,emailBody;
    private EditText ownerEdit;
    TextView saveButton;
    private TextView serialNumberView, operatorNameView, countryIsoView, imeiView;
    AdView adView;
    TelephonyManager telephonyManager;
    private SimStateListener simStateListener;
    /**
     * Remembers which pick button asked for the contacts permission (535, 536 or 537), so the
     * grant callback can open the picker for that same field.
     */
    private int contactPick = 535;
    BillingHelper billingHelper;
    /**
     * Built only on the ad branch of setupAds and shown by showInterstitialAd; it stays null when
     * ads are off.
     */
    com.droidapps.materialdialogs.MaterialDialog loadingDialog;
    com.droidapps.materialdialogs.MaterialDialog simInfoDialog;
    private ConnectivityManager connectivityManager;
    /**
     * Set by saveSettings, or when the SIM has no serial; onBackPressed uses it to decide between
     * saving and finishing.
     */
    private boolean detailsSaved;
    private LocationManager locationManager;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    Tracker tracker;

    /**
     * Each request code is tied to one field: 535 fills phone1Edit, 536 phone2Edit and 537
     * phone3Edit, and onActivityResult uses the same codes to write the picked number back. The
     * old error on that field is cleared before the picker opens. Any other code does nothing.
     */
    private void pickContact(int type) {
        switch (type) {
            case 535:
                Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                phone1Edit.setError(null);
                startActivityForResult(pickContactIntent, type);
                break;
            case 536:
                Intent pickContactIntent2 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                pickContactIntent2.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                phone2Edit.setError(null);
                startActivityForResult(pickContactIntent2, type);
                break;
            case 537:
                Intent pickContactIntent3 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                pickContactIntent3.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                phone3Edit.setError(null);
                startActivityForResult(pickContactIntent3, type);
                break;
        }
    }

    // Tracks the test, shows a progress dialog and sends the test e-mail (and SMS when requested)
    private void startTest(Boolean withSms) {
        // The timer is not stopped here; it is handed to FmpLocationListener along with the
        // dialog, and that listener decides when the progress run ends.
        Timer timer = new Timer();
        // The analytics category is the lite or pro category chosen by comparing the lite_package
        // resource with this package name, with "onTesting" appended.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(("com.ixrevel.antitheftalarmprotection".equals(getString(R.string.lite_package)) ? getString(R.string.analytics_category_lite) : getString(R.string.analytics_category_pro)) + "onTesting")
                .setAction(getString(R.string.analytics_action_Sms_Email)).build());
        // The dialog cannot be cancelled by a tap or the back key, so the owner stays on it until
        // the code that received it dismisses it.
        com.droidapps.materialdialogs.MaterialDialog progressDialog = new com.droidapps.materialdialogs.MaterialDialog.Builder(this).progress()
                .title("com.ixrevel.antitheftalarmprotection".equalsIgnoreCase(getString(R.string.pro_package)) ? R.string.app_name_pro : R.string.app_name_lite)
                .content(withSms.booleanValue() ? getString(R.string.sim_sms_email_progress) : getString(R.string.sim_only_email_progress))
                .canceledOnTouchOutside(false).cancelable(false).show();
        // Runs FmpDialogTimerTask at once and then every 190 ms against the same progress dialog.
        timer.scheduleAtFixedRate(new FmpDialogTimerTask(this, progressDialog), 0L, 190L);
        new SmsEmailSender().send(this, new FmpLocationListener(this, progressDialog, timer, withSms));
    }

    private static boolean isValidEmail(String email) {
        final String EMAIL_FORMAT = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

        Pattern pattern = Pattern.compile(EMAIL_FORMAT, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Empty fields are shown as the get_on_google_play text; saveSimInfo later finds those texts
     * and makes them clickable in lite.
     */
    private String getTextOrHint(EditText editView) {
        return (TextUtils.isEmpty(editView.getText().toString()) ? getString(R.string.get_on_google_play) : editView.getText().toString());
    }

    /**
     * Needs permission group 16, since it reads the device ID and SIM details; every caller checks
     * hasPermission(16) first. telephonyManager is set even for non-GSM phones, which is why
     * onResume does not call this again on them.
     */
    private void loadSimInfo() {
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        if (TelephonyManager.PHONE_TYPE_GSM == telephonyManager.getPhoneType()) {
            // Builds the test message text from the SIM details and the owner name; only this GSM
            // branch sets emailBody.
            emailBody = getString(R.string.test_mail) + "\n" + getString(R.string.play_store_link)
                    + "com.ixrevel.antitheftalarmprotection\n" + getString(R.string.sim_imei_no) + " " + telephonyManager.getDeviceId()
                    + "\n" + getString(R.string.sim_country_iso_code) + " " + telephonyManager.getSimCountryIso() + "\n"
                    + getString(R.string.sim_operator_name) + " " + telephonyManager.getSimOperatorName() + "\n" + String.format(getString(R.string.test_mail_UX_text), ownerEdit.getText().toString());
            // An empty or null serial is shown as an empty value instead of the word null.
            serialNumberView.setText(getString(R.string.sim_serial_no) + " " + (TextUtils.isEmpty(telephonyManager.getSimSerialNumber()) ? "" : telephonyManager.getSimSerialNumber()));
            operatorNameView.setText(getString(R.string.sim_operator_name) + " " + telephonyManager.getSimOperatorName());
            countryIsoView.setText(getString(R.string.sim_country_iso_code) + " " + telephonyManager.getSimCountryIso());
            imeiView.setText(getString(R.string.sim_imei_no) + " " + telephonyManager.getDeviceId());
            // A new listener is registered on every call. onResume calls this only while
            // telephonyManager is null, which limits repeat calls; onDestroy removes it.
            telephonyManager.listen(simStateListener = new SimStateListener(this), PhoneStateListener.LISTEN_SERVICE_STATE);
        } else {
            Toast.makeText(FMPActivity.this, R.string.sim_cdma_type_detected, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks at every network type and counts only connections named WIFI or MOBILE. isLoading true
     * means a background check: no dialog is shown. For example, with Wi-Fi up and mobile down it
     * returns true and shows nothing; with both down and isLoading false it shows the no-internet
     * dialog and returns false.
     */
    private boolean isNetworkAvailable(boolean isLoading) {

        final NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

        boolean isWifiUp = false;
        boolean isMobileUp = false;

        for (NetworkInfo networkInfo : networkInfos) {

            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))

                if (networkInfo.isConnected())

                    isWifiUp = true;

            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))

                if (networkInfo.isConnected())

                    isMobileUp = true;
        }

        // The dialog only informs the owner; the method still returns false, and
        // FmpWifiDialogListener handles the chosen button.
        if (!isWifiUp && !isMobileUp && !isLoading) {
            new com.droidapps.materialdialogs.MaterialDialog.Builder(this).title(android.R.string.dialog_alert_title).content(R.string.no_internet_content).positiveText(getString(android.R.string.ok)).positiveColor(ContextCompat.getColor(this, R.color.primary_color_light)).negativeText(getString(android.R.string.cancel)).negativeColor(ContextCompat.getColor(this, R.color.primary_color_light)).cancelable(true).callback(new FmpWifiDialogListener(this)).show();
        }

        return isMobileUp || isWifiUp;
    }

    /**
     * Ads run only when a network is up, the app is not pro, and Build.DEVICE is neither listed
     * name. Otherwise the banner and its border are hidden and adsDisabled is set. The loading
     * dialog is only built here; showInterstitialAd shows it later.
     */
    final void setupAds() {
        if (isNetworkAvailable(true) && !settings.isPro() && !Build.DEVICE.equalsIgnoreCase("vbox86p") && !Build.DEVICE.equalsIgnoreCase("vbox86tp")) {
            loadingDialog = new com.droidapps.materialdialogs.MaterialDialog.Builder(FMPActivity.this).title(R.string.app_name_lite).customView(R.layout.dialog_loading, true).canceledOnTouchOutside(false).cancelable(false).build();
            interstitialAd = new InterstitialAd(FMPActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new FmpAdListener(this));
            interstitialAd.setAdListener(new FmpAdLoadedListener(this));
            loadingDialog.setOnDismissListener(new FmpDismissListener(this));
        } else {
            adView.setVisibility(View.GONE);
            findViewById(R.id.adLayoutBorder).setVisibility(View.GONE);
            adsDisabled = true;
        }
    }

    /**
     * Below Android M every permission is granted at install, so both codes return true there.
     * Code 16 needs all four permissions granted, because the && group binds tighter than ||. Code
     * 17 needs only READ_CONTACTS. Any other code returns false.
     */
    private boolean hasPermission(int requestCode) {
        switch (requestCode) {
            case 16:
                return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || (ContextCompat.checkSelfPermission(FMPActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) == PackageManager.PERMISSION_GRANTED
                        && (ContextCompat.checkSelfPermission(FMPActivity.this, Manifest.permission.GET_ACCOUNTS)) == PackageManager.PERMISSION_GRANTED
                        && (ContextCompat.checkSelfPermission(FMPActivity.this, Manifest.permission.READ_PHONE_STATE)) == PackageManager.PERMISSION_GRANTED
                        && (ContextCompat.checkSelfPermission(FMPActivity.this, Manifest.permission.SEND_SMS)) == PackageManager.PERMISSION_GRANTED);
            case 17:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || ((ContextCompat.checkSelfPermission(FMPActivity.this, Manifest.permission.READ_CONTACTS)) == PackageManager.PERMISSION_GRANTED)) {
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }

    /**
     * A SIM with no serial takes the else branch: a toast is shown and detailsSaved is set, so a
     * later back press just finishes. Otherwise the inputs must pass validateInputs before
     * anything is stored.
     */
    private void saveSimInfo() {
        if (!TextUtils.isEmpty(telephonyManager.getSimSerialNumber())) {
            if (validateInputs()) {

                // The summary is built from the current fields before saveSettings stores them;
                // empty optional fields show the get_on_google_play text in their place.
                CharSequence summary = (getString(R.string.sim_owner) + ": " + ownerEdit.getText().toString()
                        + "\nPhone 1: " + phone1Edit.getText().toString()
                        + "\nPhone 2: " + getTextOrHint(phone2Edit)
                        + "\nPhone 3: " + getTextOrHint(phone3Edit)
                        + "\nEmail 1: " + email1Edit.getText().toString()
                        + "\nEmail 2: " + getTextOrHint(email2Edit)
                        + "\nEmail 3: " + getTextOrHint(email3Edit)
                        + "\nSim Serial: " + (TextUtils.isEmpty(telephonyManager.getSimSerialNumber()) ? "" : telephonyManager.getSimSerialNumber()));
                // Stores the fields and the SIM serial and sets detailsSaved before the summary
                // appears, so dismissing the dialog does not undo the save.
                saveSettings();

                // Holds the start offsets of the four get_on_google_play texts for Phone 2, Phone
                // 3, Email 2 and Email 3.
                int[] googlIndexes = {0, 0, 0, 0};

                // Only lite gets clickable texts; pro shows the summary as plain text.
                if ("com.ixrevel.antitheftalarmprotection".equalsIgnoreCase(getString(R.string.lite_package)) && !settings.isPro()) {
                    for (int i = 0; i < 4; i++) {
                        // Each search begins one character after the previous match, so repeated
                        // copies of the same text are found in order. For example, matches at 40,
                        // 70, 110 and 150 give spans covering 40 up to 40 plus the text length,
                        // and so on.
                        googlIndexes[i] = (i == 0 ? summary.toString().indexOf(getString(R.string.get_on_google_play), 0) : summary.toString().indexOf(getString(R.string.get_on_google_play), googlIndexes[i - 1] + 1));
                    }
                    summary = new SpannableString(summary);
                    for (int i = 0; i < 4; i++) {
                        ((SpannableString) summary).setSpan(new GooglePlaySpan(this),
                                googlIndexes[i],
                                (googlIndexes[i] + getString(R.string.get_on_google_play).length()), 0);
                    }
                }

                // The summary is selectable and closes on an outside tap; OK dismisses it through
                // SimInfoDialogListener.
                simInfoDialog = new com.droidapps.materialdialogs.MaterialDialog.Builder(FMPActivity.this).title(getString(R.string.sim_card_info)).content(summary)
                        .canceledOnTouchOutside(true).selectableContent().positiveText(getString(android.R.string.ok)).positiveColor(ContextCompat.getColor(this, R.color.primary_color_light))
                        .callback(new SimInfoDialogListener(this)).show();
            }
        } else {
            Toast.makeText(FMPActivity.this, getString(R.string.sim_cdma_type_detected), Toast.LENGTH_SHORT).show();
            detailsSaved = true;
        }
    }

    /**
     * If the system says no rationale is needed for any permission in the group, the system
     * request is made at once. Otherwise an explanation dialog is shown first, and its listener
     * handles the OK button.
     */
    private void requestPermission(int permission) {
        switch (permission) {
            case 16:
                if (!ActivityCompat.shouldShowRequestPermissionRationale(FMPActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(FMPActivity.this, Manifest.permission.GET_ACCOUNTS) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(FMPActivity.this, Manifest.permission.READ_PHONE_STATE) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(FMPActivity.this, Manifest.permission.SEND_SMS)) {
                    // The order of these four permissions matches grantResults indexes 0 to 3
                    // checked in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(FMPActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS}, 16);
                } else {
                    new com.droidapps.materialdialogs.MaterialDialog.Builder(FMPActivity.this).title(R.string.sim_request_permission).content(R.string.sim_allow_access).positiveText(getString(android.R.string.ok))
                            .positiveColor(ContextCompat.getColor(this, R.color.primary_color_light)).cancelable(false).canceledOnTouchOutside(false).callback(new FmpLocationPermissionDialogListener(this)).show();
                }
                break;
            case 17:
                if (!ActivityCompat.shouldShowRequestPermissionRationale(FMPActivity.this, Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(FMPActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 17);
                } else {
                    new com.droidapps.materialdialogs.MaterialDialog.Builder(this).title(R.string.sim_request_permission).content(R.string.sim_read_contacts).positiveText(getString(android.R.string.ok)).positiveColor(ContextCompat.getColor(this,
                            R.color.primary_color_light)).cancelable(false).canceledOnTouchOutside(false).callback(new FmpContactsPermissionDialogListener(this)).show();
                }
                break;
        }
    }

    /**
     * For the three pick codes, the first row of the returned contact is read and its NUMBER
     * column goes into the matching phone field; the cursor is closed whether or not a row was
     * found.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 535:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phone1Edit.setText(number);
                        }
                        c.close();
                    }
                }
                break;
            case 536:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phone2Edit.setText(number);
                        }
                        c.close();
                    }
                }
                break;
            case 537:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phone3Edit.setText(number);
                        }
                        c.close();
                    }
                }
                break;
        }
        // Every result, including the contact picks, is also offered to the billing helper. super
        // is called only when a helper exists and does not claim the result.
        if (billingHelper != null) {
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * There are three cases. With invalid input, the owner is offered exit anyway. With valid
     * input but no test sent, the owner is offered a test. Once a test is sent, unsaved details
     * are saved when permission group 16 is held, and otherwise the activity finishes. A save
     * shows its summary dialog and does not finish.
     */
    @Override
    public void onBackPressed() {
        if (!validateInputs()) {
            new com.droidapps.materialdialogs.MaterialDialog.Builder(FMPActivity.this).title(android.R.string.dialog_alert_title).content(R.string.sim_exit_no_details).positiveText(R.string.sim_btn_exit)
                    .positiveColor(ContextCompat.getColor(this, R.color.primary_color_light)).negativeText(android.R.string.cancel).negativeColor(ContextCompat.getColor(this, R.color.primary_color_light)).callback(new FmpExitDialogListener(this)).show();
        } else if (!testSent) {
            new com.droidapps.materialdialogs.MaterialDialog.Builder(FMPActivity.this).title(getString(android.R.string.dialog_alert_title)).content(getString(R.string.sim_test_content))
                    .positiveText(getString(R.string.sim_btn_test)).negativeText(getString(android.R.string.cancel)).positiveColor(ContextCompat.getColor(this, R.color.primary_color_light))
                    .negativeColor(ContextCompat.getColor(this, R.color.primary_color_light)).callback(new FmpBackDialogListener(this)).show();
        } else {
            if (!detailsSaved) {
                if (hasPermission(16))
                    saveSimInfo();
                else
                    finish();
            } else
                finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMob1:
                if (hasPermission(17)) {
                    pickContact(535);
                } else {
                    contactPick = 535;
                    requestPermission(17);
                }
                break;
            case R.id.btnMob2:
                if (hasPermission(17)) {
                    pickContact(536);
                } else {
                    contactPick = 536;
                    requestPermission(17);
                }
                break;
            case R.id.btnMob3:
                if (hasPermission(17)) {
                    pickContact(537);
                } else {
                    contactPick = 537;
                    requestPermission(17);
                }
                break;
            // Without permission group 16 the save button does nothing; no permission request is
            // made from here.
            case R.id.btnSave:
                if (hasPermission(16))
                    saveSimInfo();
                break;
            case R.id.btnTest:
                // sendTestMessage runs its own checks and requests permissions itself if they are
                // missing.
                sendTestMessage();
                break;
            case R.id.addRecipientsPhone:
            case R.id.addRecipientsEmail:
                // A purchase can start only after billing setup succeeded, which is what
                // purchaseDone marks, and only while online. The offline check also shows the
                // no-internet dialog.
                if (purchaseDone && isNetworkAvailable(false) && billingHelper != null)
                    billingHelper.launchPurchaseFlow(this, "com.ixrevel.antitheftalarmprotection.gopro", purchaseListener);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fmp);

        tracker = ((ATAApp) getApplication()).getTracker();
        // Sets the screen name for this hit to the lite or pro category plus the SIM-change screen
        // suffix, before the screen view is sent.
        tracker.set("&cd", ("com.ixrevel.antitheftalarmprotection".equals(getString(R.string.lite_package)) ? getString(R.string.analytics_category_lite) : getString(R.string.analytics_category_pro)) + getString(R.string.analytics_screen_simchange));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        settings = new AlarmSettings(this);
        adView = (AdView) findViewById(R.id.adView);
        ownerEdit = (EditText) findViewById(R.id.etOwnerInfo);
        phone1Edit = (EditText) findViewById(R.id.etMob1);
        phone2Edit = (EditText) findViewById(R.id.etMob2);
        phone3Edit = (EditText) findViewById(R.id.etMob3);
        TextView button1 = (TextView) findViewById(R.id.btnMob1);
        TextView button2 = (TextView) findViewById(R.id.btnMob2);
        TextView button3 = (TextView) findViewById(R.id.btnMob3);
        email1Edit = (EditText) findViewById(R.id.etEmail1);
        email2Edit = (EditText) findViewById(R.id.etEmail2);
        email3Edit = (EditText) findViewById(R.id.etEmail3);
        TextView testButton = (TextView) findViewById(R.id.btnTest);
        saveButton = (TextView) findViewById(R.id.btnSave);
        serialNumberView = (TextView) findViewById(R.id.tvSerialNo);
        operatorNameView = (TextView) findViewById(R.id.tvOperatorName);
        countryIsoView = (TextView) findViewById(R.id.tvCountryISOCode);
        imeiView = (TextView) findViewById(R.id.tvIMEIDetails);
        LinearLayout addRecipientsEmail = (LinearLayout) findViewById(R.id.addRecipientsEmail);
        LinearLayout addRecipientsPhone = (LinearLayout) findViewById(R.id.addRecipientsPhone);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        addRecipientsEmail.setOnClickListener(this);
        addRecipientsPhone.setOnClickListener(this);

        // Fills every field from stored settings, including fields hidden in lite, so a save
        // writes back what was loaded.
        ownerEdit.setText(settings.getOwnerName());
        phone1Edit.setText(settings.getPhone1());
        phone2Edit.setText(settings.getPhone2());
        phone3Edit.setText(settings.getPhone3());
        email1Edit.setText(settings.getEmail1());
        email2Edit.setText(settings.getEmail2());
        email3Edit.setText(settings.getEmail3());
        // Without the permission group, telephonyManager stays null; the save-button check below
        // and onResume depend on that.
        if (hasPermission(16))
            loadSimInfo();
        // Comparing the pro_package resource with this package name picks the pro layout for the
        // pro build.
        if ("com.ixrevel.antitheftalarmprotection".equalsIgnoreCase(getString(R.string.pro_package))) {
            showProLayout();
        }
        // SIM monitoring starts only when a serial was saved before, since there is nothing to
        // compare against otherwise.
        if (hasPermission(16) && !TextUtils.isEmpty(settings.getSimSerial())) {
            new SimChangeMonitor(this).start();
        }
        setupAds();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The save button is shown only when loadSimInfo ran, since saving needs telephonyManager.
        if (settings.isSaveButtonEnabled()) {
            if (telephonyManager != null) {
                saveButton.setVisibility(View.VISIBLE);
            }
        }
        // sendTestMessage reads locationManager, so it must be set before any test can start.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }

    }

    /**
     * Checks run in order: valid inputs, then GPS on (or the warning already shown), then a
     * network (the offline dialog is shown on failure), then permission group 16. If permissions
     * are missing they are requested, and a full grant calls this method again. Otherwise the
     * carrier-charges dialog is shown, and FMPDialogCallback receives the choice.
     */
    final void sendTestMessage() {
        if (validateInputs()) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationWarningShown) {
                new com.droidapps.materialdialogs.MaterialDialog.Builder(FMPActivity.this).title(R.string.sim_location_title).content(R.string.sim_location_content).positiveText(getString(android.R.string.ok))
                        .positiveColor(ContextCompat.getColor(this, R.color.primary_color_light)).negativeText(getString(android.R.string.cancel)).negativeColor(ContextCompat.getColor(this, R.color.primary_color_light))
                        .cancelable(false).canceledOnTouchOutside(false).callback(new LocationSettingsDialogListener(this)).show();
            } else if (isNetworkAvailable(false)) {

                if (hasPermission(16)) {
                    new com.droidapps.materialdialogs.MaterialDialog.Builder(this).title(getString(android.R.string.dialog_alert_title)).content(R.string.sim_carrier_charges).positiveText(getString(android.R.string.ok))
                            .positiveColor(ContextCompat.getColor(this, R.color.primary_color_light)).negativeText(getString(android.R.string.cancel)).negativeColor(ContextCompat.getColor(this, R.color.primary_color_light))
                            .cancelable(false).callback(new FMPDialogCallback(this)).show();
                } else {
                    requestPermission(16);
                }
            }
        }
    }

    /**
     * Writes all seven values, including fields hidden in lite, and the current SIM serial.
     * Callers must make sure telephonyManager is set.
     */
    final void saveSettings() {
        settings.setOwnerName(ownerEdit.getText().toString());
        settings.setPhone1(phone1Edit.getText().toString());
        settings.setPhone2(phone2Edit.getText().toString());
        settings.setPhone3(phone3Edit.getText().toString());
        settings.setEmail1(email1Edit.getText().toString());
        settings.setEmail2(email2Edit.getText().toString());
        settings.setEmail3(email3Edit.getText().toString());
        settings.setSimSerial(telephonyManager.getSimSerialNumber());
        detailsSaved = true;
    }

    /**
     * Also saves the pro flag, so the next validateInputs requires all seven inputs and onResume
     * keeps this layout.
     */
    final void showProLayout() {
        settings.setPro(true);
        adView.setVisibility(View.GONE);
        findViewById(R.id.adLayoutBorder).setVisibility(View.GONE);
        findViewById(R.id.phone2LayoutHolder).setVisibility(View.VISIBLE);
        findViewById(R.id.phone3LayoutHolder).setVisibility(View.VISIBLE);
        findViewById(R.id.etEmail2).setVisibility(View.VISIBLE);
        findViewById(R.id.etEmail3).setVisibility(View.VISIBLE);
        findViewById(R.id.addRecipientsPhone).setVisibility(View.GONE);
        findViewById(R.id.addRecipientsEmail).setVisibility(View.GONE);
    }

    // Shows the loading dialog and schedules the interstitial ad for lite users who are online
    private void showInterstitialAd() {
        // Runs only when ads were not turned off and the app is lite and online, checked without
        // showing the offline dialog. When the dialog is missing, setupAds builds it but it is not
        // shown on this call. FmpDismissDialogRunnable runs one second later either way.
        if (!adsDisabled && !settings.isPro() && isNetworkAvailable(true)) {
            if (loadingDialog != null) {
                loadingDialog.show();
            } else {
                setupAds();
            }
            new Handler().postDelayed(new FmpDismissDialogRunnable(this), 1000L);
        }
    }

    /**
     * Starts from the expected count and subtracts one for each field that fails; every failing
     * field gets an error and every passing field has its error cleared. Phone fields are only
     * checked for being non-empty. For example, in lite with an empty owner and email "abc",
     * inputCount ends at 1, not 3, so the result is false.
     */
    private boolean validateInputs() {
        int expectedCount = settings.isPro() ? 7 : 3;
        int inputCount = expectedCount;

        if (TextUtils.isEmpty(ownerEdit.getText().toString())) {
            ownerEdit.setError(getString(R.string.sim_owner_hint));
            inputCount--;
        } else {
            ownerEdit.setError(null);
        }
        if (TextUtils.isEmpty(phone1Edit.getText().toString())) {
            phone1Edit.setError(getString(R.string.sim_mobile_error));
            inputCount--;
        } else {
            phone1Edit.setError(null);
        }
        if (TextUtils.isEmpty(email1Edit.getText().toString())) {
            email1Edit.setError(getString(R.string.sim_email_error));
            inputCount--;
        } else {
            if (isValidEmail(email1Edit.getText().toString())) {
                email1Edit.setError(null);
            } else {
                email1Edit.setError(getString(R.string.sim_email_error));
                inputCount--;
            }
        }
        // Pro requires all three phones and all three e-mails, and every e-mail must match the
        // pattern.
        if (settings.isPro()) {
            if (TextUtils.isEmpty(email2Edit.getText().toString())) {
                email2Edit.setError(getString(R.string.sim_email_error));
                inputCount--;
            } else {
                if (isValidEmail(email2Edit.getText().toString())) {
                    email2Edit.setError(null);
                } else {
                    email2Edit.setError(getString(R.string.sim_email_error));
                    inputCount--;
                }
            }
            if (TextUtils.isEmpty(email3Edit.getText().toString())) {
                email3Edit.setError(getString(R.string.sim_email_error));
                inputCount--;
            } else {
                if (isValidEmail(email3Edit.getText().toString())) {
                    email3Edit.setError(null);
                } else {
                    email3Edit.setError(getString(R.string.sim_email_error));
                    inputCount--;
                }
            }
            if (TextUtils.isEmpty(phone2Edit.getText().toString())) {
                phone2Edit.setError(getString(R.string.sim_mobile_error));
                inputCount--;
            } else {
                phone2Edit.setError(null);
            }
            if (TextUtils.isEmpty(phone3Edit.getText().toString())) {
                phone3Edit.setError(getString(R.string.sim_mobile_error));
                inputCount--;
            } else {
                phone3Edit.setError(null);
            }
        }

        return inputCount == expectedCount;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 16:
                // Only a grant of all four permissions continues: the SIM details are loaded
                // first, because sendTestMessage ends in a test that needs telephonyManager.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[3] == PackageManager.PERMISSION_GRANTED)) {
                    loadSimInfo();
                    sendTestMessage();
                } else {
                    // A rationale still being allowed for any of the four means the denial was not
                    // permanent, so only a toast is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(FMPActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(FMPActivity.this, Manifest.permission.GET_ACCOUNTS) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(FMPActivity.this, Manifest.permission.READ_PHONE_STATE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(FMPActivity.this, Manifest.permission.SEND_SMS)) {
                        Toast.makeText(FMPActivity.this, R.string.sim_allow_access, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(FMPActivity.this, R.string.approve_denied_perms, Toast.LENGTH_LONG).show();

                        // If user denies permanently jump to app settings
                        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        appSettings.setData(Uri.fromParts("package", this.getPackageName(), null));
                        startActivity(appSettings);
                    }
                }
                break;
            case 17:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // The grant fills the field whose button asked.
                    pickContact(contactPick);
                } else {
                    Toast.makeText(FMPActivity.this, R.string.perm_denied_manual, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume puts the lite layout back and sets up billing once while online, away from
        // the two listed emulators, and only while billing is not set up. Pro keeps the pro layout.
        if (!settings.isPro()) {
            settings.setPro(false);
            findViewById(R.id.phone2LayoutHolder).setVisibility(View.GONE);
            findViewById(R.id.phone3LayoutHolder).setVisibility(View.GONE);
            findViewById(R.id.etEmail2).setVisibility(View.GONE);
            findViewById(R.id.etEmail3).setVisibility(View.GONE);
            findViewById(R.id.addRecipientsEmail).setVisibility(View.VISIBLE);
            findViewById(R.id.addRecipientsPhone).setVisibility(View.VISIBLE);
            // The license key passed depends on whether this package is the lite package.
            if (NetworkUtils.isConnected(this) && !Build.DEVICE.equalsIgnoreCase("generic_x86_64") && !Build.DEVICE.equalsIgnoreCase("vbox86p") && !purchaseDone && billingHelper == null) {


                billingHelper = new BillingHelper(this, "com.ixrevel.antitheftalarmprotection".equalsIgnoreCase(getString(R.string.lite_package)) ?
                        "YOUR_LITE_LICENSE_KEY" : "YOUR_PRO_LICENSE_KEY");
                billingHelper.startSetup(new BillingSetupCallback(FMPActivity.this));
            }
        } else {
            showProLayout();
        }

        // When setupAds took the no-ads branch, loadingDialog stays null, so this call repeats on
        // every resume and reapplies the hidden state.
        if (loadingDialog == null) {
            setupAds();
        }

        // Picks up permissions granted while the activity was in the background, for example in
        // the app settings screen opened from onRequestPermissionsResult.
        if (hasPermission(16) && telephonyManager == null)
            loadSimInfo();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Billing is dropped only after its setup succeeded; onResume rebuilds it only while purchaseDone
        // is false.
        if (purchaseDone && billingHelper != null) {
            // Clearing purchaseDone also disables the add-recipients purchase buttons until setup
            // succeeds again on resume.
            purchaseDone = false;
            billingHelper.dispose();
            billingHelper = null;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // simStateListener is set only inside loadSimInfo, right after telephonyManager, so
        // telephonyManager is non-null here.
        if (simStateListener != null)
            telephonyManager.listen(simStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Carrier-charges choice: OK tests the e-mail and the SMS, Cancel the e-mail alone.
     */
    final void onDialogChoice(boolean withSms) {
        // The interstitial is scheduled before the test starts, so its loading dialog and the test
        // progress dialog can appear close together.
        showInterstitialAd();
        startTest(withSms);
    }

    /**
     * Static so that listener classes can close the loading dialog; the null check covers the
     * no-ads case, where the dialog was never built.
     */
    static void hideLoadingDialog(FMPActivity activity) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
    }

    /**
     * True when any of the three e-mail fields has text, including fields hidden in lite.
     */
    static boolean hasEmailRecipients(FMPActivity activity) {
        return !TextUtils.isEmpty(activity.email1Edit.getText().toString())
                || !TextUtils.isEmpty(activity.email2Edit.getText().toString())
                || !TextUtils.isEmpty(activity.email3Edit.getText().toString());
    }

    /**
     * The owner chose to go on without location: the GPS warning is not shown again and the test
     * counts as not sent yet.
     */
    static void resetTestState(FMPActivity activity) {
        activity.locationWarningShown = true;
        activity.testSent = false;
    }

    /**
     * Refreshes the SIM details shown when the phone's service state changes.
     */
    static final class SimStateListener extends PhoneStateListener {
        /**
         * Kept so the listener can reach the activity's telephonyManager and views.
         */
        final FMPActivity activity;
        SimStateListener(FMPActivity act) {
            activity = act;
        }
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            String serial = activity.telephonyManager.getSimSerialNumber();
            activity.serialNumberView.setText(activity.getString(R.string.sim_serial_no) + " " + (TextUtils.isEmpty(serial) ? "" : serial));
            activity.operatorNameView.setText(activity.getString(R.string.sim_operator_name) + " " + activity.telephonyManager.getSimOperatorName());
        }
    }

    /**
     * The "get on Google Play" text in the lite summary: opens the pro version's store page.
     */
    static final class GooglePlaySpan extends ClickableSpan {
        /**
         * Kept so the click can open the store page using the activity as the context.
         */
        final FMPActivity activity;
        GooglePlaySpan(FMPActivity act) {
            activity = act;
        }
        @Override
        public void onClick(View widget) {
            NetworkUtils.openStorePage(activity, activity.getString(R.string.pro_package));
        }
    }

    /**
     * Closes the saved-details summary.
     */
    static final class SimInfoDialogListener extends com.droidapps.materialdialogs.MaterialDialog.ButtonCallback {
        /**
         * Kept for the callback's constructor; onPositive uses only the dialog it is given.
         */
        final FMPActivity activity;
        SimInfoDialogListener(FMPActivity act) {
            activity = act;
        }
        public final void onPositive(com.droidapps.materialdialogs.MaterialDialog dialog) {
            super.onPositive(dialog);
            dialog.dismiss();
        }
    }

    /**
     * After billing setup the gopro purchase may start, and the inventory is queried to restore
     * a purchase made before.
     */
    static final class BillingSetupCallback implements SetupListener {
        /**
         * Kept so the result can reach the activity's billing helper and flags.
         */
        final FMPActivity activity;
        BillingSetupCallback(FMPActivity act) {
            activity = act;
        }
        public final void onSetupFinished(BillingResult result) {
            // A failed setup leaves purchaseDone false, so the purchase buttons stay inactive and
            // onResume may try setup again.
            if (result.isSuccess()) {
                activity.purchaseDone = true;
                // activity.billingHelper is the helper that started this setup, unless onStop
                // cleared it first, which happens only after purchaseDone was set.
                activity.billingHelper.queryInventory(activity.purchaseObserver);
            }
        }
    }

    /**
     * A paid gopro purchase shows the pro layout; a failed or other purchase changes nothing.
     */
    static final class PurchaseListener implements com.ixrevel.billing.PurchaseListener {
        /**
         * Kept so a paid purchase can switch the activity to the pro layout.
         */
        final FMPActivity activity;
        PurchaseListener(FMPActivity act) {
            activity = act;
        }
        public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
            // The SKU must match the one launched in onClick.
            if (result.isSuccess() && purchase.sku.equals("com.ixrevel.antitheftalarmprotection.gopro"))
                activity.showProLayout();
        }
    }
}
