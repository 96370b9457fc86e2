package com.ixrevel;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixrevel.background.BackgroundHelper;
import com.ixrevel.background.PowerReceiver;

/**
 * The application: holds the one analytics Tracker that every screen reports to, and listens
 * for the charger.
 */
public class ATAApp extends Application {

    private static final String TRACKING_ID = "UA-00000000-0";

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Charger plugged/unplugged reach only receivers registered at run time.
        IntentFilter power = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        power.addAction(Intent.ACTION_POWER_DISCONNECTED);
        BackgroundHelper.registerSystemReceiver(this, new PowerReceiver(), power);
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return tracker;
    }
}
