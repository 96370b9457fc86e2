/*
 * Flashes a view on the PIN screen by giving it a random red, blue or white background every 40
 * ms, using the screen's handler.
 */
package com.ixrevel.view;

import android.graphics.Color;

final class ColorFlashRunnable implements Runnable {

    final PasswordPin pin;

    ColorFlashRunnable(PasswordPin pin) {
        this.pin = pin;
    }

    @Override
    public void run() {
        int x = (int) (Math.random() * 10);
        // Reposting before the colour change keeps the loop going. It runs until this runnable is
        // removed from the handler.
        pin.handler.postDelayed(this, 40);
        // x runs from 0 to 9, so red gets four of the ten values (0, 3, 6, 9) and blue and white
        // get three each. For example, x = 7 leaves remainder 1, which gives blue.
        if (x % 3 == 0) {
            pin.flashView.setBackgroundColor(Color.RED);
        }
        if (x % 3 == 1) {
            pin.flashView.setBackgroundColor(Color.BLUE);
        }
        if (x % 3 == 2) {
            pin.flashView.setBackgroundColor(Color.WHITE);
        }
    }
}
