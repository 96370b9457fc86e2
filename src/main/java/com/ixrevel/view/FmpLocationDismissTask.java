/*
 * Timer task that closes the progress dialog of the FmpLocationListener that scheduled it, 500 ms
 * after a location result.
 */
package com.ixrevel.view;

import java.util.TimerTask;

final class FmpLocationDismissTask extends TimerTask {
    final FmpLocationListener parent;
    FmpLocationDismissTask(FmpLocationListener fll) {
        parent = fll;
    }
    public final void run() {
        parent.dialog.dismiss();
    }
}
