/*
 * Smoke test with no assertions: it drives HomePage through create, start, resume and visible,
 * runs the work posted to the main looper, then prints the toolbar title, the armed state of the
 * charger, motion and pocket alarms read from AlarmSettings, and any alert dialog still showing
 * with its title, message and buttons. It fails only if starting the screen throws.
 */
package com.ixrevel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.util.AlarmSettings;
import com.ixrevel.view.HomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app the way the launcher does and prints what the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        HomePage page = Robolectric.buildActivity(HomePage.class).create().start().resume().visible().get();
        // Running the posted tasks first lets dialogs and state that appear after resume exist
        // before they are read.
        shadowOf(page.getMainLooper()).idle();
        AlarmSettings settings = new AlarmSettings(page);
        android.support.v7.widget.Toolbar toolbar = page.findViewById(R.id.myToolbar);
        System.out.println("Title: " + toolbar.getTitle());
        System.out.println("[Charger alarm] " + (settings.isChargerArmed() ? "armed" : "unarmed"));
        System.out.println("[Motion alarm]  " + (settings.isMotionArmed() ? "armed" : "unarmed"));
        System.out.println("[Pocket alarm]  " + (settings.isProximityArmed() ? "armed" : "unarmed"));
        // The latest dialog created may already be dismissed, so it is printed only while it is
        // still showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            System.out.println("  " + shadowOf(dialog).getMessage());
            // Only the positive and negative buttons are listed, and each only when it exists and
            // is visible.
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                if (button != null && button.getVisibility() == Button.VISIBLE) {
                    System.out.println("  [" + button.getText() + "]");
                }
            }
        }
    }
}
