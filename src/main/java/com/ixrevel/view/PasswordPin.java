package com.ixrevel.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.droidapps.materialdialogs.Theme;
import com.droidapps.materialdialogs.MaterialDialog;
import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.util.AlarmSettings;

/**
 * Four-digit PIN keypad. It sets a new PIN (typed, then confirmed on a second screen), checks the
 * stored PIN before a change, or unlocks: the extras read in onCreate pick which.
 */
public class PasswordPin extends Activity {
	AlarmSettings preferences;
	StringBuilder typedPin = new StringBuilder();
	/** The PIN typed on the first screen, checked against the confirmation. */
	String firstPin;
	TextView pinText, hintText;
	View flashView;
	boolean enteringNewPin, changingPassword, fromSettings, fromSimChange, fromSimChangeNoPass,
			fromTrigger, graceTimeOver, flashEnabled;
	Handler handler;
	final Runnable flashRunnable = new ColorFlashRunnable(this);

	private BroadcastReceiver killReceiver;
	private int timeoutDelay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Show over the lock screen, wake the device and keep the screen on
		Window w = getWindow();
		w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.password_pin);
		preferences = new AlarmSettings(this);

		flashView = findViewById(R.id.pinLayout);
		pinText = (TextView) findViewById(R.id.pinText);
		hintText = (TextView) findViewById(R.id.pinHint);

		fromSettings = getIntent().getBooleanExtra(
				getString(R.string.put_extra_from_settings), false);
		fromSimChange = getIntent().getBooleanExtra(
				getString(R.string.put_extra_from_sim_change), false);
		fromSimChangeNoPass = getIntent().getBooleanExtra(
				getString(R.string.put_extra_from_sim_change_no_pass), false);
		// Opened by a sounding alarm: even a short PIN sounds it again.
		fromTrigger = getIntent().getBooleanExtra(
				getString(R.string.put_extra_from_trigger), false);
		// The first screen of a new PIN has no extra; the confirmation screen gets false.
		enteringNewPin = getIntent().getBooleanExtra(
				getString(R.string.put_extra_confirm_pass_typed), true);
		firstPin = getIntent().getStringExtra(getString(R.string.put_extra_pass_typed));
		changingPassword = getIntent().getBooleanExtra(
				getString(R.string.put_extra_compare_pin), false)
				&& !preferences.isPatternLock();

		flashEnabled = preferences.isFlashScreenEnabled();
		timeoutDelay = preferences.getDelayValue();
		handler = new Handler();

		if (!enteringNewPin) {
			hintText.setText(R.string.pin_confirm);
		} else if ((fromSettings || fromSimChangeNoPass) && !changingPassword) {
			hintText.setText(R.string.pin_new);
		} else {
			hintText.setText(R.string.password_enter_pin);
		}

		findViewById(R.id.pin1).setOnClickListener(new PinDigit1Listener(this));
		findViewById(R.id.pin2).setOnClickListener(new PinDigit2Listener(this));
		findViewById(R.id.pin3).setOnClickListener(new PinDigit3Listener(this));
		findViewById(R.id.pin4).setOnClickListener(new PinDigit4Listener(this));
		findViewById(R.id.pin5).setOnClickListener(new PinDigit5Listener(this));
		findViewById(R.id.pin6).setOnClickListener(new Digit6Listener(this));
		findViewById(R.id.pin7).setOnClickListener(new Digit7Listener(this));
		findViewById(R.id.pin8).setOnClickListener(new Digit8Listener(this));
		findViewById(R.id.pin9).setOnClickListener(new Digit9Listener(this));
		findViewById(R.id.pin0).setOnClickListener(new Digit0Listener(this));
		findViewById(R.id.pinBackspace).setOnClickListener(new BackspaceListener(this));
		findViewById(R.id.pinSubmit).setOnClickListener(new PasswordSubmitListener(this));
	}

	/**
	 * Register the kill receiver and, when opened by a trigger, show the owner's contact details
	 * and sound the alarm once the grace time is over
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (killReceiver == null) {
			killReceiver = new PasswordPinKillReceiver(this);
			registerReceiver(killReceiver, new IntentFilter(getPackageName()
					+ ".killActivity"));
		}

		if (fromTrigger) {
			String owner = preferences.getOwnerName();
			if (!owner.isEmpty()) {
				String contact = "Contact the owner: " + owner + "\n" + preferences.getOwnerPhone()
						+ "\n" + preferences.getOwnerEmail() + "\n" + preferences.getOwnerAddress();
				new MaterialDialog.Builder(this).title(getString(android.R.string.dialog_alert_title)).content(contact)
						.positiveText(getString(android.R.string.ok)).positiveColor(ContextCompat.getColor(this,
						R.color.primary_color_light)).cancelable(false).canceledOnTouchOutside(false).theme(Theme.LIGHT)
						.callback(new PasswordPinDialogListener(this)).show();
			}
			// The grace time is over: from then on a short PIN sounds the alarm too.
			handler.postDelayed(new PasswordPinResetRunnable(this), timeoutDelay);
		}
	}

	/**
	 * Cleanup
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			if (killReceiver != null) {
				unregisterReceiver(killReceiver);
				killReceiver = null;
			}
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
