/*
 * Appends the digit 7 to the typed PIN while it has fewer than four digits, then redraws the PIN
 * field. A fifth press is ignored.
 */
package com.ixrevel.view;

import android.view.View;

final class Digit7Listener implements android.view.View.OnClickListener {

    final PasswordPin pin;

    Digit7Listener(PasswordPin pin) {
        this.pin = pin;
    }

    @Override
    public void onClick(View v) {
        if (pin.typedPin != null && pin.typedPin.length() < 4) {
            pin.typedPin.append(7);
            pin.pinText.setText(pin.typedPin.toString());
        }
    }
}
