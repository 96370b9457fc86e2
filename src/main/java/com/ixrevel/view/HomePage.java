/*
 * Runs the home screen of an anti-theft alarm, where the charger, motion, proximity and SIM-change
 * buttons arm or disarm alarms stored as flags in AlarmSettings, and armed alarms can only be left
 * through a pattern or PIN lock screen. onCreate runs a one-time preference migration, counts the
 * launch, clears every armed flag and sets up ads. onResume then re-arms from the last alarm mode,
 * redraws the panels, acts on widget or notification intent extras and starts billing. onStart and
 * onStop register the local UI receiver and release billing. Listener objects built with this page
 * call back into the package-private fields and methods.
 */
package com.ixrevel.view;

import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.ixrevel.ATAApp;
import com.ixrevel.billing.BillingHelper;
import com.ixrevel.billing.InventoryListener;
import com.ixrevel.billing.PurchaseListener;
import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.util.AlarmSettings;
import com.ixrevel.util.NetworkUtils;
import com.ixrevel.background.BackgroundHelper;
import com.ixrevel.background.PowerReceiver;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own click listener for the nine buttons wired in onCreate. The other
 * listener classes get this page and reach its non-private fields, so those fields form the state
 * they share.
 */
public class HomePage extends android.support.v7.app.AppCompatActivity implements View.OnClickListener
{
	/**
	 * Compared with the lite_package and pro_package string resources to pick lite or pro
	 * behaviour: the toolbar title, the analytics category, which store page to open, whether ads
	 * are shown and which billing key is used.
	 */
	private static final String COMPILED_PACKAGE = "com.ixrevel.antitheftalarmprotection";

	/**
	 * Obtained from ATAApp in onCreate and given a screen name there. Each button click except
	 * Settings then sends one event through it.
	 */
	private com.google.android.gms.analytics.Tracker tracker;

	/**
	 * Created in onCreate and read by almost every method, so no handler may run before onCreate
	 * has finished.
	 */
	AlarmSettings alarmSettings;
	/**
	 * Built in onCreate, registered in onStart and unregistered in onStop, so it only receives
	 * broadcasts while the page is started.
	 */
	private BroadcastReceiver uiUpdateReceiver;
	private LinearLayout chargerButton;
	private LinearLayout motionButton;
	private LinearLayout simChangeButton;
	private LinearLayout proximityButton;

	/**
	 * The countdown dialog's text view, stored here so the countdown listeners, which are given
	 * this page, can update it.
	 */
	TextView countDownText;
	/**
	 * Set to 5 just before each countdown subscription and also used as the take() count, so the
	 * dialog runs for five one-second ticks.
	 */
	int countDown;
	/**
	 * Static, so it outlives this activity instance. onResume shows it when it exists and
	 * otherwise calls setupAds to build it. It stays null whenever setupAds takes its no-ads
	 * branch.
	 */
	static com.droidapps.materialdialogs.MaterialDialog loadingDialog;
	/**
	 * Hidden by disableAds, and by setupAds when the ad conditions are not met.
	 */
	LinearLayout adLayout;
	com.google.android.gms.ads.InterstitialAd interstitialAd;
	AdRequest adRequest;
	AdView adView;
	/**
	 * Built in onResume and disposed and nulled in onStop. The null check in onResume keeps a
	 * second helper from being created while one is alive.
	 */
	BillingHelper billingHelper;
	/**
	 * Set by onBillingSetupSuccess and cleared in onStop. It also blocks a new setup in onResume
	 * while it is true.
	 */
	boolean billingRequested;
	/**
	 * Set by prepareInterstitial. While it is true, the ShowAd extra in onResume no longer opens
	 * the loading dialog.
	 */
	boolean adShown;

	/**
	 * Built with this page, so it can reach the page's fields when billing reports inventory.
	 */
	final InventoryListener setupListener = new HomePagePurchaseListener(this);

	/**
	 * Gets this page as well, so a completed purchase can act on the page, for example through
	 * disableAds.
	 */
	final PurchaseListener purchaseListener = new BillingPurchaseListener(this);

