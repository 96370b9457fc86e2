package com.ixrevel.view;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.util.AlarmHelper;

/**
 * Runs after a delay. It restarts the alert and the alarm, then restores the PIN prompt text.
 */
final class PasswordPinResetRunnable implements Runnable {
    final PasswordPin pin;

    PasswordPinResetRunnable(PasswordPin act) {
        pin = act;
    }
    public final void run() {
        // The alert runnable is posted only when alerts are enabled and a handler exists.
        // Otherwise only the alarm restarts.
        if (pin.alertEnabled && pin.alertHandler != null)
            pin.alertHandler.post(pin.alertRunnable);
        AlarmHelper.startAlarm(pin);
        pin.promptText.setText(R.string.password_enter_pin);
    }
}
