/*
 * Refreshes the home page's center layouts when the update-UI broadcast action arrives. Any other
 * action is ignored.
 */
package com.ixrevel.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrevel.antitheftalarmprotection.R;

/**
 * reset the ui to display correct actions.
 */
final class UiUpdateReceiver extends BroadcastReceiver {

    final HomePage page;

    UiUpdateReceiver(HomePage page) {
        this.page = page;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The comparison ignores case, so the action matches the resource string in any letter
        // casing.
        if (intent.getAction().equalsIgnoreCase(
                page.getString(R.string.action_receiver_update_ui))) {
            page.updateCenterLayouts();
        }
    }
}
