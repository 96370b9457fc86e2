/*
 * Runs the home screen's alarm modes through Robolectric, from arming through the trigger to
 * unlocking with the PIN. RxJava's computation scheduler is swapped for a TestScheduler, so the
 * five-second countdown moves only when a test advances the clock, while IO work runs at once on
 * the calling thread. The static helpers start HomePage, send broadcasts and sensor events, and
 * build the service that HomePage asked for; each idles the main looper so posted work has run
 * before the assertions. HomePageExtrasTest reuses start.
 */
package com.ixrevel.view;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.view.View;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.background.BackgroundHelper;
import com.ixrevel.background.ChargerAlarmService;
import com.ixrevel.background.MotionService;
import com.ixrevel.background.PocketService;
import com.ixrevel.util.AlarmHelper;
import com.ixrevel.util.AlarmSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm jobs (terms, charger, motion, pocket, charger notification) from HomePage as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomePageAlarmsTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Virtual time for the arming countdown, which moves only through advanceTimeBy.
     */
    final TestScheduler clock = new TestScheduler();
    AlarmSettings settings;

    @Before
    public void setUp() {
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The lock flag is static and a trigger sets it, so it is cleared here to stop one test's
        // trigger from leaking into the next.
        BackgroundHelper.locked = false;
        settings = new AlarmSettings(app);
        settings.markResetDone();
    }

    @After
    public void tearDown() {
        AlarmHelper.stopAlarm(app);
        // The scheduler hooks are global, so they are reset after each test to keep them out of
        // other test classes.
        RxJavaHooks.reset();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A PIN 1234 is set and the terms were agreed. */
    void pin1234() {
        settings.setTermsAccepted(true);
        settings.setPassword("1234");
        settings.setPasswordSet(true);
    }

    static HomePage start(Intent intent) {
        // The activity is taken through create, start, resume and visible, so its views are laid
        // out and accept clicks.
        HomePage page = Robolectric.buildActivity(HomePage.class, intent).create().start().resume().visible().get();
        shadowOf(getMainLooper()).idle();
        return page;
    }

    static void broadcast(String action) {
        app().sendBroadcast(new Intent(action));
        shadowOf(getMainLooper()).idle();
    }

    static Notification notification(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static <T extends Service> void runService(Class<T> type) {
        Intent started = shadowOf(app()).getNextStartedService();
        // The assert checks that the service HomePage started is the expected class. The service
        // is then built from that same intent and handed one start command with start id 1.
        assertEquals(type.getName(), started.getComponent().getClassName());
        Robolectric.buildService(type, started).create().startCommand(0, 1);
    }

    public static void sense(int type, float... values) {
        SensorManager manager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // The event is built for the manager's default sensor of the given type; tests register
        // that type with addSensor before they start HomePage.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(manager.getDefaultSensor(type), values).build());
        shadowOf(getMainLooper()).idle();
    }

    public static void addSensor(int type) {
        shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(type));
    }

    /** Clicks a button and lets the five-second countdown run out. */
    void armWithCountdown(HomePage page, int button, int title) {
        page.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(title), shadowOf(dialog).getTitle().toString());
        // Advancing the test clock by five seconds runs the whole countdown, and idling then
        // applies its last tick, after which the text reads 0 and the dialog is closed.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        assertEquals("0", page.countDownText.getText().toString());
        assertFalse(dialog.isShowing());
    }

    /** The button only shows its toast and arms nothing. */
    void assertRefused(HomePage page, int button, int toast) {
        page.findViewById(button).performClick();
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
        // None of the three modes may end up armed.
        assertFalse(settings.isChargerArmed() || settings.isMotionArmed() || settings.isProximityArmed());
    }

    /** The alarm sounds and the PIN screen opens for the trigger; 1234 stops and disarms all. */
    void assertTriggeredThenUnlock() {
        assertTrue(settings.isAlarmPlaying());
        assertTrue(BackgroundHelper.locked);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(PasswordPin.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra(app.getString(R.string.put_extra_from_trigger), false));
        PasswordPin pin = Robolectric.buildActivity(PasswordPin.class, lock).setup().get();
        // Tapping 1, 2, 3 and 4 and then submit enters the PIN set by pin1234.
        for (int id : new int[]{R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4, R.id.pinSubmit}) {
            pin.findViewById(id).performClick();
        }
        shadowOf(getMainLooper()).idle();
        assertFalse(settings.isAlarmPlaying());
        assertFalse(BackgroundHelper.locked);
        assertFalse(settings.isChargerArmed() || settings.isMotionArmed() || settings.isProximityArmed());
    }

    @Test
    public void firstRunShowsTermsOnce() {
        start(null);
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.terms_conditions), shadowOf(terms).getTitle().toString());
        assertEquals(app.getString(R.string.terms_content), shadowOf(terms).getMessage().toString());
        // While the terms are showing, no mode has been armed.
        assertFalse(settings.isChargerArmed() || settings.isMotionArmed() || settings.isProximityArmed());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settings.isTermsAccepted());
        // The dialog record is reset, so a null on the second start means the terms were not shown
        // again.
        ShadowAlertDialog.reset();
        start(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void chargerAlarmSoundsWhenUnplugged() {
        pin1234();
        HomePage page = start(null);
        // The charger mode is refused while no charger is connected.
        assertRefused(page, R.id.btnCharger, R.string.reconnect_charger);

        broadcast(Intent.ACTION_POWER_CONNECTED);
        // Once power is connected, the charger mode arms on the click without a countdown and
        // posts ongoing notification 1.
        page.findViewById(R.id.btnCharger).performClick();
        assertTrue(settings.isChargerArmed());
        assertEquals(View.VISIBLE, page.findViewById(R.id.centerLayoutBackCharger).getVisibility());
        assertTrue((notification(1).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        runService(ChargerAlarmService.class);

        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(settings.isChargerConnected());
        assertTriggeredThenUnlock();
    }

    @Test
    public void motionAlarmSoundsOnStrongMovementOnly() {
        pin1234();
        addSensor(Sensor.TYPE_ACCELEROMETER);
        HomePage page = start(null);
        armWithCountdown(page, R.id.btnMotion, R.string.timer_dialog);
        assertTrue(settings.isMotionArmed());
        assertFalse(settings.isProximityArmed());
        runService(MotionService.class);

        // The first reading, with a magnitude of about 10.5, leaves the alarm quiet; the second,
        // with a magnitude of about 16.6, triggers it.
        sense(Sensor.TYPE_ACCELEROMETER, 0.5f, 0f, 10.5f);
        assertFalse(settings.isAlarmPlaying());
        sense(Sensor.TYPE_ACCELEROMETER, 12f, 6f, 9.8f);
        assertTriggeredThenUnlock();
    }

    @Test
    public void pocketAlarmNeedsProximitySensor() {
        pin1234();
        HomePage page = start(null);
        assertRefused(page, R.id.btnProximity, R.string.proximity_unavailable);
        // Without the proximity feature, pocket mode is refused and no service is started.
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
        addSensor(Sensor.TYPE_PROXIMITY);
        armWithCountdown(page, R.id.btnProximity, R.string.keep_device_inside);
        assertTrue(settings.isProximityArmed());
        assertFalse(settings.isMotionArmed());
        runService(PocketService.class);

        // A distance of 0 leaves the alarm quiet, and a reading of 5 triggers it.
        sense(Sensor.TYPE_PROXIMITY, 0f);
        assertFalse(settings.isAlarmPlaying());
        sense(Sensor.TYPE_PROXIMITY, 5f);
        assertTriggeredThenUnlock();
    }

    @Test
    public void chargerNotificationArmsOrTurnsItselfOff() {
        pin1234();
        // A sticky battery broadcast reports AC charging, so the power-connected broadcast that
        // follows finds the charger plugged in and posts offer notification 2.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        broadcast(Intent.ACTION_POWER_CONNECTED);
        Notification offer = notification(2);
        Intent tap = shadowOf(offer.contentIntent).getSavedIntent();
        // Tapping the offer starts HomePage with the offer's intent, which arms the charger mode.
        start(tap);
        assertTrue(settings.isChargerArmed());

        Intent disable = shadowOf(offer.actions[0].actionIntent).getSavedIntent();
        // The offer's first action opens Settings with an intent that turns the charger offer off.
        Robolectric.buildActivity(Settings.class, disable).setup();
        assertFalse(settings.isChargerNotificationEnabled());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        broadcast(Intent.ACTION_POWER_CONNECTED);
        // With the offer off, a new connection posts no offer.
        assertNull(notification(2));
    }
}
