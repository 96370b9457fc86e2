/*
 * Watches the accelerometer while the service runs and starts the grace-time trigger when the
 * total acceleration strays from gravity by more than a threshold fixed at creation. The threshold
 * is the stored sensitivity times THRESHOLD_STEP, so a device lying still reads about 9.81 and
 * stays quiet.
 */
package com.ixrevel.background;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ixrevel.util.AlarmSettings;

/**
 * The motion alarm: sounds when the accelerometer reads a movement past the sensitivity chosen in
 * Settings.
 */
public class MotionService extends ArmedService implements SensorEventListener {

    /** m/s² away from gravity per sensitivity step (1 high, 2 medium, 3 low). */
    static final float THRESHOLD_STEP = 1.5f;

    private SensorManager sensorManager;
    private float threshold;

    @Override
    public void onCreate() {
        super.onCreate();
        // Read once per start. The default sensitivity 2 gives 3.0, so a magnitude above about
        // 12.81 or below 6.81 triggers; a changed setting applies only on the next start.
        threshold = THRESHOLD_STEP * new AlarmSettings(this).getMovementSensitivity();
        sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer nothing registers and this alarm can never fire.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double acceleration = Math.sqrt(x * x + y * y + z * z);
        if (Math.abs(acceleration - SensorManager.GRAVITY_EARTH) > threshold) {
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
