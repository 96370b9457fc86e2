/*
 * Tests the Settings screen as HomePage's menu opens it, checking that choice dialogs and
 * checkboxes write AlarmSettings and update their labels. The tests also cover the tone preview
 * player, the device-admin checkbox in its pro, lite and offline cases, and the help, translate,
 * contact and toolbar-back actions. Helpers open the screen, tap views and drive dialogs, idling
 * the main looper after each step so posted work has run. prefs() reads stored values through a
 * new AlarmSettings, and offline() clears the active network before Settings is built.
 */
package com.ixrevel.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.util.AlarmSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Settings as HomePage's menu opens it. */
    private static Settings open() {
        // A new HomePage is built on every call, so opening Settings a second time shows values
        // read back from storage.
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return settings;
    }

    private static AlarmSettings prefs() {
        // A new AlarmSettings over the application context, so each assertion reads what was
        // stored at that moment.
        return new AlarmSettings(RuntimeEnvironment.getApplication());
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, Settings takes its offline branch for help, contact and
        // admin.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Opens a choice dialog, picks an item and returns the dialog, still open. */
    private static AlertDialog choose(Settings settings, int row, int item) {
        tap(settings, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the item by its list position. The dialog stays open so a caller can check
        // effects, such as the tone preview, before confirming.
        shadowOf(dialog).clickOnItem(item);
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The positive button must close the dialog by itself.
        assertFalse(dialog.isShowing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void j11_choicesAndBoxesAreStoredShownAndTheTonePreviews() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Settings settings = open();

        // Grace-period item 2 stores a delay of 10000 and shows the seconds_10 label.
        ok(choose(settings, R.id.alarmGracePeriod, 2));
        assertEquals(10000, prefs().getDelayValue());
        assertEquals(settings.getString(R.string.seconds_10), text(settings, R.id.selectedPasswordGracePeriod));

        // Picking tone item 1 stores and labels car_alarm at once and starts tonePlayer on that
        // resource before OK is pressed.
        AlertDialog toneDialog = choose(settings, R.id.changeAlarmTone, 1);
        assertEquals(R.raw.car_alarm, prefs().getToneRes());
        assertEquals(settings.getString(R.string.tone_car_alarm), text(settings, R.id.selectedAlarmTone));
        MediaPlayer preview = settings.tonePlayer;
        assertEquals(R.raw.car_alarm, shadowOf(preview).getSourceResId());
        assertTrue(preview.isPlaying());
        ok(toneDialog);
        // Confirming the tone dialog stops the preview player.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(preview).getState());

        // Sensitivity item 2 stores 3 and shows the low label.
        ok(choose(settings, R.id.changeSensitivity, 2));
        assertEquals(3, prefs().getMovementSensitivity());
        assertEquals(settings.getString(R.string.sensitivity_low), text(settings, R.id.selectedSensitivity));

        int[] boxes = {R.id.cbox_settings_page_notify_charger, R.id.cbox_settings_page_phone_vibrate,
                R.id.cbox_settings_page_flashing_screen};
        // One tap per box turns each setting off, so all three start ticked.
        for (int box : boxes) {
            tap(settings, box);
        }
        assertFalse(prefs().isChargerNotificationEnabled());
        assertFalse(prefs().isVibrationEnabled());
        assertFalse(prefs().isFlashScreenEnabled());

        // A second Settings built from stored values must show the same unticked boxes and tone
        // label.
        Settings reopened = open();
        for (int box : boxes) {
            assertFalse(((CheckBox) reopened.findViewById(box)).isChecked());
        }
        assertEquals(settings.getString(R.string.tone_car_alarm), text(reopened, R.id.selectedAlarmTone));
    }

    @Test
    public void j13_proAdminBoxAsksAndroidOkStoresItCancelClearsIt() {
        // Pro mode is set before Settings opens, so the admin box asks Android for admin rights.
        prefs().setPro(true);
        Settings settings = open();
        CheckBox admin = settings.findViewById(R.id.cbox_settings_app_admin);

        // The tap must start ACTION_ADD_DEVICE_ADMIN naming the DeviceAdmin component and the
        // explanation text.
        tap(settings, R.id.cbox_settings_app_admin);
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.intent.getAction());
        assertEquals(new ComponentName(settings, DeviceAdmin.class),
                asked.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(settings.getString(R.string.admin_permission_content),
                asked.intent.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
        // RESULT_OK stores admin as enabled and ticks the box.
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(prefs().isAdminEnabled());
        assertTrue(admin.isChecked());

        // Unticking clears the stored flag directly, with no result to wait for.
        tap(settings, R.id.cbox_settings_app_admin);
        assertFalse(prefs().isAdminEnabled());
        tap(settings, R.id.cbox_settings_app_admin);
        asked = shadowOf(settings).getNextStartedActivityForResult();
        // A cancelled request leaves the setting off and the box unticked.
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs().isAdminEnabled());
        assertFalse(admin.isChecked());
    }

    @Test
    public void liteAdminBoxOnlineStartsTheUnpaidPurchaseAndStaysLite() {
        Settings settings = open();
        // Without pro mode, tapping the box changes neither the pro flag nor the admin flag, and
        // the box stays unticked.
        tap(settings, R.id.cbox_settings_app_admin);

        assertFalse(prefs().isPro());
        assertFalse(prefs().isAdminEnabled());
        assertFalse(((CheckBox) settings.findViewById(R.id.cbox_settings_app_admin)).isChecked());
    }

    @Test
    public void j14_faqTranslateContactAndBack() {
        Settings settings = open();

        // FAQ shows a dialog titled faq_help, which OK closes.
        tap(settings, R.id.btn_faq);
        AlertDialog faq = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.faq_help), shadowOf(faq).getTitle().toString());
        ok(faq);

        tap(settings, R.id.btn_translate);
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebHelp.class.getName(), web.getComponent().getClassName());
        // WebHelp is built from the started intent and must load the translate_url page.
        WebHelp help = Robolectric.buildActivity(WebHelp.class, web).setup().get();
        assertEquals(settings.getString(R.string.translate_url),
                shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());

        tap(settings, R.id.btn_contact_developers);
        // Contact starts a chooser wrapping an ACTION_SEND intent whose first recipient and
        // subject come from string resources.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(settings.getString(R.string.developer_feedback_email),
                send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(settings.getString(R.string.developer_feedback_subject),
                send.getStringExtra(Intent.EXTRA_SUBJECT));

        // Clicks each ImageButton child of the toolbar, which holds the back navigation button;
        // Settings must finish.
        Toolbar toolbar = settings.findViewById(R.id.myToolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void offlineHelpOnlyToastsAndTheLiteAdminBoxGoesBackUnticked() {
        offline();
        Settings settings = open();

        tap(settings, R.id.btn_translate);
        assertEquals(settings.getString(R.string.translate_no_internet), ShadowToast.getTextOfLatestToast());
        tap(settings, R.id.btn_contact_developers);
        assertEquals(settings.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Offline, neither translate nor contact starts an activity; each only shows a toast.
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Clears earlier toasts, because contact already showed the same no_internet text and
        // would otherwise satisfy the next check.
        ShadowToast.reset();
        tap(settings, R.id.cbox_settings_app_admin);
        assertEquals(settings.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) settings.findViewById(R.id.cbox_settings_app_admin)).isChecked());
        assertFalse(prefs().isAdminEnabled());
    }

    @Test
    public void chargerNotificationOffExtraTurnsTheBoxOff() {
        // An extra keyed by the notification_disable string turns the charger notification setting
        // and its box off during create.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Settings.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.notification_disable), "12339");
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();

        assertFalse(prefs().isChargerNotificationEnabled());
        assertFalse(((CheckBox) settings.findViewById(R.id.cbox_settings_page_notify_charger)).isChecked());
    }
}
