/*
 * Click handler for the 4 key: it appends 4 to the typed PIN and shows it, ignoring taps at four
 * digits or while typedPin is null.
 */
package com.ixrevel.view;

import android.view.View;

final class PinDigit4Listener implements View.OnClickListener {
    final PasswordPin pin;
    PinDigit4Listener(PasswordPin act) {
        pin = act;
    }
    public final void onClick(View v) {
        if (pin.typedPin != null && pin.typedPin.length() < 4) {
            pin.typedPin.append(4);
            pin.pinText.setText(pin.typedPin.toString());
        }
    }
}
