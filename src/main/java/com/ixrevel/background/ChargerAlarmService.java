/*
 * Sounds the charger alarm while this service runs. A receiver registered on creation hears each
 * cable unplug and calls the trigger directly, with no grace time, which sounds the alarm and
 * opens the unlock screen.
 */
package com.ixrevel.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixrevel.util.AlarmSettings;

/**
 * The charger alarm: while armed, pulling the power cable sounds the alarm and opens the unlock
 * screen.
 */
public class ChargerAlarmService extends ArmedService {

    private final BroadcastReceiver unplugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read on every unplug, so clearing the armed flag in the settings silences this
            // service without stopping it.
            if (new AlarmSettings(context).isChargerArmed()) {
                BackgroundHelper.triggerAlarm(ChargerAlarmService.this, false);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        BackgroundHelper.registerSystemReceiver(this, unplugReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the receiver lives exactly as long as the
        // service.
        unregisterReceiver(unplugReceiver);
        super.onDestroy();
    }
}
