/*
 * Shows a full-screen pattern lock that either records a new pattern or checks a drawn one.
 * onCreate reads the intent action and the origin extras, and a later check can override the mode
 * an earlier one chose, so the order of those checks matters. The origin flags also decide whether
 * hardware keys are swallowed. Button clicks step the create flow from draw to redraw to confirm,
 * posting reset runnables 250 ms later, while drawn input goes to a listener built around this
 * activity. onResume registers a kill receiver and, for trigger launches, posts a delayed runnable
 * on mainHandler; onStop unregisters the receiver and clears both handlers.
 */
package com.ixrevel.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.droidapps.materialdialogs.Theme;
import com.droidapps.materialdialogs.MaterialDialog;
import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.util.AlarmSettings;

public class PatternLock extends Activity implements View.OnClickListener {
	String password;
	private Handler mainHandler;
    Handler lockHandler;
	AlarmSettings prefs;
	/**
	 * confirmStep becomes true once Continue is pressed in the create flow; flashEnabled comes
	 * from prefs, and the two origin flags come from intent extras in onCreate.
	 */
	boolean confirmStep = false, flashEnabled, fromSimChange,
			fromPassChange;
    /**
     * Stays 0 unless a flow is chosen: 12338 on every compare path, 12337 for the create action or
     * a SIM change without a password.
     */
    int mode = 0;
	com.ixrevel.view.LockPatternView patternView;
	RelativeLayout rootLayout;
	Button leftButton, rightButton;
	TextView statusText;

	private boolean fromSimChangeNoPass;
	private boolean fromSettings, fromHome, fromTrigger;

    /**
     * Null whenever no receiver is registered. onResume builds one only when it is null, and
     * onStop nulls it after unregistering, so one activity never holds two registrations.
     */
    private BroadcastReceiver killReceiver;
	/**
	 * Delay in milliseconds, read once from prefs in onCreate and used only as the wait before the
	 * trigger-mode runnable runs.
	 */
	private int timeoutDelay;

	/**
	 * Each status helper sets its message and resets the color to the primary text color, so no
	 * earlier message's color carries over.
	 */
	final void showRedrawPattern(){
		statusText.setText(R.string.redraw_pattern);
		statusText.setTextColor(ContextCompat.getColor(this,
				R.color.text_color_primary));
	}
	
	void showConfirmPattern(){
		statusText.setText(R.string.confirm_pattern);
		statusText.setTextColor(ContextCompat.getColor(this,
				R.color.text_color_primary));
	}

	private void showDrawNewPattern(){
		statusText.setText(R.string.draw_new_pattern);
		statusText.setTextColor(ContextCompat.getColor(this,
				R.color.text_color_primary));
	}

	/**
	 * Takes the activity as a parameter, so code that holds only a PatternLock reference can
	 * change the status.
	 */
	static void showTryAgain(PatternLock lock){
		lock.statusText.setText(R.string.try_again_pattern);
		lock.statusText.setTextColor(ContextCompat.getColor(lock,
				R.color.text_color_primary));
	}

	static void showPatternRecorded(PatternLock lock){
		lock.statusText.setText(R.string.pattern_recorded);
		lock.statusText.setTextColor(ContextCompat.getColor(lock,
				R.color.text_color_primary));
	}

	static void showWrongPattern(PatternLock lock){
		lock.statusText.setText(R.string.wrong_pattern);
		lock.statusText.setTextColor(ContextCompat.getColor(lock,
				R.color.text_color_primary));
	}

