package com.ixrevel.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.util.AlarmSettings;
import com.ixrevel.util.LocationResultListener;
import com.ixrevel.util.SmsEmailSender;
import com.ixrevel.view.GmailSender;

/**
 * Watches the SIM. When the SIM serial differs from the one saved on the SIM-change screen, the
 * saved numbers get an SMS and the saved addresses an e-mail with the location, and the lock
 * screen opens as a trigger so the alarm sounds until the owner unlocks. The same serial sends
 * nothing.
 */
public class SimChangeMonitor extends BroadcastReceiver {

    // one monitor a process: a new start replaces the last one
    private static SimChangeMonitor registered;

    private final Context context;

    public SimChangeMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        // a monitor of an earlier application object is not registered here
        if (registered != null && registered.context == context)
            context.unregisterReceiver(registered);
        registered = this;
        IntentFilter filter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String serial = telephonyManager.getSimSerialNumber();
        AlarmSettings settings = new AlarmSettings(context);
        if (TextUtils.isEmpty(serial) || TextUtils.isEmpty(settings.getSimSerial())
                || serial.equals(settings.getSimSerial()) || serial.equals(settings.getAlertedSerial()))
            return;
        // a new serial is reported once, whatever number of SIM state broadcasts follow
        settings.setAlertedSerial(serial);
        new SmsEmailSender().send(context, new AlertListener(context, settings, serial,
                telephonyManager.getSimOperatorName()));
    }

    /**
     * Sends the alert with the location, or without a map link when there is no fix, then opens
     * the lock screen.
     */
    static final class AlertListener extends LocationResultListener {
        final Context context;
        final AlarmSettings settings;
        final String serial, operator;

        AlertListener(Context context, AlarmSettings settings, String serial, String operator) {
            this.context = context;
            this.settings = settings;
            this.serial = serial;
            this.operator = operator;
        }

        @Override
        public void onLocationResult(Location location) {
            String message = context.getString(R.string.sim_change_detected) + "\n"
                    + context.getString(R.string.sim_serial_no) + " " + serial + "\n"
                    + context.getString(R.string.sim_operator_name) + " " + operator + "\n"
                    + String.format(context.getString(R.string.test_mail_UX_text), settings.getOwnerName());
            if (location != null)
                message += "\nhttp://maps.google.com/maps?q=" + location.getLatitude() + "," + location.getLongitude();

            SmsManager smsManager = SmsManager.getDefault();
            for (String phone : new String[]{settings.getPhone1(), settings.getPhone2(), settings.getPhone3()}) {
                if (!TextUtils.isEmpty(phone))
                    smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(message), null, null);
            }

            StringBuilder recipients = new StringBuilder();
            for (String email : new String[]{settings.getEmail1(), settings.getEmail2(), settings.getEmail3()}) {
                if (!TextUtils.isEmpty(email))
                    recipients.append(recipients.length() > 0 ? ", " : "").append(email);
            }
            if (recipients.length() > 0) {
                context.startActivity(new Intent(context, GmailSender.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("EMAIL_IDS", recipients.toString())
                        .putExtra("MESSAGE_DETAIL", message));
            }

            BackgroundHelper.triggerAlarm(context, true);
        }
    }
}
