/*
 * Starts PasswordPin to set a PIN, marked as from a SIM change with no password or else from
 * settings, and finishes PasswordChange.
 */
package com.ixrevel.view;

import android.content.Intent;
import android.view.View;

import com.ixrevel.antitheftalarmprotection.R;

final class PinClickListener implements android.view.View.OnClickListener {

    final PasswordChange activity;

    PinClickListener(PasswordChange passwordChange) {
        this.activity = passwordChange;
    }

    @Override
    public void onClick(View v) {
        Intent pinIntent = new Intent(activity, PasswordPin.class);
        // we need to tell if this came from sim change or not.
        if (activity.fromSimChangeNoPass) {
            pinIntent.putExtra(activity.getString(R.string.put_extra_from_sim_change_no_pass),
                    true);
        } else {
            pinIntent.putExtra(activity.getString(R.string.put_extra_from_settings), true);
        }
        activity.startActivity(pinIntent);
        // Because PasswordChange is finished after the start, pressing back on the PIN screen
        // doesn't return to it.
        activity.finish();
    }
}
