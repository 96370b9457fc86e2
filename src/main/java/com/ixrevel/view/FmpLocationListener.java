/*
 * Handles the outcome of a location lookup for a test alert. It completes the progress dialog and
 * builds the alert text, adding a map link when a position is known. It then posts email sending
 * to the UI thread and texts the stored phone numbers when the SIM is ready. Last, it saves
 * settings and posts the save-button update. Email and visibility work go through runOnUiThread in
 * that order, email first, while SMS sending runs on the calling thread.
 */
package com.ixrevel.view;

import android.location.Location;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.droidapps.materialdialogs.MaterialDialog;
import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.util.LocationResultListener;

import java.util.ArrayList;
import java.util.Timer;

final class FmpLocationListener extends LocationResultListener {
    final FMPActivity activity;
    final MaterialDialog dialog;
    final Timer timer;
    final Boolean sendSms;
    FmpLocationListener(FMPActivity act, MaterialDialog d, Timer t, Boolean withSms) {
        activity = act;
        dialog = d;
        timer = t;
        sendSms = withSms;
    }
    public final void onLocationResult(Location loc) {
        // While the dialog is still up, the progress timer is stopped, the bar is forced to 100
        // and closing waits 500 ms so the full bar is seen.
        if (dialog.isShowing()) {
            timer.cancel();
            dialog.setProgress(100);
            new Timer().schedule(new FmpLocationDismissTask(this), 500);
        }
        String message = activity.emailBody;
        // A null location still sends the body, just without a link; for lat 51.5 and lon -0.12
        // the text gains "q=51.5,-0.12".
        if (loc != null) {
            double lat = loc.getLatitude();
            double lon = loc.getLongitude();
            message += "\nhttp://maps.google.com/maps?q=" + lat + "," + lon;
        }
        activity.runOnUiThread(new FmpSendEmailRunnable(this, message));
        // send SMS
        if (sendSms) {
            // Only SIM_STATE_READY sends anything; every other SIM state falls out of the switch
            // with no SMS.
            switch (activity.telephonyManager.getSimState()) {
                case TelephonyManager.SIM_STATE_READY:
                    // SIM is available
                    try {
                        SmsManager smsManager = SmsManager.getDefault();
                        // divideMessage splits text longer than one SMS into parts that travel as
                        // one multipart message.
                        ArrayList<String> body = smsManager.divideMessage(message);
                        // The lite build without the pro purchase texts only the first number, and
                        // the pro build or a purchased pro texts all three; if neither holds, no
                        // SMS goes out.
                        if ("com.ixrevel.antitheftalarmprotection".equalsIgnoreCase(activity.getString(R.string.lite_package))
                                && !activity.settings.isProVersion()) {
                            smsManager.sendMultipartTextMessage(activity.phone1Edit.getText().toString(), null, body, null, null);
                        }
                        else if ("com.ixrevel.antitheftalarmprotection".equalsIgnoreCase(activity.getString(R.string.pro_package))
                                || activity.settings.isProVersion()) {
                            smsManager.sendMultipartTextMessage(activity.phone1Edit.getText().toString(), null, body, null, null);
                            smsManager.sendMultipartTextMessage(activity.phone2Edit.getText().toString(), null, body, null, null);
                            smsManager.sendMultipartTextMessage(activity.phone3Edit.getText().toString(), null, body, null, null);
                        }
                    }
                    catch (IllegalArgumentException iae) {
                        iae.printStackTrace();
                    }
                    break;
            }
        }
        // Saving happens after the sends; the visibility update is then queued behind the email
        // runnable on the UI thread.
        activity.saveSettings();
        activity.runOnUiThread(new FmpVisibilityRunnable(this));
    }
}