	/**
	 * Each of the three alarms has a front and a back panel. An armed alarm shows its back panel
	 * and a disarmed one shows its front, so exactly one panel per alarm is visible. onResume
	 * calls this after it restores the armed flags.
	 */
	final void updateCenterLayouts()
	{
		if (alarmSettings.isChargerArmed())
		{
			findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutFrontCharger).setVisibility(View.GONE);
			findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutBackCharger).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutFrontCharger).setVisibility(View.VISIBLE);
			findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutBackCharger).setVisibility(View.GONE);
		}
		if (alarmSettings.isMotionArmed())
		{
			findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutFrontMotion).setVisibility(View.GONE);
			findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutBackMotion).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutFrontMotion).setVisibility(View.VISIBLE);
			findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutBackMotion).setVisibility(View.GONE);
		}
		if (alarmSettings.isProximityArmed())
		{
			findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutFrontProximity).setVisibility(View.GONE);
			findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutBackProximity).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutFrontProximity).setVisibility(View.VISIBLE);
			findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutBackProximity).setVisibility(View.GONE);
		}
	}

	/**
	 * Ads load only with a network, with ads not removed, and on a device name other than the two
	 * listed. Only then are the static loading dialog, the interstitial and the banner built. In
	 * every other case the ad area is just hidden and loadingDialog is left as it was.
	 */
	private void setupAds()
	{
		if (NetworkUtils.isNetworkAvailable(this) && !alarmSettings.isAdsRemoved() && !Build.DEVICE.equalsIgnoreCase("vbox86p") && !Build.DEVICE.equalsIgnoreCase("vbox86tp"))
		{
			loadingDialog = new com.droidapps.materialdialogs.MaterialDialog.Builder(this).title(com.ixrevel.antitheftalarmprotection.R.string.app_name_lite).customView(com.ixrevel.antitheftalarmprotection.R.layout.dialog_loading, true)
					.canceledOnTouchOutside(false).cancelable(false).theme(com.droidapps.materialdialogs.Theme.LIGHT).build();

			interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(com.ixrevel.antitheftalarmprotection.R.string.admob_interstitial_id));
			adRequest = new AdRequest.Builder().build();

			adView = (AdView) findViewById(com.ixrevel.antitheftalarmprotection.R.id.bannerAdView);
			// The banner starts loading here, and AdLoadListener receives its result.
			adView.loadAd(adRequest);

			adView.setAdListener(new AdLoadListener(this));

			interstitialAd.setAdListener(new AdRefreshListener(this));

			// The interstitial listener and the dismiss listener both get this page, so what
			// happens after the loading dialog closes is decided in those classes.
			loadingDialog.setOnDismissListener(new DialogDismissListener(this));
		}
		else
		{
			adLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The flag is persisted as well as the layout hidden. Later onResume calls then take the
	 * disableAds branch, and setupAds skips its ad branch.
	 */
	final void disableAds()
	{
		alarmSettings.setAdsRemoved(true);

		adLayout.setVisibility(View.GONE);
	}

	/**
	 * The interstitial is offered once per home page: marks it shown before it is shown.
	 */
	final void prepareInterstitial()
	{
		adShown = true;
	}

	/**
	 * Billing is ready: the buy dialog may start a purchase, and onStop disposes the helper.
	 */
	static void onBillingSetupSuccess(HomePage page)
	{
		page.billingRequested = true;
	}

	/**
	 * Leaves the home page the way Back does once no reminder is due.
	 */
	final void continueToApp()
	{
		super.onBackPressed();

		finish();
	}

	/**
	 * Choosing between the pattern and the PIN screen follows the stored lock type. The from-home
	 * extra tells the lock screen where it was opened from. This is the only way out shown for an
	 * armed alarm, both from a button and from Back.
	 */
	private void openLockScreen()
	{
		if (alarmSettings.isPatternLock())
		{
			Intent intent = new Intent(this, PatternLock.class);
			intent.putExtra(getString(com.ixrevel.antitheftalarmprotection.R.string.put_extra_from_home), true);
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(this, PasswordPin.class);
			intent.putExtra(getString(com.ixrevel.antitheftalarmprotection.R.string.put_extra_from_home), true);
			startActivity(intent);
		}
	}

	/**
	 * Shown when no password exists yet, before any alarm can be armed.
	 * ChangePasswordDialogListener handles the OK and Cancel choices.
	 */
	private void showPasswordTypeDialog()
	{
		new com.droidapps.materialdialogs.MaterialDialog.Builder(this).content(com.ixrevel.antitheftalarmprotection.R.string.password_type).positiveText(getString(android.R.string.ok)).negativeText(getString(android.R.string.cancel)).cancelable(true)
				.callback(new ChangePasswordDialogListener(this)).theme(com.droidapps.materialdialogs.Theme.LIGHT).show();
	}

	/**
	 * With a network, the lite build shows a rate pitch toast and then opens the lite store page,
	 * and the pro build opens the pro page without a toast. With no network, only a toast appears.
	 */
	final void rateUs()
	{
		if (NetworkUtils.isNetworkAvailable(this))
		{
			if (COMPILED_PACKAGE.equalsIgnoreCase(getString(com.ixrevel.antitheftalarmprotection.R.string.lite_package)))
			{
				Toast.makeText(this, com.ixrevel.antitheftalarmprotection.R.string.rate_us_pitch, Toast.LENGTH_LONG).show();

				NetworkUtils.openStorePage(this, getString(com.ixrevel.antitheftalarmprotection.R.string.lite_package));
			}
			else
			{
				NetworkUtils.openStorePage(this, getString(com.ixrevel.antitheftalarmprotection.R.string.pro_package));
			}
		}
		else
		{
			Toast.makeText(this, com.ixrevel.antitheftalarmprotection.R.string.no_internet, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A charger must be reported connected. If it is, three cases follow: no password opens the
	 * password dialog, an armed alarm opens the lock screen to disarm, and otherwise the alarm is
	 * armed, the alarm service is started, the notification is shown and the panels are flipped.
	 */
	private void chargerAction()
	{
		if (alarmSettings.isChargerConnected())
		{
			if (!alarmSettings.isPasswordSet())
			{
				showPasswordTypeDialog();
			}
			else if (alarmSettings.isChargerArmed())
			{
				openLockScreen();
			}
			else
			{
				// The flag is stored before the service starts, so the service and the panels both
				// see the armed state.
				alarmSettings.setChargerArmed(true);

				BackgroundHelper.startAlarmService(this);
				BackgroundHelper.showAlarmNotification(this);

				findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutBackCharger).setVisibility(View.VISIBLE);
				findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutFrontCharger).setVisibility(View.GONE);

				// The shimmer effect runs only on API 17 and above. On older versions the label
				// stays plain, and the same gate applies at each shimmer call below.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					(new com.romainpiel.shimmer.Shimmer()).start((ShimmerTextView) findViewById(com.ixrevel.antitheftalarmprotection.R.id.shimmerCharger));
				}
			}
		}
		else
		{
			Toast.makeText(this, com.ixrevel.antitheftalarmprotection.R.string.reconnect_charger, Toast.LENGTH_SHORT).show();

			// Clearing the flag when no charger is present stops the charger alarm from staying
			// armed without power.
			alarmSettings.setChargerArmed(false);
		}
	}

	/**
	 * Uses the same password and armed checks as the charger. The arming branch shows a
	 * non-cancelable five-second countdown dialog and flips the motion panels right away. What
	 * happens when the countdown ends is left to DisarmCountdownListener, which gets the page and
	 * the dialog.
	 */
	private void motionAction()
	{
		if (!alarmSettings.isPasswordSet())
		{
			showPasswordTypeDialog();
		}
		else if (alarmSettings.isMotionArmed())
		{
			openLockScreen();
		}
		else
		{
			// With a non-null root, inflate attaches the layout to that throwaway LinearLayout and
			// returns the LinearLayout. findViewById on content still finds the countDown view
			// inside it.
			final View content = LayoutInflater.from(this).inflate(com.ixrevel.antitheftalarmprotection.R.layout.count_down_dialog, new LinearLayout(this));

			final com.droidapps.materialdialogs.MaterialDialog dialog;
			(dialog = new com.droidapps.materialdialogs.MaterialDialog.Builder(this).title(getResources().getString(com.ixrevel.antitheftalarmprotection.R.string.timer_dialog)).customView(content, true).canceledOnTouchOutside(false).cancelable(false).theme(com.droidapps.materialdialogs.Theme.LIGHT)
					.build()).show();

			countDownText = (TextView) content.findViewById(com.ixrevel.antitheftalarmprotection.R.id.countDown);

			// interval emits 0, 1, 2, 3 and 4 one second apart. take(5) then completes after about
			// five seconds, and observeOn delivers each tick on the main thread, where views may
			// be touched.
			countDown = 5;

			// Tick every second on a background scheduler and deliver on the main thread
			rx.Observable.interval(1, TimeUnit.SECONDS).take(countDown).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DisarmCountdownListener(this, dialog));

			findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutBackMotion).setVisibility(View.VISIBLE);
			findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutFrontMotion).setVisibility(View.GONE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				(new com.romainpiel.shimmer.Shimmer()).start((ShimmerTextView) findViewById(com.ixrevel.antitheftalarmprotection.R.id.shimmerMotion));
			}
		}
	}

	/**
	 * Has the same password and armed gates as the motion alarm, plus a check for a proximity
	 * sensor. Without one, only a toast appears and nothing is armed.
	 */
	private void proximityAction()
	{
		if (!alarmSettings.isPasswordSet())
		{
			showPasswordTypeDialog();
		}
		else if (alarmSettings.isProximityArmed())
		{
			openLockScreen();
		}
		else
		{
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY))
			{
				View content = LayoutInflater.from(this).inflate(com.ixrevel.antitheftalarmprotection.R.layout.dialog_for_proximity, new LinearLayout(this));

				final com.droidapps.materialdialogs.MaterialDialog dialog;

				// With device admin active, the first warning is blanked and only the second one
				// shimmers. Without device admin, both warnings shimmer on API 17 and above.
				if (alarmSettings.isDeviceAdminActive())
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					{
						((ShimmerTextView) content.findViewById(com.ixrevel.antitheftalarmprotection.R.id.proximityWarning1)).setText("");
						(new com.romainpiel.shimmer.Shimmer()).start((ShimmerTextView) content.findViewById(com.ixrevel.antitheftalarmprotection.R.id.proximityWarning2));
					}
					else
					{
						((TextView) content.findViewById(com.ixrevel.antitheftalarmprotection.R.id.proximityWarning1)).setText("");
					}
				}
				else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					(new com.romainpiel.shimmer.Shimmer()).start((ShimmerTextView) content.findViewById(com.ixrevel.antitheftalarmprotection.R.id.proximityWarning1));
					(new com.romainpiel.shimmer.Shimmer()).start((ShimmerTextView) content.findViewById(com.ixrevel.antitheftalarmprotection.R.id.proximityWarning2));
				}

				(dialog = new com.droidapps.materialdialogs.MaterialDialog.Builder(this).title(com.ixrevel.antitheftalarmprotection.R.string.keep_device_inside).customView(content, true).canceledOnTouchOutside(false).cancelable(false).theme(com.droidapps.materialdialogs.Theme.LIGHT).build())
						.show();

				// The view is looked up in the proximity dialog's content, so the field now points
				// at this dialog's text and no longer at any earlier motion dialog.
				countDownText = (TextView) content.findViewById(com.ixrevel.antitheftalarmprotection.R.id.countDown);

				countDown = 5;

				// Runs the same five one-second ticks as the motion countdown, but the ticks go to
				// CountdownListener.
				rx.Observable.interval(1, TimeUnit.SECONDS).take(countDown).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CountdownListener(this, dialog));

				findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutBackProximity).setVisibility(View.VISIBLE);
				findViewById(com.ixrevel.antitheftalarmprotection.R.id.centerLayoutFrontProximity).setVisibility(View.GONE);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					(new com.romainpiel.shimmer.Shimmer()).start((ShimmerTextView) findViewById(com.ixrevel.antitheftalarmprotection.R.id.shimmerProximity));
				}
			}
			else
			{
				Toast.makeText(this, com.ixrevel.antitheftalarmprotection.R.string.proximity_unavailable, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The billing helper gets the result first, and only a result it does not handle is passed on
	 * to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (billingHelper != null)
		{
			if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
			{
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Back acts in one of three ways. Any armed alarm opens the lock screen, so the page cannot be
	 * left armed. With enough launches, ads not removed and a network, the buy dialog appears.
	 * Otherwise the page closes.
	 */
	@Override
	public void onBackPressed()
	{
		if (alarmSettings.isChargerArmed() || alarmSettings.isMotionArmed() || alarmSettings.isProximityArmed())
		{
			openLockScreen();
		}
		else if (alarmSettings.getLaunchCount() >= alarmSettings.preferences.getInt("proDialogLimiter", 3) && !alarmSettings.isAdsRemoved() && NetworkUtils.isNetworkAvailable(this))
		{
			// With autoDismiss(false) and cancelable(false), the dialog closes only when
			// HomePageDialogCallback closes it.
			new com.droidapps.materialdialogs.MaterialDialog.Builder(this).title(getString(com.ixrevel.antitheftalarmprotection.R.string.get_on_google_play))
					.titleColor(android.support.v4.content.ContextCompat.getColor(this, com.ixrevel.antitheftalarmprotection.R.color.primary_color_light)).customView(com.ixrevel.antitheftalarmprotection.R.layout.buy_dialog, false)
					.positiveText(com.ixrevel.antitheftalarmprotection.R.string.iab_buy).negativeText(com.ixrevel.antitheftalarmprotection.R.string.remind_later).autoDismiss(false).cancelable(false).callback(new HomePageDialogCallback(this))
					.theme(com.droidapps.materialdialogs.Theme.LIGHT).show();
		}
		else
		{
			super.onBackPressed();

			finish();
		}
	}

	/**
	 * Dispatches on the clicked view's id. The alarm buttons log events under the "Action"
	 * category and the other buttons under "Buttons"; Settings logs nothing.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case com.ixrevel.antitheftalarmprotection.R.id.btnSimChange:
				// The SIM-change button also needs a password first, and its own dialog listener
				// handles that choice. With a password, it opens the lock screen with the
				// SIM-change extra instead of the from-home one.
				if (!alarmSettings.isPasswordSet())
				{
					com.droidapps.materialdialogs.MaterialDialog.Builder builder = new com.droidapps.materialdialogs.MaterialDialog.Builder(this);

					builder.content(com.ixrevel.antitheftalarmprotection.R.string.password_type).positiveText(android.R.string.ok).negativeText(android.R.string.cancel).cancelable(true).callback(new SimChangePasswordDialogListener(this))
							.theme(com.droidapps.materialdialogs.Theme.LIGHT).show();
				}
				else if (alarmSettings.isPatternLock())
				{
					Intent intent = new Intent(this, PatternLock.class);
					intent.putExtra(getString(com.ixrevel.antitheftalarmprotection.R.string.put_extra_from_sim_change), true);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(this, PasswordPin.class);
					intent.putExtra(getString(com.ixrevel.antitheftalarmprotection.R.string.put_extra_from_sim_change), true);
					startActivity(intent);
				}

				// Sent after every SIM-change click, whichever of the three branches ran.
				tracker.send((new com.google.android.gms.analytics.HitBuilders.EventBuilder()).setCategory("Action").setAction(getString(com.ixrevel.antitheftalarmprotection.R.string.analytics_action_simchange)).build());
				break;
			case com.ixrevel.antitheftalarmprotection.R.id.btnProximity:
				proximityAction();

				tracker.send((new com.google.android.gms.analytics.HitBuilders.EventBuilder()).setCategory("Action").setAction(getString(com.ixrevel.antitheftalarmprotection.R.string.analytics_action_proximity)).build());
				break;
			case com.ixrevel.antitheftalarmprotection.R.id.btnCharger:
				chargerAction();

				tracker.send((new com.google.android.gms.analytics.HitBuilders.EventBuilder()).setCategory("Action").setAction(getString(com.ixrevel.antitheftalarmprotection.R.string.analytics_action_charger)).build());
				break;
			case com.ixrevel.antitheftalarmprotection.R.id.btnMotion:
				motionAction();

				tracker.send((new com.google.android.gms.analytics.HitBuilders.EventBuilder()).setCategory("Action").setAction(getString(com.ixrevel.antitheftalarmprotection.R.string.analytics_action_motion)).build());
				break;
			case com.ixrevel.antitheftalarmprotection.R.id.btnMore:
				if (NetworkUtils.isNetworkAvailable(this))
				{
					// This starting value is only used in the fallback, where publisher_uri is put
					// in front of it.
					String uri = getString(com.ixrevel.antitheftalarmprotection.R.string.publisher_name);

					try
					{
						// Throws NameNotFoundException when the com.android.vending package is not
						// installed. Which URI is used depends on that: the market search string,
						// or a web address built from the publisher name.
						getPackageManager().getPackageInfo("com.android.vending", 0);

						uri = getResources().getString(com.ixrevel.antitheftalarmprotection.R.string.market_search);
					}
					catch (PackageManager.NameNotFoundException e)
					{
						uri = getString(com.ixrevel.antitheftalarmprotection.R.string.publisher_uri) + uri;
					}

					Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					// NEW_TASK starts the store or browser in a task of its own.
					goToMarket.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(goToMarket);
				}
				else
				{
					Toast.makeText(this, getString(com.ixrevel.antitheftalarmprotection.R.string.no_internet), Toast.LENGTH_SHORT).show();
				}

				tracker.send((new com.google.android.gms.analytics.HitBuilders.EventBuilder()).setCategory("Buttons").setAction(getString(com.ixrevel.antitheftalarmprotection.R.string.analytics_buttons_more)).build());
				break;
			case com.ixrevel.antitheftalarmprotection.R.id.btnSocial:
				if (NetworkUtils.isNetworkAvailable(HomePage.this))
				{
					// Four entries are added in a fixed order. SocialLinkClickListener gets the
					// clicked position, so that order must match what the listener expects.
					final com.droidapps.materialdialogs.simplelist.MaterialSimpleListAdapter materialSimpleListAdapter = new com.droidapps.materialdialogs.simplelist.MaterialSimpleListAdapter(this);
					materialSimpleListAdapter.add(new com.droidapps.materialdialogs.simplelist.MaterialSimpleListItem.Builder(this).content(com.ixrevel.antitheftalarmprotection.R.string.facebook).icon(com.ixrevel.antitheftalarmprotection.R.drawable.ic_facebook).build());
					materialSimpleListAdapter.add(new com.droidapps.materialdialogs.simplelist.MaterialSimpleListItem.Builder(this).content(com.ixrevel.antitheftalarmprotection.R.string.twitter).icon(com.ixrevel.antitheftalarmprotection.R.drawable.ic_twitter).build());
					materialSimpleListAdapter.add(new com.droidapps.materialdialogs.simplelist.MaterialSimpleListItem.Builder(this).content(com.ixrevel.antitheftalarmprotection.R.string.google_plus).icon(com.ixrevel.antitheftalarmprotection.R.drawable.ic_google_plus).build());
					materialSimpleListAdapter.add(new com.droidapps.materialdialogs.simplelist.MaterialSimpleListItem.Builder(this).content(com.ixrevel.antitheftalarmprotection.R.string.website).icon(com.ixrevel.antitheftalarmprotection.R.drawable.ic_web).build());

					com.droidapps.materialdialogs.MaterialDialog.Builder socialNetworkDialog = new com.droidapps.materialdialogs.MaterialDialog.Builder(this);
					socialNetworkDialog.title(com.ixrevel.antitheftalarmprotection.R.string.find_us_on).adapter(materialSimpleListAdapter, new SocialLinkClickListener(this)).theme(com.droidapps.materialdialogs.Theme.LIGHT);

					// Items are aligned to END in right-to-left layouts and to START otherwise, so
					// the list follows the reading direction.
					if (android.support.v4.view.ViewCompat.getLayoutDirection(findViewById(android.R.id.content).getRootView()) == android.view.View.LAYOUT_DIRECTION_RTL)
					{
						socialNetworkDialog.itemsGravity(com.droidapps.materialdialogs.GravityEnum.END);

						socialNetworkDialog.show();
					}
					else
					{
						socialNetworkDialog.itemsGravity(com.droidapps.materialdialogs.GravityEnum.START);

						socialNetworkDialog.show();
					}
				}
				else
				{
					Toast.makeText(HomePage.this, this.getString(com.ixrevel.antitheftalarmprotection.R.string.no_internet), Toast.LENGTH_SHORT).show();
				}

				tracker.send((new com.google.android.gms.analytics.HitBuilders.EventBuilder()).setCategory("Buttons").setAction(getString(com.ixrevel.antitheftalarmprotection.R.string.analytics_buttons_social)).build());
				break;
			case com.ixrevel.antitheftalarmprotection.R.id.btnSettings:
				startActivity(new Intent(this, Settings.class));
				break;
			case com.ixrevel.antitheftalarmprotection.R.id.btnShare:
				NetworkUtils.shareApp(this);

				tracker.send((new com.google.android.gms.analytics.HitBuilders.EventBuilder()).setCategory("Buttons").setAction(getString(com.ixrevel.antitheftalarmprotection.R.string.analytics_buttons_share)).build());
				break;
			case com.ixrevel.antitheftalarmprotection.R.id.btnRateUs:
				rateUs();

				tracker.send((new com.google.android.gms.analytics.HitBuilders.EventBuilder()).setCategory("Buttons").setAction(getString(com.ixrevel.antitheftalarmprotection.R.string.analytics_buttons_rate)).build());
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(com.ixrevel.antitheftalarmprotection.R.layout.homescreen);

		tracker = ((ATAApp) this.getApplication()).getTracker();
		// The screen name joins the lite or pro category string with the home page string, so hits
		// from the two builds stay apart.
		tracker.set("&cd", (COMPILED_PACKAGE.equals(getString(com.ixrevel.antitheftalarmprotection.R.string.lite_package)) ? getString(com.ixrevel.antitheftalarmprotection.R.string.analytics_category_lite) : getString(com.ixrevel.antitheftalarmprotection.R.string.analytics_category_pro))
				+ getString(com.ixrevel.antitheftalarmprotection.R.string.analytics_screen_homepage));
		tracker.send((new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()).build());

		alarmSettings = new AlarmSettings(this);

		// One-time preference reset that carries the stored values over
		if (!alarmSettings.preferences.getBoolean("resetApk17", false))
		{
			try
			{
				// From versionCode 14 on, every value worth keeping is read into locals before
				// clear() wipes the preferences, and then written back. Armed flags, the launch
				// count and other settings are not written back, so they start fresh.
				if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode >= 14)
				{
					String password = alarmSettings.getPassword();
					String chp1 = alarmSettings.getChangePassword1();
					String chp2 = alarmSettings.getChangePassword2();
					String chp3 = alarmSettings.getChangePassword3();
					String ciCode = alarmSettings.getCiCode();
					String cnCode = alarmSettings.getCnCode();
					String drCode = alarmSettings.getDrCode();
					String noCode = alarmSettings.getNoCode();
					boolean termsAccepted = alarmSettings.isTermsAccepted();
					boolean passwordSet = alarmSettings.isPasswordSet();
					String terms = alarmSettings.getSavedTerms();
					String pc = alarmSettings.getPinCode();
					boolean patternLock = alarmSettings.isPatternLock();
					boolean isRemind = alarmSettings.isAdsRemoved();
					alarmSettings.clear();
					alarmSettings.setPassword(password);
					alarmSettings.setChangePassword1(chp1);
					alarmSettings.setChangePassword2(chp2);
					alarmSettings.setChangePassword3(chp3);
					alarmSettings.setCiCode(ciCode);
					alarmSettings.setCnCode(cnCode);
					alarmSettings.setDrCode(drCode);
					alarmSettings.setNoCode(noCode);
					alarmSettings.setTermsAccepted(termsAccepted);
					alarmSettings.markResetDone();
					alarmSettings.setPasswordSet(passwordSet);
					alarmSettings.setSavedTerms(terms);
					alarmSettings.setPinCode(pc);
					alarmSettings.setPatternLock(patternLock);
					alarmSettings.setAdsRemoved(isRemind);
				}
				else
				{
					// Builds older than version 14 keep nothing, but terms count as accepted.
					alarmSettings.clear();
					alarmSettings.setTermsAccepted(true);
					alarmSettings.markResetDone();
				}
			}
			catch (Exception e)
			{
				// Any failure while reading the package info or the stored values falls back to a
				// full clear. markResetDone is still called on that path, as it is on the other
				// two.
				e.printStackTrace();

				alarmSettings.clear();
				alarmSettings.markResetDone();
			}
		}

		// Each start counts one launch, for the pro reminder on Back
		alarmSettings.setProReminder(alarmSettings.getLaunchCount() + 1);

		Toolbar mToolbar = (Toolbar) findViewById(com.ixrevel.antitheftalarmprotection.R.id.myToolbar);

		simChangeButton = (LinearLayout) findViewById(com.ixrevel.antitheftalarmprotection.R.id.btnSimChange);
		proximityButton = (LinearLayout) findViewById(com.ixrevel.antitheftalarmprotection.R.id.btnProximity);
		chargerButton = (LinearLayout) findViewById(com.ixrevel.antitheftalarmprotection.R.id.btnCharger);
		motionButton = (LinearLayout) findViewById(com.ixrevel.antitheftalarmprotection.R.id.btnMotion);
		adLayout = (LinearLayout) findViewById(com.ixrevel.antitheftalarmprotection.R.id.adLayout);

		RelativeLayout buyProButton = (RelativeLayout) findViewById(com.ixrevel.antitheftalarmprotection.R.id.btnRateUs);
		RelativeLayout settingsButton = (RelativeLayout) findViewById(com.ixrevel.antitheftalarmprotection.R.id.btnSettings);
		RelativeLayout shareButton = (RelativeLayout) findViewById(com.ixrevel.antitheftalarmprotection.R.id.btnShare);
		RelativeLayout socialButton = (RelativeLayout) findViewById(com.ixrevel.antitheftalarmprotection.R.id.btnSocial);
		RelativeLayout moreButton = (RelativeLayout) findViewById(com.ixrevel.antitheftalarmprotection.R.id.btnMore);

		simChangeButton.setOnClickListener(this);
		proximityButton.setOnClickListener(this);
		chargerButton.setOnClickListener(this);
		motionButton.setOnClickListener(this);
		buyProButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		socialButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);

		// The toolbar becomes the action bar before its title and navigation listener are set.
		setSupportActionBar(mToolbar);

		if (COMPILED_PACKAGE.equalsIgnoreCase(getString(com.ixrevel.antitheftalarmprotection.R.string.lite_package)))
		{
			mToolbar.setTitle(getResources().getString(com.ixrevel.antitheftalarmprotection.R.string.app_name_lite));
		}
		else
		{
			mToolbar.setTitle(getResources().getString(com.ixrevel.antitheftalarmprotection.R.string.app_name_pro));
		}

		mToolbar.setNavigationOnClickListener(new FinishOnClickListener(this));

		// Copies the system's device admin state into the stored flag, but only from inactive to
		// active. An admin that was removed is not cleared here.
		if (((DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(new ComponentName(this, DeviceAdmin.class)) && !alarmSettings.isDeviceAdminActive())
		{
			alarmSettings.setDeviceAdminActive(true);
		}

		uiUpdateReceiver = new UiUpdateReceiver(this);

		// A pro build whose flag is not yet set persists "ads removed" through disableAds. Every
		// other case goes to setupAds, which checks the flag again itself.
		if (!alarmSettings.isAdsRemoved() && COMPILED_PACKAGE.equalsIgnoreCase(getString(com.ixrevel.antitheftalarmprotection.R.string.pro_package)))
		{
			disableAds();
		}
		else
		{
			setupAds();
		}

		// All armed flags start false on every create and the charger-connected flag follows the
		// charger; onResume may re-arm them from the saved mode.
		alarmSettings.setChargerArmed(false);
		alarmSettings.setMotionArmed(false);
		alarmSettings.setProximityArmed(false);
		alarmSettings.setChargerConnected(PowerReceiver.isCharging(this));

		// The terms dialog is shown only when terms are not yet accepted and the display language
		// name matches the homepage_english string. ExitDialogCallback handles the choice, and the
		// dialog cannot be dismissed any other way.
		if (!alarmSettings.isTermsAccepted() && Locale.getDefault().getDisplayLanguage().equalsIgnoreCase(getString(com.ixrevel.antitheftalarmprotection.R.string.homepage_english)))
		{
			new com.droidapps.materialdialogs.MaterialDialog.Builder(this).title(getResources().getString(com.ixrevel.antitheftalarmprotection.R.string.terms_conditions)).content(NetworkUtils.getTermsContent(getBaseContext()))
					.positiveText(getString(android.R.string.ok)).positiveColor(android.support.v4.content.ContextCompat.getColor(this, com.ixrevel.antitheftalarmprotection.R.color.primary_color_light)).negativeText(getString(android.R.string.cancel))
					.negativeColor(android.support.v4.content.ContextCompat.getColor(this, com.ixrevel.antitheftalarmprotection.R.color.primary_color_light)).cancelable(false).canceledOnTouchOutside(false).theme(com.droidapps.materialdialogs.Theme.LIGHT).callback(new ExitDialogCallback(this)).theme(com.droidapps.materialdialogs.Theme.LIGHT).show();
		}

		// In any other display language, terms are marked accepted with no dialog, so the check in
		// onCreate stops firing.
		if (!alarmSettings.isTermsAccepted() && !Locale.getDefault().getDisplayLanguage().equalsIgnoreCase(getString(com.ixrevel.antitheftalarmprotection.R.string.homepage_english)))
		{
			alarmSettings.setTermsAccepted(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(com.ixrevel.antitheftalarmprotection.R.menu.main, menu);
		return true;
	}

	/**
	 * setIntent makes the getIntent calls in onResume read the newest intent's extras, not those
	 * of the intent that first started the page.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == com.ixrevel.antitheftalarmprotection.R.id.action_settings)
		{
			startActivity(new Intent(this, Settings.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The four alarm buttons stop responding while the page is paused. onResume turns them back
	 * on, while the other five buttons stay clickable throughout.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		chargerButton.setClickable(false);
		motionButton.setClickable(false);
		proximityButton.setClickable(false);
		simChangeButton.setClickable(false);
	}

	/**
	 * Clears this app's notifications, re-enables the buttons, restores armed flags, redraws the
	 * panels, then handles the intent extras, the ad request and billing, in that order.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

		chargerButton.setClickable(true);
		motionButton.setClickable(true);
		proximityButton.setClickable(true);
		simChangeButton.setClickable(true);

		// Re-arm the alarms that were active before
		if (BackgroundHelper.restoreAlarmState)
		{
			// The static flag is cleared before the switch, so the restore runs once and a later
			// resume keeps the flags as they are.
			BackgroundHelper.restoreAlarmState = false;

			// Mode 1 re-arms the charger only while a charger is still reported connected; 2 the
			// motion alarm, 3 the pocket alarm, 4 all three; any other value leaves everything disarmed.
			switch (alarmSettings.getLastAlarmMode())
			{
				case 1:
					if (alarmSettings.isChargerConnected())
					{
						alarmSettings.setChargerArmed(true);
					}
					else
					{
						alarmSettings.setChargerArmed(false);
					}
					break;
				case 2:
					alarmSettings.setMotionArmed(true);
					break;
				case 3:
					alarmSettings.setProximityArmed(true);
					break;
				case 4:
					alarmSettings.setChargerArmed(true);
					alarmSettings.setMotionArmed(true);
					alarmSettings.setProximityArmed(true);
					break;
				default:
					break;
			}
		}

		// This must run after the restore so the panels match the restored flags. It also puts
		// back the front panels after onCreate cleared every flag.
		updateCenterLayouts();

		// Each extra is compared with a fixed value and then overwritten with -1. The same intent
		// then does not trigger the action again on a later resume. Two of the four extras both
		// lead to chargerAction.
		if (getIntent().getIntExtra("NotificationAgree", -1) == 12336)
		{
			getIntent().putExtra("NotificationAgree", -1);
			chargerAction();
		}

		if (getIntent().getIntExtra("MotionWidgetId", -1) == 12334)
		{
			getIntent().putExtra("MotionWidgetId", -1);
			motionAction();
		}

		if (getIntent().getIntExtra("ChargerWidgetId", -1) == 12333)
		{
			getIntent().putExtra("ChargerWidgetId", -1);
			chargerAction();
		}

		if (getIntent().getIntExtra("ProximityWidgetId", -1) == 12335)
		{
			getIntent().putExtra("ProximityWidgetId", -1);
			proximityAction();
		}

		String showAd = getIntent().getStringExtra("ShowAd");

		if (showAd != null && showAd.equalsIgnoreCase("ShowAd"))
		{
			// Overwritten with an empty string, so one intent shows the loading dialog at most
			// once.
			getIntent().putExtra("ShowAd", "");

			if (!adShown && !alarmSettings.isAdsRemoved() && NetworkUtils.isNetworkAvailable(this))
			{
				if (loadingDialog != null)
				{
					loadingDialog.show();
				}
				else
				{
					// When the static dialog does not exist yet, setupAds builds it, but it is not
					// shown on this pass.
					setupAds();
				}

				// DismissDialogRunnable runs after 1000 ms and gets this page, so the loading
				// dialog is on screen for about one second.
				new Handler().postDelayed(new DismissDialogRunnable(this), 1000);
			}
		}

		if (!alarmSettings.isAdsRemoved())
		{
			// Billing is set up at most once per helper lifetime: only with a network, on a device
			// name other than the listed ones, with billing not yet set up and no helper alive.
			if (NetworkUtils.isNetworkAvailable(this) && !Build.DEVICE.equalsIgnoreCase("generic_x86_64") && !Build.DEVICE.equalsIgnoreCase("vbox86p") && !Build.DEVICE.equalsIgnoreCase("vbox86tp") && !billingRequested
					&& billingHelper == null)
			{
				// The key passed to the helper is one of two constants, chosen by whether this
				// build is the lite or the pro package. BillingSetupListener receives the outcome
				// of the setup.
				billingHelper = new BillingHelper(this, getString(com.ixrevel.antitheftalarmprotection.R.string.lite_package).equalsIgnoreCase(COMPILED_PACKAGE)
						? "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA7IInWU01jd1LOppUZOhGC7+Odid/rmKwh/ggCu1NV1oZ+/WUjn+pFmzYlwCHTp9ek60zntn3GuIL1rN8iA/l5ffHUGIQRAvYcZJfNkUVg+Lqu4Z6yKZea2duG4pnufyC0dRRDQ3ZsBGhmGBzXVSGBCB6kH5SwPeWbGTat3nO1oKhGCYmNtY7VoaBH8aY8GPtwf6av5gKkipgsjqPshxdv+nY5O2ZAYaJMR4Jjs6DT6vF0bhIATFGXwSM6gui/Yl+/JlzcKO5HVE52hNd4owQy2ORZ/dDLrdv93GZq9Nvl0TtBZGMTYcw7uVcIBgRl9H7XojSGowQd6GXsHlcn25DEQIDAQAB"
						: "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoq/szGOfLRBh/CFeklak3ydlkepRUbuzNAucWsXBtNn+KXrk1Ui+WXnahn54CVwyOWHPe3GzVCqRsfbNZ/rwZLoNGzlwcvHZkzLFGO7Oyj6ZWPYBRHELUjE8uP+QIbuKELY+XkWY4WGgDrZMW3ui37BDYlji8RRXunthyx87Dnfgef2KK0jhLdsQPxwFzrz72dlCniYz8R8t2oxJnjE6TlwyYKM9l74JCRuQe7r+p/sjVufVDONKROxROOvnwXLsgA9k35NHLJ0xv8uGPHevGTNxAiZDZ5FN77pKvzN0d51A4JqIDB1AuBhIwCUZIshGFz6aSTWQLH7O5nlIk1/tOwIDAQAB");
				billingHelper.startSetup(new BillingSetupListener(this));
			}
		}
		else
		{
			// With ads removed, the ad area is hidden again on every resume, including after a
			// purchase made elsewhere.
			disableAds();
		}
	}

	/**
	 * Registered for the update-UI action only. It stays registered until onStop, so broadcasts
	 * sent while the page is stopped are not received.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(uiUpdateReceiver, new IntentFilter(getString(com.ixrevel.antitheftalarmprotection.R.string.action_receiver_update_ui)));
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Billing is torn down on stop only once its setup has succeeded; otherwise the helper
		// survives and the null check in onResume keeps it from being built twice.
		if (billingRequested)
		{
			if (billingHelper != null)
			{
				// The flag is cleared and the helper nulled together, so the next onResume can
				// build and set up a fresh helper.
				billingRequested = false;

				billingHelper.dispose();
				billingHelper = null;
			}
		}

		// Unregister the UI update receiver from the local broadcast manager
		android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(uiUpdateReceiver);
	}
}
