/*
 * Shows the save button once a test was sent now or earlier, and saves that a test was done;
 * otherwise the button is hidden.
 */
package com.ixrevel.view;

import android.view.View;

import com.ixrevel.util.AlarmSettings;

final class FmpVisibilityRunnable implements Runnable {
    final FmpLocationListener parent;
    FmpVisibilityRunnable(FmpLocationListener fll) {
        parent = fll;
    }
    public final void run() {
        if (parent.activity.testSent || parent.activity.settings.isTestDone()) {
            AlarmSettings settings = parent.activity.settings;
            // The flag is saved before the button appears, so the done state is kept even if the
            // activity closes.
            settings.editor.putBoolean("testDoneBefore", true);
            settings.save();
            parent.activity.saveButton.setVisibility(View.VISIBLE);
        } else
            parent.activity.saveButton.setVisibility(View.GONE);
    }
}
