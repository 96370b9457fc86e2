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
        pin.graceTimeOver = true;
        // The flash runnable is posted only when flashing is enabled and a handler exists.
        // Otherwise only the alarm restarts.
        if (pin.flashEnabled && pin.handler != null)
            pin.handler.post(pin.flashRunnable);
        AlarmHelper.startAlarm(pin);
        pin.hintText.setText(R.string.password_enter_pin);
    }
}