    /**
     * Block the hardware keys unless opened from settings or after a SIM change
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On this branch super is never called. The listed keys return true and are consumed, and
        // any other key returns false, so no key reaches the views.
        if (!fromSettings && !fromSimChange) {
            return (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    || event.getKeyCode() == KeyEvent.KEYCODE_POWER
                    || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_HOME
                    || event.getKeyCode() == KeyEvent.KEYCODE_MENU || event
                    .getKeyCode() == KeyEvent.KEYCODE_SEARCH);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

	@Override
	public void onClick(View v) {
		// The buttons are told apart by their current label, not by state fields. The left one
		// acts as Retry or Cancel and the right one as Continue or Confirm, depending on which
		// text was last set.
		switch (v.getId()) {
                case R.id.buttonLeft:
                    if (leftButton.getText().toString().
                            equalsIgnoreCase(getString(R.string.pattern_btn_retry))) {
                        patternView.clearPattern();
                        showDrawNewPattern();
                        // The reset is posted on a new Handler, not on lockHandler or mainHandler,
                        // so the removal in onStop does not cancel it.
                        new Handler().postDelayed(new PatternLockResetRunnable1(this),
                                250L);
                        rightButton.setEnabled(false);
                    } else if (leftButton.getText().toString().
                            equalsIgnoreCase(getString(android.R.string.cancel))) {
                        finish();
                    }
                    break;
                case R.id.buttonRight:
                    // Continue starts the confirm step. It sets confirmStep, relabels the right
                    // button to Confirm, and greys and disables it until something enables it
                    // again.
                    if (rightButton.getText().toString().
                            equalsIgnoreCase(getString(R.string.pattern_btn_continue))) {
                        new Handler().postDelayed(new PatternLockResetRunnable2(this),
                                250L);
                        showRedrawPattern();
                        confirmStep = true;
                        rightButton.setEnabled(false);
                        rightButton.setText(getString(R.string.pattern_btn_confirm));
                        rightButton.setTextColor(ContextCompat.getColor(this,
                                R.color.shade_of_gray));
                    } else if (rightButton.getText().toString().
                            equalsIgnoreCase(getString(R.string.pattern_btn_confirm))) {
                        // finish is requested right after posting, so the 250 ms runnable runs
                        // while the activity is already finishing with RESULT_OK.
                        new Handler().postDelayed(new PatternLockResetRunnable3(this),
                                250L);
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                default:break;
            }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Show over the lock screen, wake the device and keep the screen on
		Window w = getWindow();
		w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.pattern_locker);
		prefs = new AlarmSettings(this);
		rootLayout = (RelativeLayout) findViewById(R.id.rlLayout);
		statusText = (TextView) findViewById(R.id.pattern_lock_status);

		// Every origin extra defaults to false when absent. A bare launch therefore has all origin
		// flags off, which keeps hardware keys blocked.
		fromHome = getIntent().getBooleanExtra(
				getString(R.string.put_extra_from_home), false);
		fromSettings = getIntent().getBooleanExtra(
				getString(R.string.put_extra_from_settings), false);
		fromSimChange = getIntent().getBooleanExtra(
				getString(R.string.put_extra_from_sim_change), false);
		fromSimChangeNoPass = getIntent().getBooleanExtra(
				getString(R.string.put_extra_from_sim_change_no_pass), false);
		fromPassChange = getIntent().getBooleanExtra(
				getString(R.string.put_extra_from_pass_change), false);
		fromTrigger = getIntent().getBooleanExtra(
				getString(R.string.put_extra_from_trigger), false);

		flashEnabled = prefs.isFlashScreenEnabled();
		timeoutDelay = prefs.getDelayValue();

		mainHandler = new Handler();

		patternView = (com.ixrevel.view.LockPatternView) findViewById(R.id.lockPattern);
		leftButton = (Button) findViewById(R.id.buttonLeft);
		rightButton = (Button) findViewById(R.id.buttonRight);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		patternView = (com.ixrevel.view.LockPatternView) findViewById(R.id.lockPattern);

		// The compare action hides the button row, because only drawing is needed. The create
		// action shows Cancel and a greyed, disabled Continue.
		if ("PatternLock.compare_pattern".equals(getIntent().getAction())) {
			showConfirmPattern();
            mode = 12338;
			findViewById(R.id.buttonsLayout).setVisibility(View.GONE);
		} else if ("PatternLock.create_pattern".equals(getIntent().getAction())) {
			showDrawNewPattern();
			mode = 12337;

			leftButton.setText(getString(android.R.string.cancel));
			rightButton.setText(getString(R.string.pattern_btn_continue));

			rightButton.setTextColor(ContextCompat.getColor(this,
					R.color.shade_of_gray));
			rightButton.setEnabled(false);
		}

        // This runs after the action check, so a SIM change without a password switches to create
        // mode even under the compare action. The button row stays hidden if compare already hid
        // it.
        if (fromSimChangeNoPass){
            showDrawNewPattern();
            mode = 12337;
        }

		// This runs last and wins over both earlier checks. Any of these origins forces compare
		// mode and hides the buttons, even for the create action or a no-password SIM change.
		if (fromSimChange || fromSettings || fromHome) {
			showConfirmPattern();
            mode = 12338;
			findViewById(R.id.buttonsLayout).setVisibility(View.GONE);
		}

		// The input listener is attached only after mode and status text are final.
		patternView.setCallBack(new PatternLockInputListener(this));
	}

	/** 
	 * Register the kill receiver and, when opened by a trigger, show the owner's contact details
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// A receiver is built on the first resume after a stop and unregistered in onStop. Senders
		// must use the package name followed by ".killActivity" as the action.
		if (killReceiver == null) {
			killReceiver = new PatternLockKillReceiver(this);
			registerReceiver(killReceiver, new IntentFilter(getPackageName()
					+ ".killActivity"));
		}

        // These handlers are created only when missing. onStop clears their queues but keeps the
        // objects, so they are reused on the next resume.
        if (lockHandler == null){
            lockHandler = new Handler();
        }

        if (mainHandler == null){
            mainHandler = new Handler();
        }

		// This is checked on every resume, not just the first. Each return to the foreground can
		// show the owner dialog again and posts another timed runnable.
		if (fromTrigger) {
			// An empty owner name skips the dialog, but compare mode and the timer still apply.
			if (!prefs.getOwnerName().equalsIgnoreCase("")) {
				new MaterialDialog.Builder(this)
                        .title(getResources().getString(android.R.string.dialog_alert_title))
                        .content("Contact the owner: " + prefs.getOwnerName()+ "\n" + prefs.getOwnerPhone()
						+ "\n" + prefs.getOwnerEmail() + "\n" + prefs.getOwnerAddress())
                        .positiveText(getString(android.R.string.ok))
                        .positiveColor(ContextCompat.getColor(this,
                                R.color.primary_color_light))
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .theme(Theme.LIGHT)
                        .callback(new PatternLockDialogListener(this)).show();
			}

			showConfirmPattern();
            mode = 12338;
			// The runnable fires after timeoutDelay ms unless onStop first clears mainHandler.
			mainHandler.postDelayed(new PatternLockPostRunnable(this), timeoutDelay);
			findViewById(R.id.buttonsLayout).setVisibility(View.GONE);
		}
	}

	/**
	 * Cleanup
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Any exception thrown while unregistering or clearing is printed and swallowed, so the
		// stop still completes.
		try {
			if (killReceiver != null) {
				unregisterReceiver(killReceiver);
				killReceiver = null;
			}
			if (lockHandler != null) {
				// A null token removes every pending callback and message on the handler.
				lockHandler.removeCallbacksAndMessages(null);
			}
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    final Runnable flashRunnable = new ColorFlashRunnable2(this);
}
