/*
 * Handles a finished pattern on the lock screen in one of two modes. In set mode the first entry
 * is kept in lock.password and a second entry must match it. A match saves the pattern and enables
 * the lock. In unlock mode the entry is compared with the saved pattern: a match disarms
 * everything, stops the alarm and opens the next screen, while a short or wrong entry sounds the
 * alarm and may start the screen flash. Bad entries are cleared 250 ms later by the
 * PatternClearRunnable classes, so the error stays visible briefly.
 */
package com.ixrevel.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.background.BackgroundHelper;
import com.ixrevel.util.AlarmHelper;

final class PatternLockInputListener implements StringCallback {
    final PatternLock lock;
    PatternLockInputListener(PatternLock act) {
        lock = act;
    }
    public final void onResult(String input) {
        // mode 12337: a new pattern is being set
        if (lock.mode == 12337) {
            // Fewer than four dots is rejected at either step, and neither lock.password nor
            // confirmStep changes.
            if (input.length() < 4) {
                PatternLock.showTryAgain(lock);
                new Handler().postDelayed(new PatternClearRunnable1(this), 250);
            }
            else if (!lock.confirmStep) {
                lock.password = input;
                lock.showConfirmPattern();
                lock.leftButton.setText(R.string.pattern_btn_retry);
                if (!lock.rightButton.getText().toString().equalsIgnoreCase(lock.getString(R.string.pattern_btn_confirm))) {
                    lock.rightButton.setEnabled(true);
                    lock.rightButton.setTextColor(ContextCompat.getColor(lock, R.color.primary_color_light));
                }
                lock.patternView.inputDisabled = true;
            }
            else if (lock.password.equals(input)) {
                lock.prefs.setPattern(input);
                lock.prefs.setPatternEnabled(true);
                lock.prefs.setLockEnabled(true);
                PatternLock.showPatternRecorded(lock);
                lock.rightButton.setEnabled(true);
                lock.rightButton.setTextColor(ContextCompat.getColor(lock, R.color.primary_color_light));
                lock.rightButton.setText(lock.getString(R.string.pattern_btn_confirm));
                lock.patternView.inputDisabled = true;
                // Tells the caller the pattern was set.
                lock.setResult(Activity.RESULT_OK);
            }
            else {
                // On a mismatch, lock.password keeps the first entry, so the user redraws only the
                // confirmation; the right button stays disabled until then.
                lock.rightButton.setEnabled(false);
                lock.rightButton.setTextColor(ContextCompat.getColor(lock, R.color.shade_of_gray));
                new Handler().postDelayed(new PatternClearRunnable2(this), 250);
                PatternLock.showWrongPattern(lock);
            }
        }
        // mode 12338: the stored pattern is checked to unlock
        if (lock.mode == 12338) {
            // Unlike set mode, a short entry here counts as a wrong attempt and can sound the
            // alarm.
            if (input.length() < 4) {
                PatternLock.showWrongPattern(lock);
                new Handler().postDelayed(new PatternClearRunnable3(this), 250);
                // The alarm and flash are skipped in silent mode and when unlocking only to change
                // the password.
                if (!lock.prefs.isSilentMode() && !lock.fromPassChange) {
                    AlarmHelper.startAlarm(lock);
                    if (lock.flashEnabled && lock.lockHandler != null)
                        lock.lockHandler.post(lock.flashRunnable);
                }
            }
            else if (lock.prefs.getPattern().equals(input)) {
                // A match stops the alarm and detection services, clears the charger, motion and
                // proximity armed flags and cancels the notification before leaving.
                BackgroundHelper.locked = false;
                BackgroundHelper.stopAlarmService(lock);
                BackgroundHelper.stopDetectionService(lock);
                BackgroundHelper.cancelNotification(lock);
                lock.prefs.setChargerArmed(false);
                lock.prefs.setMotionArmed(false);
                lock.prefs.setProximityArmed(false);
                AlarmHelper.stopAlarm(lock);
                // Next screen: FMPActivity after a SIM change, PasswordChange when changing the
                // password, otherwise HomePage with CLEAR_TOP, which drops screens above it, and a
                // ShowAd extra.
                if (lock.fromSimChange) {
                    Intent intent = new Intent(lock, FMPActivity.class);
                    lock.startActivity(intent);
                }
                else if (lock.fromPassChange) {
                    Intent intent = new Intent(lock, PasswordChange.class);
                    lock.startActivity(intent);
                }
                else {
                    Intent intent = new Intent(lock, HomePage.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ShowAd", "ShowAd");
                    lock.startActivity(intent);
                }
                // RESULT_OK is set before finish so the caller receives it.
                lock.setResult(Activity.RESULT_OK);
                lock.finish();
            }
            else {
                PatternLock.showWrongPattern(lock);
                new Handler().postDelayed(new PatternClearRunnable4(this), 250);
                if (!lock.prefs.isSilentMode() && !lock.fromPassChange) {
                    AlarmHelper.startAlarm(lock);
                    if (lock.flashEnabled && lock.lockHandler != null)
                        lock.lockHandler.post(lock.flashRunnable);
                }
            }
        }
    }
}
