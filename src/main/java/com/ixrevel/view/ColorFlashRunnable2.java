package com.ixrevel.view;

import android.graphics.Color;

final class ColorFlashRunnable2 implements Runnable {
    final PatternLock lock;
    ColorFlashRunnable2(PatternLock act) {
        lock = act;
    }
    // re-posts itself every 40 ms and switches the background to a random colour
    public final void run() {
        // Draws 0 to 9. Taking x % 3 gives 0 four times out of ten, so red shows slightly more
        // often than blue or white.
        int x = (int) (Math.random() * 10);
        // The loop is re-armed before the colour changes. It keeps running until the handler's
        // callbacks are removed.
        lock.lockHandler.postDelayed(this, 40);
        if (x % 3 == 0)
            lock.rootLayout.setBackgroundColor(Color.RED);
        if (x % 3 == 1)
            lock.rootLayout.setBackgroundColor(Color.BLUE);
        if (x % 3 == 2)
            lock.rootLayout.setBackgroundColor(Color.WHITE);
    }
}
