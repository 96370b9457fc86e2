/*
 * Stops the tone player whenever a Settings dialog closes, by any route, so the sound does not
 * outlast the dialog; with no player there is nothing to stop.
 */
package com.ixrevel.view;

import android.content.DialogInterface;

final class SettingsDismissListener implements DialogInterface.OnDismissListener {
    final Settings settings;
    SettingsDismissListener(Settings act) {
        settings = act;
    }
    public final void onDismiss(DialogInterface dialog) {
        if (settings.tonePlayer != null)
            settings.tonePlayer.stop();
    }
}
