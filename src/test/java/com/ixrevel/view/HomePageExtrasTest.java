/*
 * Checks HomePage's secondary buttons, the pro reminder on back, and how armed modes come back at
 * start, starting each screen through HomePageAlarmsTest.start. Each test begins with the terms
 * accepted and BackgroundHelper.restoreAlarmState cleared; the tests that set the flag also store
 * a mode with setLastAlarmMode and expect start to re-arm from it. click() presses a button, idles
 * the looper and returns the next activity the app started, or null when none started.
 */
package com.ixrevel.view;

import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.background.BackgroundHelper;
import com.ixrevel.util.AlarmSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.ixrevel.view.HomePageAlarmsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen extras, the pro reminder and the restore of armed alarms. */
@RunWith(RobolectricTestRunner.class)
public class HomePageExtrasTest {

    final Application app = RuntimeEnvironment.getApplication();
    AlarmSettings settings;

    @Before
    public void setUp() {
        settings = new AlarmSettings(app);
        settings.markResetDone();
        settings.setTermsAccepted(true);
        // The flag is static, so it is cleared here to stop a restore from one test carrying into
        // the next.
        BackgroundHelper.restoreAlarmState = false;
    }

    static Intent click(HomePage page, int button) {
        page.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(page.getApplication()).getNextStartedActivity();
    }

    @Test
    public void extrasNeedTheNetwork() {
        HomePage page = start(null);
        Intent store = click(page, R.id.btnRateUs);
        assertEquals(app.getString(R.string.rate_us_pitch), ShadowToast.getTextOfLatestToast());
        // Rate Us shows its pitch toast and opens the store page for this app's package.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        Intent share = click(page, R.id.btnShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        // More opens a link that contains the Ixrevel name, and Settings opens the Settings
        // activity.
        assertTrue(click(page, R.id.btnMore).getDataString().contains("Ixrevel"));
        assertEquals(Settings.class.getName(), click(page, R.id.btnSettings).getComponent().getClassName());

        String[] links = {app.getString(R.string.fb_web_uri), app.getString(R.string.twitter_uri),
                app.getString(R.string.google_plus_uri), app.getString(R.string.web_uri)};
        // The social dialog is reopened for each item; list position i is expected to open
        // links[i] with ACTION_VIEW.
        for (int i = 0; i < links.length; i++) {
            click(page, R.id.btnSocial);
            ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
            shadowOf(list).performItemClick(i);
            Intent link = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(links[i], link.getDataString());
        }

        // A null active network counts as offline for the network buttons.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int button : new int[]{R.id.btnRateUs, R.id.btnSocial, R.id.btnMore}) {
            // The toast record is reset so that each check sees only the toast from the button
            // just pressed.
            ShadowToast.reset();
            assertNull(click(page, button));
            assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void proReminderOnBackAfterThreeLaunches() {
        start(null);
        HomePage page = start(null);
        page.onBackPressed();
        // On the second launch, back finishes the screen without a reminder.
        assertTrue(page.isFinishing());

        page = start(null);
        assertEquals(3, settings.getLaunchCount());
        page.onBackPressed();
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.get_on_google_play), shadowOf(buy).getTitle().toString());
        assertFalse(page.isFinishing());
        buy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining the reminder sets the launch count back to 1 and lets back finish the screen.
        assertEquals(1, settings.getLaunchCount());
        assertTrue(page.isFinishing());
    }

    @Test
    public void backWhileArmedOpensTheLockScreen() {
        settings.setPasswordSet(true);
        settings.setPatternLock(true);
        settings.setLastAlarmMode(2);
        BackgroundHelper.restoreAlarmState = true;
        HomePage page = start(null);
        // Stored mode 2 comes back as the motion mode armed at start.
        assertTrue(settings.isMotionArmed());
        page.onBackPressed();
        // With a mode armed and the pattern lock on, back opens PatternLock and leaves HomePage
        // running.
        assertEquals(PatternLock.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(page.isFinishing());
    }

    @Test
    public void restoreReArmsTheSavedModes() {
        settings.setLastAlarmMode(4);
        BackgroundHelper.restoreAlarmState = true;
        start(null);
        // Stored mode 4 re-arms all three modes at once.
        assertTrue(settings.isChargerArmed() && settings.isMotionArmed() && settings.isProximityArmed());

        settings.setLastAlarmMode(1);
        BackgroundHelper.restoreAlarmState = true;
        start(null);
        assertFalse(settings.isChargerArmed());
        // Stored mode 1 leaves the charger mode unarmed, and the restore flag is cleared once it
        // has been used.
        assertFalse(BackgroundHelper.restoreAlarmState);
    }
}
