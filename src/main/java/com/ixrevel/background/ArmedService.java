package com.ixrevel.background;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.ixrevel.util.AlarmSettings;

/**
 * An armed alarm's service: runs until the unlock screen stops it. When the system restarts it
 * (no intent), HomePage is told to re-arm the saved mode on its next resume.
 */
abstract class ArmedService extends Service {

    private final Handler handler = new Handler();
    private boolean triggered;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            BackgroundHelper.restoreAlarmState = true;
        }
        return START_STICKY;
    }

    /** Sounds the alarm once, after the grace time chosen in Settings. */
    final void triggerAfterGraceTime() {
        if (triggered) {
            return;
        }
        triggered = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BackgroundHelper.triggerAlarm(ArmedService.this, false);
            }
        }, new AlarmSettings(this).getDelayValue());
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
