package com.ixrevel.view;

import android.view.View;

/**
 * Adds digit 2 to the PIN being typed.
 */
final class PinDigit2Listener implements View.OnClickListener {
    final PasswordPin pin;
    PinDigit2Listener(PasswordPin act) {
        pin = act;
    }
    public final void onClick(View v) {
        // Caps the PIN at 4 digits. A null buffer ignores the press.
        if (pin.enteredPin != null && pin.enteredPin.length() < 4) {
            pin.enteredPin.append(2);
            pin.pinDisplay.setText(pin.enteredPin.toString());
        }
    }
}
