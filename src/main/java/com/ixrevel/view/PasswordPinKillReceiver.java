/*
 * Broadcast receiver that finishes the PIN screen when an intent's action equals the package name
 * followed by ".killActivity"; any other action is ignored.
 */
package com.ixrevel.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PasswordPinKillReceiver extends BroadcastReceiver {
    final PasswordPin pin;
    PasswordPinKillReceiver(PasswordPin act) {
        pin = act;
    }
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(pin.getPackageName() + ".killActivity"))
            pin.finish();
    }
}
