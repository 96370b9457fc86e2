/*
 * Drives the app's lock flows through real activity lifecycles under Robolectric: setting a PIN or
 * a pattern, unlocking an armed motion alarm with either one, and confirming the current lock
 * before changing it. Each flow starts at HomePage and follows the started intents screen by
 * screen. next() pops the latest started intent and builds the activity it names, so the tests
 * must take the screens in the order the app opens them. Every test shares the stored
 * AlarmSettings, and the unlock tests also share the static BackgroundHelper.locked flag.
 */
package com.ixrevel.view;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.background.BackgroundHelper;
import com.ixrevel.util.AlarmHelper;
import com.ixrevel.util.AlarmSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock jobs (set PIN or pattern, unlock, change) from HomePage as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class PinPatternLockTest {

    final Application app = RuntimeEnvironment.getApplication();
    AlarmSettings settings;

    @Before
    public void setUp() {
        // Gives every media source a 3000 ms duration and no preparation delay, so players the
        // alarm creates can prepare and play under the test runner.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        settings = new AlarmSettings(app);
        settings.markResetDone();
        settings.setTermsAccepted(true);
    }

    @After
    public void tearDown() {
        // Stops any alarm a test started, including one where an assertion failed before the
        // unlock step.
        AlarmHelper.stopAlarm(app);
    }

    static <T extends Activity> T next(Class<T> type) {
        // The application shadow records starts from every activity, and each call consumes one
        // intent, so two calls in a row return two different screens.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the screen with the exact intent the app sent, so extras and the action reach
        // onCreate, and idles so work it posts has run before the caller looks at it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static HomePage home() {
        HomePage page = Robolectric.buildActivity(HomePage.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return page;
    }

    /** With no lock set, an alarm button leads through the password-type dialog to PasswordChange. */
    PasswordChange passwordChange() {
        home().findViewById(R.id.btnMotion).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return next(PasswordChange.class);
    }

    /**
     * Index i holds the key for digit i, so type() can map a character with digit - '0'. Any
     * character outside 0 to 9 would index out of range.
     */
    static final int[] KEYS = {R.id.pin0, R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4, R.id.pin5, R.id.pin6, R.id.pin7, R.id.pin8, R.id.pin9};

    /**
     * Presses one key per character and then submit; for example, "1234" clicks pin1, pin2, pin3
     * and pin4 in that order.
     */
    static void type(PasswordPin pin, String digits) {
        for (char digit : digits.toCharArray()) {
            pin.findViewById(KEYS[digit - '0']).performClick();
        }
        pin.findViewById(R.id.pinSubmit).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Drags a finger over the dots, in order, and lifts it. */
    static void draw(PatternLock lock, String dots) {
        LockPatternView view = lock.patternView;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            // Each character is a child index in the pattern view, so "01258" touches children 0,
            // 1, 2, 5 and 8.
            View dot = view.getChildAt(dots.charAt(i) - '0');
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // The first dot gets ACTION_DOWN and the rest get ACTION_MOVE, each aimed at the
            // centre of that child's laid-out bounds.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (dot.getLeft() + dot.getRight()) / 2f, (dot.getTop() + dot.getBottom()) / 2f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // Advances the clock 300 ms so delayed work the lock screen posts after the lift runs
        // before the status text is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static String status(PatternLock lock) {
        return lock.statusText.getText().toString();
    }

    @Test
    public void setPin() {
        passwordChange().findViewById(R.id.btnPin).performClick();
        PasswordPin pin = next(PasswordPin.class);
        // Three digits keep the same screen, show the four-digit hint and clear the field.
        type(pin, "123");
        assertEquals(app.getString(R.string.pin_four_digit), pin.hintText.getText().toString());
        assertEquals("", pin.pinText.getText().toString());
        type(pin, "1234");
        // Four digits open a second PasswordPin to confirm the entry.
        PasswordPin confirm = next(PasswordPin.class);
        type(confirm, "9999");
        assertEquals(app.getString(R.string.password_do_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isPasswordSet());
        // After a mismatch, nothing is saved and a fresh PasswordPin starts, so the first entry
        // and the confirmation are both made again.
        PasswordPin again = next(PasswordPin.class);
        type(again, "1234");
        type(next(PasswordPin.class), "1234");
        assertEquals("1234", settings.getPassword());
        assertTrue(settings.isPasswordSet());
        assertFalse(settings.isPatternLock());
    }

    @Test
    public void setPattern() {
        PasswordChange change = passwordChange();
        change.findViewById(R.id.btnPattern).performClick();
        // The pattern screen is started for a result, so its intent is taken from the activity's
        // shadow, not the application's.
        Intent create = shadowOf(change).getNextStartedActivityForResult().intent;
        assertEquals("PatternLock.create_pattern", create.getAction());
        PatternLock lock = Robolectric.buildActivity(PatternLock.class, create).setup().get();
        shadowOf(getMainLooper()).idle();
        // Three dots are rejected with the try-again message.
        draw(lock, "012");
        assertEquals(app.getString(R.string.try_again_pattern), status(lock));
        draw(lock, "01258");
        assertEquals(app.getString(R.string.confirm_pattern), status(lock));
        lock.rightButton.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // A different pattern at the confirm step shows the wrong-pattern message and disables the
        // button until the first pattern is drawn again.
        draw(lock, "03678");
        assertEquals(app.getString(R.string.wrong_pattern), status(lock));
        assertFalse(lock.rightButton.isEnabled());
        draw(lock, "01258");
        assertEquals(app.getString(R.string.pattern_recorded), status(lock));
        lock.rightButton.performClick();
        assertTrue(lock.isFinishing());
        assertEquals("01258", settings.getPattern());
        assertTrue(settings.isPasswordSet() && settings.isPatternLock());
        // Passes the lock's result code back to PasswordChange, which is expected to finish on
        // receiving it.
        shadowOf(change).receiveResult(create, shadowOf(lock).getResultCode(), null);
        assertTrue(change.isFinishing());
    }

    /** A lock is set and, once HomePage is up (its create disarms all), the motion alarm armed; pressing it again opens the unlock screen. */
    void armed() {
        settings.setPasswordSet(true);
        HomePage page = home();
        // Arming happens after home() because HomePage's create would clear it.
        settings.setMotionArmed(true);
        BackgroundHelper.locked = true;
        page.findViewById(R.id.btnMotion).performClick();
    }

    void assertUnlocked() {
        // Unlocking must stop the alarm, disarm motion and clear the static locked flag together.
        assertFalse(settings.isAlarmPlaying() || settings.isMotionArmed() || BackgroundHelper.locked);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), back.getComponent().getClassName());
        assertEquals("ShowAd", back.getStringExtra("ShowAd"));
    }

    @Test
    public void unlockWithPin() {
        settings.setPassword("1234");
        armed();
        PasswordPin pin = next(PasswordPin.class);
        // A wrong PIN clears the field, starts the alarm and gives flashView a ColorDrawable
        // background.
        type(pin, "9999");
        assertEquals("", pin.pinText.getText().toString());
        assertTrue(settings.isAlarmPlaying());
        assertTrue(pin.flashView.getBackground() instanceof ColorDrawable);
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        assertUnlocked();
    }

    @Test
    public void unlockWithPattern() {
        settings.setPattern("01258");
        settings.setPatternLock(true);
        armed();
        PatternLock lock = next(PatternLock.class);
        // A wrong pattern while armed starts the alarm and gives the root layout a ColorDrawable
        // background.
        draw(lock, "0124");
        assertEquals(app.getString(R.string.wrong_pattern), status(lock));
        assertTrue(settings.isAlarmPlaying());
        assertTrue(lock.rootLayout.getBackground() instanceof ColorDrawable);
        draw(lock, "01258");
        assertTrue(lock.isFinishing());
        assertUnlocked();
    }

    Settings settingsChangePassword() {
        HomePage page = home();
        // Clicks the options item through HomePage's shadow. Returning the Settings screen lets
        // callers read the activities it starts for a result.
        shadowOf(page).clickMenuItem(R.id.action_settings);
        Settings settingsPage = next(Settings.class);
        settingsPage.findViewById(R.id.changePassword).performClick();
        return settingsPage;
    }

    @Test
    public void changePinAsksTheCurrentOneFirst() {
        settings.setPassword("1234");
        settings.setPasswordSet(true);
        settingsChangePassword();
        PasswordPin pin = next(PasswordPin.class);
        // A wrong current PIN keeps the screen open and clears the field. Only the matching PIN
        // moves on to PasswordChange.
        type(pin, "4321");
        assertFalse(pin.isFinishing());
        assertEquals("", pin.pinText.getText().toString());
        type(pin, "1234");
        next(PasswordChange.class);
    }

    @Test
    public void changePatternAsksTheCurrentOneFirst() {
        settings.setPattern("01258");
        settings.setPatternLock(true);
        settings.setPasswordSet(true);
        // Settings starts the pattern screen for a result, so the intent comes from its own
        // shadow.
        PatternLock lock = Robolectric.buildActivity(PatternLock.class,
                shadowOf(settingsChangePassword()).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(getMainLooper()).idle();
        draw(lock, "03678");
        assertEquals(app.getString(R.string.wrong_pattern), status(lock));
        // Unlike the armed unlock flow, a wrong pattern here does not start the alarm.
        assertFalse(settings.isAlarmPlaying());
        draw(lock, "01258");
        next(PasswordChange.class);
    }
}
