/*
 * Opens PatternLock to create a pattern and waits for its result. The intent tells PatternLock
 * whether the request came from a SIM change with no password or from a password change.
 */
package com.ixrevel.view;

import android.content.Intent;
import android.view.View;

import com.ixrevel.antitheftalarmprotection.R;

final class PatternCreateClickListener implements android.view.View.OnClickListener {

    final PasswordChange activity;

    PatternCreateClickListener(PasswordChange passwordChange) {
        this.activity = passwordChange;
    }

    @Override
    public void onClick(View v) {
        // The intent names PatternLock explicitly and also carries the create-pattern action
        // string. 12337 comes back as the request code with the result.
        Intent patternIntent = new Intent("PatternLock.create_pattern", null, activity,
                PatternLock.class);
        // we need to tell if this came from sim change or not.
        if (activity.fromSimChangeNoPass) {
            patternIntent.putExtra(activity.getString(R.string.put_extra_from_sim_change_no_pass),
                    true);
        } else {
            patternIntent.putExtra(activity.getString(R.string.put_extra_from_pass_change), true);
        }
        activity.startActivityForResult(patternIntent, 12337);
    }
}
