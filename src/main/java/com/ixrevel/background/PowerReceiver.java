package com.ixrevel.background;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.support.v4.app.NotificationCompat;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.util.AlarmSettings;
import com.ixrevel.view.HomePage;
import com.ixrevel.view.Settings;

/**
 * Keeps whether a charger is connected, and offers the charger alarm in a notification when one
 * is plugged in. ATAApp registers it, since the system no longer hands these broadcasts to
 * receivers declared in the manifest.
 */
public class PowerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmSettings settings = new AlarmSettings(context);
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            settings.setChargerConnected(true);
            if (settings.isChargerNotificationEnabled()) {
                showChargerNotification(context);
            }
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            settings.setChargerConnected(false);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(BackgroundHelper.CHARGER_NOTIFICATION_ID);
        }
        BackgroundHelper.updateUi(context);
    }

    /** Whether a charger is plugged in now, from the battery's sticky broadcast. */
    public static boolean isCharging(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /** A tap arms the charger alarm through HomePage; the second action turns these notifications off. */
    private static void showChargerNotification(Context context) {
        BackgroundHelper.channel(context);
        Intent arm = new Intent(context, HomePage.class).putExtra("NotificationAgree", 12336);
        Intent disable = new Intent(context, Settings.class).putExtra(context.getString(R.string.notification_disable), "12339");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, BackgroundHelper.CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_idle_charging)
                .setContentTitle(context.getString(R.string.app_name_lite))
                .setContentText(context.getString(R.string.charger_connected))
                .setAutoCancel(true)
                .setContentIntent(BackgroundHelper.activityIntent(context, 12336, arm))
                .addAction(0, context.getString(R.string.notification_disable_action), BackgroundHelper.activityIntent(context, 12339, disable));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(BackgroundHelper.CHARGER_NOTIFICATION_ID, builder.build());
    }
}
