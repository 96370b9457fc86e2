package com.ixrevel.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrevel.antitheftalarmprotection.R;

/**
 * Lets the user pick the kind of lock to set: a PIN or a pattern.
 */
public class PasswordChange extends Activity {
	boolean fromSimChangeNoPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_change);
		fromSimChangeNoPass = getIntent().getBooleanExtra(
				getString(R.string.put_extra_from_sim_change_no_pass), false);

		findViewById(R.id.btnPin).setOnClickListener(new PinClickListener(this));
		findViewById(R.id.btnPattern).setOnClickListener(new PatternCreateClickListener(this));
		findViewById(R.id.btnCancel).setOnClickListener(new PasswordChangeCancelListener(this));
	}

	/**
	 * PatternLock answers 12337 with RESULT_OK once the new pattern is stored: the choice is made.
	 * Coming from the SIM-change setup, it goes on there, as a new PIN does.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 12337 && resultCode == RESULT_OK) {
			if (fromSimChangeNoPass) {
				startActivity(new Intent(this, FMPActivity.class));
			}
			finish();
		}
	}
}
