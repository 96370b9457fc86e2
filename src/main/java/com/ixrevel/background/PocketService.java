package com.ixrevel.background;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The pocket alarm: once the proximity sensor has read near (in the pocket), reading far again
 * (taken out) sounds the alarm.
 */
public class PocketService extends ArmedService implements SensorEventListener {

    /** Centimetres under which a reading counts as near, capped by the sensor's range. */
    static final float NEAR_CM = 5f;

    private SensorManager sensorManager;
    private float nearLimit = NEAR_CM;
    private boolean wasNear;

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximity != null) {
            if (proximity.getMaximumRange() > 0) {
                nearLimit = Math.min(NEAR_CM, proximity.getMaximumRange());
            }
            sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean near = event.values[0] < nearLimit;
        if (near) {
            wasNear = true;
        } else if (wasNear) {
            triggerAfterGraceTime();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }
}
