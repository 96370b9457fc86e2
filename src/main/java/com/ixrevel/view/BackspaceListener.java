/*
 * Removes the last typed PIN digit, if there is one, and redraws the PIN field from the buffer.
 */
package com.ixrevel.view;

import android.view.View;

final class BackspaceListener implements android.view.View.OnClickListener {

    final PasswordPin pin;

    BackspaceListener(PasswordPin pin) {
        this.pin = pin;
    }

    @Override
    public void onClick(View v) {
        // An empty buffer is left as it is, so backspace with nothing typed just redraws an empty
        // field.
        if (pin.typedPin != null && pin.typedPin.length() > 0) {
            pin.typedPin.deleteCharAt(pin.typedPin.length() - 1);
        }
        assert pin.typedPin != null;
        pin.pinText.setText(pin.typedPin.toString());
    }
}
