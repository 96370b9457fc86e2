package com.ixrevel.background;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.util.AlarmHelper;
import com.ixrevel.util.AlarmSettings;
import com.ixrevel.view.HomePage;
import com.ixrevel.view.PasswordPin;
import com.ixrevel.view.PatternLock;

/**
 * Starts and stops the alarm services (charger, motion, pocket), posts the app's notifications
 * and sounds a triggered alarm.
 */
public final class BackgroundHelper {

    /** An alarm went off and the unlock screen has not been passed yet. */
    public static boolean locked;
    /** Set when the system restarts a service while an alarm was armed: HomePage re-arms it. */
    public static boolean restoreAlarmState;

    static final String CHANNEL_ID = "alarm";
    static final int ALARM_NOTIFICATION_ID = 1;
    static final int CHARGER_NOTIFICATION_ID = 2;

    private BackgroundHelper() {
    }

    /** The charger alarm: watches for the power cable being pulled. */
    public static void startAlarmService(Context context) {
        context.startService(new Intent(context, ChargerAlarmService.class));
        saveAlarmMode(context);
    }

    public static void stopAlarmService(Context context) {
        context.stopService(new Intent(context, ChargerAlarmService.class));
        clearAlarmMode(context);
    }

    public static void startMotionService(Context context) {
        context.startService(new Intent(context, MotionService.class));
    }

    public static void stopMotionService(Context context) {
        context.stopService(new Intent(context, MotionService.class));
        clearAlarmMode(context);
    }

    public static void startPocketService(Context context) {
        context.startService(new Intent(context, PocketService.class));
    }

    public static void stopPocketService(Context context) {
        context.stopService(new Intent(context, PocketService.class));
        clearAlarmMode(context);
    }

    public static void stopDetectionService(Context context) {
        stopMotionService(context);
        stopPocketService(context);
    }

    /** After a countdown armed motion or pocket: keeps the mode for a restart and shows it armed. */
    public static void startLockService(Context context) {
        saveAlarmMode(context);
        showAlarmNotification(context);
        updateUi(context);
    }

    /** 1 charger, 2 motion, 3 pocket, 4 more than one; read back by HomePage on a restart. */
    private static void saveAlarmMode(Context context) {
        AlarmSettings settings = new AlarmSettings(context);
        boolean charger = settings.isChargerArmed();
        boolean motion = settings.isMotionArmed();
        boolean pocket = settings.isProximityArmed();
        int armed = (charger ? 1 : 0) + (motion ? 1 : 0) + (pocket ? 1 : 0);
        settings.setLastAlarmMode(armed > 1 ? 4 : charger ? 1 : motion ? 2 : pocket ? 3 : 0);
    }

    private static void clearAlarmMode(Context context) {
        restoreAlarmState = false;
        new AlarmSettings(context).setLastAlarmMode(0);
    }

    /** Registers for the system's broadcasts (charger plugged and unplugged). */
    public static void registerSystemReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    static void channel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name_lite), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    static PendingIntent activityIntent(Context context, int requestCode, Intent intent) {
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The ongoing "alarm armed" notification; a tap opens HomePage. */
    public static void showAlarmNotification(Context context) {
        channel(context);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(context.getString(R.string.app_name_lite))
                .setContentText(context.getString(R.string.alarm_armed))
                .setOngoing(true)
                .setContentIntent(activityIntent(context, ALARM_NOTIFICATION_ID, new Intent(context, HomePage.class)))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(ALARM_NOTIFICATION_ID, notification);
    }

    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ALARM_NOTIFICATION_ID);
    }

    /** Tells HomePage (UiUpdateReceiver) to show the alarms' current state. */
    static void updateUi(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(context.getString(R.string.action_receiver_update_ui)));
    }

    /**
     * An armed alarm went off, or the SIM was changed: sound it and open the unlock screen of the
     * lock that is set.
     */
    static void triggerAlarm(Context context, boolean fromSimChange) {
        AlarmHelper.startAlarm(context);
        locked = true;
        Intent intent = new Intent(context, new AlarmSettings(context).isPatternLock() ? PatternLock.class : PasswordPin.class);
        intent.putExtra(context.getString(R.string.put_extra_from_trigger), true);
        intent.putExtra(context.getString(R.string.put_extra_from_sim_change), fromSimChange);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        updateUi(context);
    }
}
