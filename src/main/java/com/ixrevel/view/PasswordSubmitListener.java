/*
 * Handles the submit button on the PIN screen, using the typed digits and the flags PasswordPin
 * was started with. When started from settings or after a SIM change with no password, it does one
 * of three things: checks the current PIN before a change, passes a new PIN on to a confirm
 * screen, or saves the confirmed PIN. Otherwise it acts as the lock screen. The right PIN stops
 * the alarm services and clears the armed flags. A wrong or short PIN clears the input and may
 * start the alarm and the screen flash.
 */
package com.ixrevel.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.background.BackgroundHelper;
import com.ixrevel.util.AlarmHelper;

final class PasswordSubmitListener implements android.view.View.OnClickListener {

    final PasswordPin pin;

    PasswordSubmitListener(PasswordPin pin) {
        this.pin = pin;
    }

    @Override
    public void onClick(View v) {
        // Only exactly four digits get checked. Any other length goes to the reset branch at the
        // end.
        if (pin.typedPin != null && pin.typedPin.length() == 4) {

            if (pin.fromSettings || pin.fromSimChangeNoPass) {
                // When changing an existing password, the typed PIN must match the stored one
                // before PasswordChange opens. A mismatch only clears the field.
                if (pin.preferences.hasPassword() && pin.changingPassword) {

                    if (pin.preferences.getPassword().equals(pin.typedPin.toString())) {
                        pin.finish();
                        final Intent intent = new Intent(pin, PasswordChange.class);
                        pin.startActivity(intent);
                    } else {
                        pin.typedPin = null;
                        // A new builder replaces the old one so the digit listeners keep appending
                        // to an empty, non-null buffer.
                        pin.typedPin = new StringBuilder();
                        pin.pinText.setText("");
                    }
                } else {
                    // On the first entry of a new PIN, this screen closes and a new PasswordPin
                    // starts. It carries the typed PIN and a false confirm extra, and is marked as
                    // from a SIM change with no password or else from settings.
                    if (pin.enteringNewPin) {
                        pin.finish();
                        final Intent intent = new Intent(pin, PasswordPin.class);
                        intent.putExtra(pin.getString(R.string.put_extra_confirm_pass_typed),
                                false);
                        intent.putExtra(pin.getString(R.string.put_extra_pass_typed), pin.typedPin
                                .toString());
                        if (pin.fromSimChangeNoPass) {
                            intent.putExtra(pin.getString(R.string
                                    .put_extra_from_sim_change_no_pass), true);
                        } else {
                            intent.putExtra(pin.getString(R.string.put_extra_from_settings), true);
                        }
                        pin.startActivity(intent);
                    } else {
                        // At the confirm step, a match with firstPin saves the PIN, turns PIN lock
                        // on and pattern lock off, and then opens FMPActivity after a SIM change.
                        if (pin.firstPin.equals(pin.typedPin.toString())) {
                            pin.finish();
                            pin.preferences.setPassword(pin.typedPin.toString());
                            pin.preferences.setPinLock(true);
                            pin.preferences.setPatternLock(false);

                            if (pin.fromSimChange || pin.fromSimChangeNoPass) {
                                final Intent intent = new Intent(pin, FMPActivity.class);
                                pin.startActivity(intent);
                            }
                        } else {
                            // A mismatch restarts entry from the beginning in a new PasswordPin,
                            // marked as from a SIM change or else from settings.
                            Toast.makeText(pin, R.string.password_do_not_match, Toast.LENGTH_SHORT)
                                    .show();
                            pin.finish();
                            final Intent intent = new Intent(pin, PasswordPin.class);
                            if (pin.fromSimChange) {
                                intent.putExtra(pin.getString(R.string.put_extra_from_sim_change),
                                        true);
                            } else {
                                intent.putExtra(pin.getString(R.string.put_extra_from_settings),
                                        true);
                            }
                            pin.startActivity(intent);
                        }
                    }
                }
            } else if (pin.preferences.getPassword().equals(pin.typedPin.toString())) {
                // correct password entered by the user.
                BackgroundHelper.stopAlarmService(pin);
                // The motion and pocket services are stopped along with the alarm service, their
                // saved flags and the charger flag are cleared, and the shared locked flag is
                // reset.
                BackgroundHelper.stopMotionService(pin);
                BackgroundHelper.stopPocketService(pin);

                pin.preferences.setChargerArmed(false);
                pin.preferences.setMotionAlarmOn(false);
                pin.preferences.setPocketAlarmOn(false);

                BackgroundHelper.locked = false;

                // The alarm sound is stopped only when the preferences say it is playing.
                if (pin.preferences.isAlarmPlaying()) {
                    AlarmHelper.stopAlarm(pin);
                }

                // After a SIM change the user goes on to FMPActivity. Otherwise HomePage is
                // brought up with CLEAR_TOP, which drops the activities above it, and a ShowAd
                // extra is added.
                if (pin.fromSimChange) {
                    final Intent intent = new Intent(pin, FMPActivity.class);
                    pin.startActivity(intent);
                } else {
                    final Intent intent = new Intent(pin, HomePage.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ShowAd", "ShowAd");
                    pin.startActivity(intent);
                }
                // This screen finishes last, after the next screen has been started.
                pin.finish();
            } else {

                // On a wrong four-digit PIN the input is cleared. If the alarm isn't already
                // playing, it starts, and the flash loop is posted when flash is enabled and a
                // handler exists.
                pin.typedPin = null;
                pin.typedPin = new StringBuilder();
                pin.pinText.setText("");
                if (!pin.preferences.isAlarmPlaying()) {
                    AlarmHelper.startAlarm(pin);
                    if (pin.flashEnabled && pin.handler != null) {
                        pin.handler.post(pin.flashRunnable);
                    }
                }
            }
        } else {
            // when password is not properly written

            pin.hintText.setText(R.string.pin_four_digit);
            pin.typedPin = null;
            pin.typedPin = new StringBuilder();
            pin.pinText.setText("");
            // A PIN of the wrong length starts the alarm only if the screen was opened by a
            // trigger or the grace time is over. An alarm that is already playing is left alone.
            if (!pin.preferences.isAlarmPlaying()) {
                if (pin.fromTrigger || pin.graceTimeOver) {
                    AlarmHelper.startAlarm(pin);
                    if (pin.flashEnabled && pin.handler != null) {
                        pin.handler.post(pin.flashRunnable);
                    }
                }
            }
        }
    }
}
