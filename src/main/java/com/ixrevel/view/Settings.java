/*
 * Shows the alarm options and ties their rows, checkboxes and dialogs to AlarmSettings. Each list
 * choice is stored both as an index and as a value derived from it. Choice dialogs send the picked
 * index to applyChoice, which writes both keys, updates the summary text and, for the tone row,
 * plays a preview. Device admin is requested through the system add-admin screen, and
 * onActivityResult handles that reply before offering every result to the billing helper. onResume
 * cancels notifications, applies a notification-disable extra, and either unlocks Pro from stored
 * state or sets up billing when online; onStop releases the tone player and, after a purchase, the
 * billing helper.
 */
package com.ixrevel.view;

import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.droidapps.materialdialogs.Theme;
import com.droidapps.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixrevel.ATAApp;
import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.billing.BillingHelper;
import com.ixrevel.billing.InventoryListener;
import com.ixrevel.billing.PurchaseListener;
import com.ixrevel.util.AlarmSettings;
import com.ixrevel.util.NetworkUtils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

/**
 * This screen shows the alarm options, the Pro purchase, the password change and help.
 */
public class Settings extends android.support.v7.app.AppCompatActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * onActivityResult matches this code first and then still offers every result, this one
     * included, to the billing helper.
     */
    private final int adminRequestCode = 5;
	TextView graceText, selectedToneText, sensitivityText;

	AdView adView;

	AlarmSettings prefs;

	BillingHelper billingHelper;

	private LinearLayout purchaseBanner;
	/**
	 * Set to true only by markPurchased and reset in onStop when billing is disposed. The banner
	 * and admin box start a purchase flow only while it is true.
	 */
	boolean purchased;

	/**
	 * Holds at most one preview player. applyChoice stops and releases the old one before creating
	 * another, and onStop releases and nulls it.
	 */
	MediaPlayer tonePlayer;
	private ComponentName adminComponent;
	private  DevicePolicyManager devicePolicy;
	private String[] toneNames;
    String[] graceNames;
    String[] sensitivityNames;
	private CheckBox adminCheck, chargerCheck, flashCheck, vibrateCheck;

    /**	Save the item chosen in a choice dialog and show it	*/
    static void applyChoice(Settings settings, int viewId, int which, String[] items) {
        // Each case saves two keys, a derived value and the raw index, so the dialog can preselect
        // the same index later. Each put is committed on its own.
        switch (viewId) {
            case R.id.alarmGracePeriod: {
                AlarmSettings prefs = settings.prefs;
                // Index 2 stores delayValue 10000 and delay 2. The table has four entries, one for
                // each grace name, so any index from the four-item list maps to a value.
                int delayValue = (new int[]{0, 5000, 10000, 15000})[which];
                prefs.editor.putInt("delayValue", delayValue);
                prefs.commit();
                prefs.editor.putInt("delay", which);
                prefs.commit();
                settings.graceText.setText(settings.graceNames[which]);
                break;
            }
            case R.id.changeAlarmTone: {
                AlarmSettings prefs = settings.prefs;
                // Index 3 stores the fourth raw tone id as toneRes and 3 as sound. This order must
                // match toneNames, or the label and the sound will differ.
                int toneRes = (new int[]{R.raw.air_horn, R.raw.car_alarm, R.raw.fire_engine,
                        R.raw.horror_effects, R.raw.nuclear_siren})[which];
                prefs.editor.putInt("toneRes", toneRes);
                prefs.commit();
                prefs.editor.putInt("sound", which);
                prefs.commit();
                settings.selectedToneText.setText(items[which]);
                // The preview reads the tone back from prefs, not from toneRes, so what plays is
                // what getToneRes now returns.
                int savedTone = settings.prefs.getToneRes();
                if (settings.tonePlayer != null) {
                    settings.tonePlayer.stop();
                    settings.tonePlayer.release();
                }
                // MediaPlayer.create returns null when the resource cannot be prepared, so start
                // is called only on a real player.
                settings.tonePlayer = MediaPlayer.create(settings, savedTone);
                if (settings.tonePlayer != null) {
                    settings.tonePlayer.start();
                }
                break;
            }
            case R.id.changeSensitivity: {
                AlarmSettings prefs = settings.prefs;
                // Index 0 stores 1 and index 2 stores 3. sensitivityNames lists high first, so a
                // larger stored value pairs with a lower sensitivity label.
                int sensitivityValue = (new int[]{1, 2, 3})[which];
                prefs.editor.putInt("movementSensitivityValue", sensitivityValue);
                prefs.commit();
                prefs.editor.putInt("movementValue", which);
                prefs.commit();
                settings.sensitivityText.setText(settings.sensitivityNames[which]);
                break;
            }
            default:break;
        }
    }

    /**	Show a single-choice alert dialog	*/
    private void showChoiceDialog(String title, String[] items,
                                  int selectedIndex, int viewId) {
        // selectedIndex is the item shown as selected. viewId is passed through so applyChoice
        // knows which setting the choice belongs to.
        MaterialDialog dialog = new MaterialDialog.Builder(Settings.this)
                .title(title)
                .items(items)
                .itemsCallbackSingleChoice(selectedIndex,
                        new SettingsChoiceListener(this, viewId, items))
                .theme(Theme.LIGHT)
                .positiveText(android.R.string.ok)
                .callback(new SettingsDialogListener(this))
                .alwaysCallSingleChoiceCallback()
                .build();
        // Closing the dialog stops the tone preview that a choice started.
        dialog.setOnDismissListener(new SettingsDismissListener(this));
        dialog.show();
    }

	/**
	 * Used both when the box is unticked and when the admin request is cancelled. The stored flag
	 * and the box are cleared either way, and removal is asked only while the admin is active.
	 */
	final void disableAdmin() {
		prefs.setAdminEnabled(false);
		adminCheck.setChecked(false);
		if (devicePolicy.isAdminActive(adminComponent)) {
			devicePolicy.removeActiveAdmin(adminComponent);
		}
	}

	/**
	 * Sets the flag that allows the purchase flow and always returns true.
	 */
	static boolean markPurchased(Settings settings) {
		settings.purchased = true;
		return true;
	}

	/**
	 * Lite: pro not stored, and the admin box, which is for pro only, unticked
	 */
	final void setFreeVersion() {
		prefs.setPro(false);
		// Unticking here saves nothing further, because adminCheck has only a click listener and
		// its id is not handled in onCheckedChanged.
		adminCheck.setChecked(false);
	}

	/**
	 * Change all item showing states
	 */
	final void onProUnlocked() {
		prefs.setPro(true);
		adView.setVisibility(View.GONE);
		findViewById(R.id.adLayoutBorder).setVisibility(View.GONE);
		purchaseBanner.setVisibility(View.GONE);
        // This runs on every resume while Pro is stored. A ticked box with no active admin reopens
        // the request each time, until it is granted or a cancel unticks the box.
        if (adminCheck.isChecked() && !devicePolicy.isAdminActive(adminComponent)) {
            requestAdminPermission();
        }
	}

    private void requestAdminPermission() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.admin_permission_content));
        // The user's answer comes back to onActivityResult under adminRequestCode.
        startActivityForResult(intent, adminRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// RESULT_OK stores and ticks admin, and RESULT_CANCELED goes through disableAdmin. Any
		// other result, or any other request code, leaves the admin state as it was.
		switch(requestCode){
			case adminRequestCode:
				switch(resultCode){
					case RESULT_OK:
						prefs.setAdminEnabled(true);
						adminCheck.setChecked(true);
						break;
					case RESULT_CANCELED:
						disableAdmin();
						break;
                    default:break;
				}
                break;
            default:break;
		}

		// Results go to billing first. super is called only when a helper exists and does not
		// handle the result, so with no helper super is never called.
		if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
    }

    final InventoryListener setupListener = new SettingsPurchaseListener(this);

	/**
	 * Buy Pro
	 */
	private final PurchaseListener purchaseListener = new SettingsPurchaseUpdateListener(this);

	/**
	 * Check the checkbox and run its corresponding settings and methods
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// setChecked calls this only when the state actually changes. The onCreate loads come
		// after these listeners are set, so loading a stored true writes the same value back.
		switch (buttonView.getId()) {
		case R.id.cbox_settings_page_notify_charger: {
			prefs.setChargerNotification(chargerCheck.isChecked());
			break;
		}
		case R.id.cbox_settings_page_phone_vibrate: {
			prefs.editor.putBoolean("vibration", vibrateCheck.isChecked());
			prefs.commit();
			break;
		}
		case R.id.cbox_settings_page_flashing_screen: {
			prefs.editor.putBoolean("flashScreen", flashCheck.isChecked());
			prefs.commit();
			break;
		}
            default:break;
		}
	}

	/**
	 * Stop the tone and release the billing helper
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// The player is nulled after release, so applyChoice and later stops never touch a
		// released player.
		if (tonePlayer != null) {
			tonePlayer.stop();
			tonePlayer.release();
			tonePlayer = null;
		}

		// Release the billing helper
		if (purchased && billingHelper != null) {
			purchased = false;
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
            case R.id.purchaseBanner:
                // User chooses to make a purchase
                if (purchased && NetworkUtils.isNetworkAvailable(this) &&
                        billingHelper != null) {
                    billingHelper.launchPurchaseFlow(Settings.this,
                            "com.ixrevel.antitheftalarmprotection.gopro",
                            purchaseListener);
                }
                break;
            case R.id.alarmGracePeriod:
                // The stored index preselects the current item, and the row id tells applyChoice
                // which setting to write.
                showChoiceDialog(getString(R.string.grace_time_alarm),
                        graceNames, prefs.getDelayIndex(), view.getId());
                break;
            case R.id.changeAlarmTone:
                showChoiceDialog(getString(R.string.alarm_tone_change),
                        toneNames, prefs.getSoundIndex(), view.getId());
                break;
            case R.id.changePassword:
                // Both checks true opens the pattern compare with request code 2,
                // which onActivityResult sends to its default branch. Only isPasswordEnabled true
                // opens PasswordPin compare. Anything else opens PasswordChange.
                boolean passwordSet = prefs.isPasswordEnabled();
                boolean patternLock = prefs.isPatternEnabled();

                if (passwordSet && patternLock){
                    Intent i1 = new Intent("PatternLock.compare_pattern", null,
                            getBaseContext(), PatternLock.class);
                    i1.putExtra(getString(R.string.put_extra_from_pass_change), true);
                    startActivityForResult(i1, 2);
                } else if (passwordSet){
                    Intent i2 = new Intent(getBaseContext(), PasswordPin.class);
                    i2.putExtra(getString(R.string.put_extra_from_settings), true);
                    i2.putExtra(getString(R.string.put_extra_compare_pin), true);
                    startActivity(i2);
                } else {
                    Intent i3 = new Intent(getBaseContext(), PasswordChange.class);
                    startActivity(i3);
                }
                break;
            case R.id.changeSensitivity:
                showChoiceDialog(getString(R.string.settings_movement_sensitivity),
                        sensitivityNames, prefs.getMovementIndex(), view.getId());
                break;
            case R.id.btn_translate:
                // Opens the help page only when the network is up; otherwise it shows a long
                // toast.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    Intent intent = new Intent(Settings.this, WebHelp.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(Settings.this, getString(R.string.translate_no_internet),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_faq:
                // Display tutorial & FAQ
                new MaterialDialog.Builder(Settings.this)
                        .title(getString(R.string.faq_help))
                        .customView(R.layout.help_page, true)
                        .positiveText(android.R.string.ok)
                        .callback(new SettingsDialogListener(this))
                        .theme(Theme.LIGHT)
                        .build()
                        .show();
                break;
            case R.id.btn_contact_developers:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // ACTION_SEND with a message type opens a chooser with the address, subject
                    // and body filled in; without a network only a toast appears.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{getString(R.string.developer_feedback_email)});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.developer_feedback_subject));
                    emailIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            getString(R.string.developer_feedback_body) + "\n"
                    );
                    emailIntent.setType(getString(R.string.developer_feedback_message_type));
                    startActivity(Intent.createChooser(emailIntent,
                            getString(R.string.developer_feedback_activity_chooser)));
                } else {
                    Toast.makeText(Settings.this, getString(R.string.no_internet),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cbox_settings_app_admin:
                // A CheckBox toggles itself before onClick runs, so isChecked already reports the
                // state the user just picked.
                if (prefs.isPro()) {
                    if (adminCheck.isChecked()) {
                        if (!devicePolicy.isAdminActive(adminComponent)) {
                            requestAdminPermission();
                        }
                    } else {
                        disableAdmin();
                    }
                } else {
                    // Without Pro, the click either starts the purchase flow or, when that is not
                    // possible, shows a toast and reverts the toggle.
                    if (purchased && NetworkUtils.isNetworkAvailable(this) &&
                            billingHelper != null) {
                        billingHelper.launchPurchaseFlow(Settings.this,
                                "com.ixrevel.antitheftalarmprotection.gopro",
                                purchaseListener);
                    } else {
                        Toast.makeText(Settings.this, getString(R.string.no_internet),
                                Toast.LENGTH_SHORT).show();
                        // Flipping back in either direction undoes the toggle the click just made,
                        // so the box shows its state before the tap.
                        if (adminCheck.isChecked()) {
                            adminCheck.setChecked(false);
                        } else {
                            adminCheck.setChecked(true);
                        }
                    }
                }
                break;
            default:break;
		}
	}

	/**
	 * Create the initial view
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		// The cast requires the application class to be ATAApp.
		Tracker tracker = ((ATAApp) getApplication()).getTracker();

		final String screenName = getString(R.string.analytics_screen_settings);
		// The category is picked by comparing a fixed package string with the lite_package
		// resource; a match means lite.
		final String appName = "com.ixrevel.antitheftalarmprotection".
                equals(getString(R.string.lite_package))
				? getString(R.string.analytics_category_lite)
				: getString(R.string.analytics_category_pro);
		// &cd is the screen-name field. It carries the category and the screen name joined with no
		// separator.
		tracker.set("&cd", appName + screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		// The order of these name arrays must match the value tables in applyChoice, since both
		// are indexed by the same stored choice.
		toneNames = new String[]{
                getString(R.string.tone_air_horn),
                getString(R.string.tone_car_alarm),
                getString(R.string.tone_fire_engine),
                getString(R.string.tone_horror_effects),
                getString(R.string.tone_nuclear_siren)
        };

		graceNames = new String[]{
                getString(R.string.seconds_0),
                getString(R.string.seconds_5),
                getString(R.string.seconds_10),
                getString(R.string.seconds_15)
        };

		sensitivityNames = new String[]{
                getString(R.string.sensitivity_high),
                getString(R.string.sensitivity_medium),
                getString(R.string.sensitivity_low)
        };

		Toolbar myToolbar = (Toolbar) findViewById(R.id.myToolbar);
		setSupportActionBar(myToolbar);

		// Uses the same package comparison as the category, here ignoring case, to pick the lite
		// or pro title.
		String app = "com.ixrevel.antitheftalarmprotection".
                equalsIgnoreCase(getString(R.string.lite_package)) ?
                getResources().getString(R.string.app_name_lite) :
                getResources().getString(R.string.app_name_pro);

		myToolbar.setTitle(app);
		myToolbar.setSubtitle(getResources().getString(R.string.settings_page));
		myToolbar.setNavigationIcon(R.drawable.md_nav_back);
		myToolbar.setNavigationOnClickListener(new SettingsBackClickListener(this));

		prefs = new AlarmSettings(this);

		// Initialize all the settings objects
		LinearLayout btnPassword = (LinearLayout) findViewById(R.id.changePassword),
				btnLanguage = (LinearLayout) findViewById(R.id.btn_translate),
				btnFaq = (LinearLayout) findViewById(R.id.btn_faq);

		chargerCheck = (CheckBox) findViewById(R.id.cbox_settings_page_notify_charger);
		adminCheck = (CheckBox) findViewById(R.id.cbox_settings_app_admin);
		vibrateCheck = (CheckBox) findViewById(R.id.cbox_settings_page_phone_vibrate);
		flashCheck = (CheckBox) findViewById(R.id.cbox_settings_page_flashing_screen);

		LinearLayout changeAlarmTone = (LinearLayout) findViewById(R.id.changeAlarmTone);
		selectedToneText = (TextView) findViewById(R.id.selectedAlarmTone);

		LinearLayout alarmGracePeriod = (LinearLayout) findViewById(R.id.alarmGracePeriod);
		graceText = (TextView) findViewById(R.id.selectedPasswordGracePeriod);

		LinearLayout changeSensitivity = (LinearLayout) findViewById(R.id.changeSensitivity);
		sensitivityText = (TextView) findViewById(R.id.selectedSensitivity);

		purchaseBanner = (LinearLayout) findViewById(R.id.purchaseBanner);
		LinearLayout btnFeedback = (LinearLayout) findViewById(R.id.btn_contact_developers);

		// Listener to respond to button presses
		changeAlarmTone.setOnClickListener(this);
		alarmGracePeriod.setOnClickListener(this);
		changeSensitivity.setOnClickListener(this);
		btnPassword.setOnClickListener(this);
		btnLanguage.setOnClickListener(this);
		btnFaq.setOnClickListener(this);
		purchaseBanner.setOnClickListener(this);
		btnFeedback.setOnClickListener(this);
		adminCheck.setOnClickListener(this);

		// Listener to detect change in values
		chargerCheck.setOnCheckedChangeListener(this);
		vibrateCheck.setOnCheckedChangeListener(this);
		flashCheck.setOnCheckedChangeListener(this);

        devicePolicy = (DevicePolicyManager) getSystemService
                (Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, DeviceAdmin.class);

		// Retrieve settings values
		adminCheck.setChecked(prefs.isAdminEnabled());
		chargerCheck.setChecked(prefs.isChargerNotificationEnabled());
		vibrateCheck.setChecked(prefs.isVibrationEnabled());
		flashCheck.setChecked(prefs.isFlashScreenEnabled());

		// The stored indexes go straight into the name arrays, so they must stay within each
		// array's length.
		selectedToneText.setText(toneNames[prefs.getSoundIndex()]);
		graceText.setText(graceNames[prefs.getDelayIndex()]);
		sensitivityText.setText(sensitivityNames[prefs.getMovementIndex()]);

		adView = (AdView) findViewById(R.id.adView);

		// Determine whether Pro version or not
		if (prefs.isPro()
                || !NetworkUtils.isNetworkAvailable(this)
                || Build.DEVICE.equalsIgnoreCase("vbox86p")
                || Build.DEVICE.equalsIgnoreCase("vbox86tp")){
			// Pro version, offline or emulator: hide the ads and the purchase banner
			adView.setVisibility(View.GONE);
			purchaseBanner.setVisibility(View.GONE);
			findViewById(R.id.adLayoutBorder).setVisibility(View.GONE);
		} else {
			// Shimmer the purchase banner text
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				ShimmerTextView tv1 = (ShimmerTextView)findViewById(R.id.purchaseBannerText1);
				ShimmerTextView tv2 = (ShimmerTextView)findViewById(R.id.purchaseBannerText2);

                new Shimmer().start(tv1);
                new Shimmer().start(tv2);
			}

			// Ads load only on this branch, after which a listener holding this activity is
			// attached to the view.
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new SettingsAdListener(this));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onResume runs after onNewIntent, so replacing the intent lets it read the extras of the
		// newest launch.
		setIntent(intent);
	}

	/**
	 * Init Billing and check notification calls
	 */
	@Override
	protected void onResume() {
		super.onResume();

		NotificationManager nMgr = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
		// This runs on every resume, so any notification this app has posted is cleared whenever
		// the screen returns.
		nMgr.cancelAll();

		// Check if notification opened the application components
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The null check skips a missing key. Only the exact value 12339, ignoring case, turns
			// charger notifications off.
			if (bundle.getString(getString(R.string.notification_disable))
					!= null) {
				if (bundle.getString(getString(R.string.notification_disable))
						.equalsIgnoreCase("12339")) {
					prefs.setChargerNotification(false);
					chargerCheck.setChecked(false);
				}
			}
		}

		// Check Pro or not
		if (prefs.isPro()) {
			onProUnlocked();
		} else if (NetworkUtils.isNetworkAvailable(this)
                && !Build.DEVICE.equalsIgnoreCase("generic_x86_64")
                && !Build.DEVICE.equalsIgnoreCase("vbox86p")
				&& !Build.DEVICE.equalsIgnoreCase("vbox86tp")) {
			if (!purchased) {
				// Start a fresh billing instance
				if (billingHelper == null) {
					// The key string is chosen by the same package comparison used for the
					// analytics category.
					billingHelper = new BillingHelper(
							this,
							"com.ixrevel.antitheftalarmprotection".
                                    equalsIgnoreCase(getString(R.string.lite_package)) ?
									"YOUR_LITE_LICENSE_KEY" :
									"YOUR_PRO_LICENSE_KEY"
					);
					billingHelper.startSetup(new SettingsBillingSetupListener(this));
				}
			}
		}
	}

}
