/*
 * Robolectric tests that feed fake sensor readings, through HomePageAlarmsTest's helpers, to the
 * motion and pocket services and then read AlarmSettings to see whether the alarm plays and which
 * mode was saved. setUp registers an accelerometer and a proximity sensor and gives each test its
 * settings; tearDown stops any alarm, so a sounding alarm does not carry over into the next test.
 */
package com.ixrevel.background;

import android.app.Application;
import android.hardware.Sensor;

import com.ixrevel.util.AlarmHelper;
import com.ixrevel.util.AlarmSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.ixrevel.view.HomePageAlarmsTest.addSensor;
import static com.ixrevel.view.HomePageAlarmsTest.sense;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the alarms rest on: sensitivity, grace time, the saved mode and its restore. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

    final Application app = RuntimeEnvironment.getApplication();
    AlarmSettings settings;

    @Before
    public void setUp() {
        settings = new AlarmSettings(app);
        settings.markResetDone();
        addSensor(Sensor.TYPE_ACCELEROMETER);
        addSensor(Sensor.TYPE_PROXIMITY);
    }

    @After
    public void tearDown() {
        AlarmHelper.stopAlarm(app);
    }

    @Test
    public void sensitivitySetsTheMovementThatCounts() {
        // 3 m/s² off gravity: too little for low sensitivity (3), enough for high (1)
        for (int sensitivity : new int[]{3, 1}) {
            // The sensitivity is committed before the service is created; the assertion expects
            // the alarm to play only at sensitivity 1.
            settings.editor.putInt("movementSensitivityValue", sensitivity);
            settings.commit();
            ServiceController<MotionService> motion = Robolectric.buildService(MotionService.class).create();
            sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f + 3f);
            assertEquals(sensitivity == 1, settings.isAlarmPlaying());
            // Destroying the service before the next pass keeps a single listening service per
            // pass.
            motion.destroy();
        }
    }

    @Test
    public void alarmWaitsForTheGraceTimeAndNotAfterDisarming() {
        // The proximity reading dropping to 0 and rising back to 5 sets off the pocket alarm; with
        // a 10000 ms grace time it must be silent at 9999 ms and playing at 10000 ms.
        settings.editor.putInt("delayValue", 10000);
        settings.commit();
        ServiceController<PocketService> pocket = Robolectric.buildService(PocketService.class).create();
        sense(Sensor.TYPE_PROXIMITY, 0f);
        sense(Sensor.TYPE_PROXIMITY, 5f);
        ShadowLooper.idleMainLooper(9999, TimeUnit.MILLISECONDS);
        assertFalse(settings.isAlarmPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(settings.isAlarmPlaying());
        AlarmHelper.stopAlarm(app);
        pocket.destroy();

        ServiceController<MotionService> motion = Robolectric.buildService(MotionService.class).create();
        // The 15 m/s² sideways reading counts as movement, but stopping the service during the
        // grace time must cancel the pending alarm, checked after 20 s of looper time.
        sense(Sensor.TYPE_ACCELEROMETER, 15f, 0f, 0f);
        BackgroundHelper.stopMotionService(app);
        motion.destroy();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertFalse(settings.isAlarmPlaying());
    }

    @Test
    public void armedModeIsSavedAndRestartAsksForRestore() {
        // The saved mode codes asserted here: the lock service with only motion armed saves 2, the
        // alarm service with charger also armed saves 4, and stopping detection resets it to 0.
        settings.setMotionArmed(true);
        BackgroundHelper.startLockService(app);
        assertEquals(2, settings.getLastAlarmMode());
        settings.setChargerArmed(true);
        BackgroundHelper.startAlarmService(app);
        assertEquals(4, settings.getLastAlarmMode());

        // The flag is static, so it is cleared first; a null intent, which Android passes when it
        // restarts a sticky service, must set it to ask for a restore.
        BackgroundHelper.restoreAlarmState = false;
        Robolectric.buildService(MotionService.class).create().get().onStartCommand(null, 0, 1);
        assertTrue(BackgroundHelper.restoreAlarmState);
        BackgroundHelper.stopDetectionService(app);
        assertFalse(BackgroundHelper.restoreAlarmState);
        assertEquals(0, settings.getLastAlarmMode());
    }
}
