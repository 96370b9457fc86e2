/*
 * Click handler for the back control on Settings that acts like the system back key.
 */
package com.ixrevel.view;

import android.view.View;

final class SettingsBackClickListener implements View.OnClickListener {
    final Settings settings;
    SettingsBackClickListener(Settings act) {
        settings = act;
    }
    public final void onClick(View v) {
        settings.onBackPressed();
    }
}
