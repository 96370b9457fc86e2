/*
 * Appends the digit 9 to the typed PIN while it has fewer than four digits, then redraws the PIN
 * field. A fifth press is ignored.
 */
package com.ixrevel.view;

import android.view.View;

final class Digit9Listener implements android.view.View.OnClickListener {

    final PasswordPin pin;

    Digit9Listener(PasswordPin pin) {
        this.pin = pin;
    }

    @Override
    public void onClick(View v) {
        if (pin.typedPin != null && pin.typedPin.length() < 4) {
            pin.typedPin.append(9);
            pin.pinText.setText(pin.typedPin.toString());
        }
    }
}
