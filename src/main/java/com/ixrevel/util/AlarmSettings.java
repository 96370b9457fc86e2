/*
 * Wraps one private SharedPreferences file with typed getters and setters, using one editor per
 * instance. Every setter writes through that editor and commits synchronously, and each getter
 * supplies its own default for an unset key. Several differently named methods read or write the
 * same key, so callers that use either name share one value. Each instance creates its own editor,
 * so puts staged on one instance's public editor are written only by that instance's commit.
 */
package com.ixrevel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrevel.antitheftalarmprotection.R;

/**
 * The app's stored settings and alarm state, one SharedPreferences key per value. Callers write
 * through {@link #editor} and {@link #commit()} as well as through the setters.
 */
public class AlarmSettings {
    /**
     * Public so callers can read keys that have no getter, and can stage several puts before one
     * commit().
     */
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public AlarmSettings(Context context) {
        // Every instance opens the same named file, so a value written through one instance is
        // read by all of them.
        preferences = context.getSharedPreferences("AntiTheftAlarm", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void commit() {
        // commit writes to disk on the calling thread and returns a success flag, which is not
        // passed on.
        editor.commit();
    }

    public void save() {
        commit();
    }

    /**
     * On commit this removes every key in the file, including the lock, pro and armed flags.
     */
    public void clear() {
        editor.clear();
        commit();
    }

    /**
     * Each setter commits at once, so the value is on disk before the setter returns.
     */
    private void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        commit();
    }

    private void putString(String key, String value) {
        editor.putString(key, value);
        commit();
    }

    private String string(String key) {
        // A missing string reads as an empty string, never null.
        return preferences.getString(key, "");
    }

    // the lock: whether one is set, its type, the PIN and the pattern
    public boolean isPasswordSet() { return preferences.getBoolean("passwordSet", false); }
    /**
     * This getter and the next read the same passwordSet key, and setLockEnabled writes it.
     */
    public boolean hasPassword() { return isPasswordSet(); }
    public boolean isPasswordEnabled() { return isPasswordSet(); }
    public void setPasswordSet(boolean value) { putBoolean("passwordSet", value); }
    public void setLockEnabled(boolean value) { setPasswordSet(value); }
    /**
     * Only true is written; false leaves the stored flag unchanged, so this setter cannot clear
     * the lock.
     */
    public void setPinLock(boolean value) { if (value) setPasswordSet(true); }
    /**
     * Picks the lock screen on a trigger: true opens PatternLock, false PasswordPin.
     */
    public boolean isPatternLock() { return preferences.getBoolean("patternLock", false); }
    public boolean isPatternEnabled() { return isPatternLock(); }
    public void setPatternLock(boolean value) { putBoolean("patternLock", value); }
    public void setPatternEnabled(boolean value) { setPatternLock(value); }
    public String getPassword() { return string("password"); }
    public void setPassword(String value) { putString("password", value); }
    public String getPattern() { return string("pattern"); }
    public void setPattern(String value) { putString("pattern", value); }
    /**
     * Stored under a key separate from password, so the two values are kept apart.
     */
    public String getPinCode() { return string("pinCode"); }
    public void setPinCode(String value) { putString("pinCode", value); }
    public String getChangePassword1() { return string("changePassword1"); }
    public void setChangePassword1(String value) { putString("changePassword1", value); }
    public String getChangePassword2() { return string("changePassword2"); }
    public void setChangePassword2(String value) { putString("changePassword2", value); }
    public String getChangePassword3() { return string("changePassword3"); }
    public void setChangePassword3(String value) { putString("changePassword3", value); }
    /**
     * No setter here; the value changes only through the public editor, and otherwise reads false.
     */
    public boolean isSilentMode() { return preferences.getBoolean("silentMode", false); }

    // pro bought: no ads, three phones and e-mails
    public boolean isPro() { return preferences.getBoolean("pro", false); }
    /**
     * These getters all read the single pro key.
     */
    public boolean isProVersion() { return isPro(); }
    public boolean isAdsRemoved() { return isPro(); }
    public void setPro(boolean value) { putBoolean("pro", value); }
    public void setAdsRemoved(boolean value) { setPro(value); }
    public int getLaunchCount() { return preferences.getInt("launchCount", 0); }
    /**
     * Stores the count under launchCount, the key getLaunchCount reads; removing it makes the
     * count read 0 again.
     */
    public void setProReminder(int count) { editor.putInt("launchCount", count); commit(); }
    public void resetProReminder() { editor.remove("launchCount"); commit(); }

    // the three alarms and their state
    public boolean isChargerArmed() { return preferences.getBoolean("chargerArmed", false); }
    /**
     * saveAlarmMode reads these flags to pick the restart mode; for example, motion and pocket
     * both armed gives 4.
     */
    public void setChargerArmed(boolean value) { putBoolean("chargerArmed", value); }
    public boolean isMotionArmed() { return preferences.getBoolean("motionArmed", false); }
    public void setMotionArmed(boolean value) { putBoolean("motionArmed", value); }
    public void setMotionAlarmOn(boolean value) { setMotionArmed(value); }
    public boolean isProximityArmed() { return preferences.getBoolean("proximityArmed", false); }
    public void setProximityArmed(boolean value) { putBoolean("proximityArmed", value); }
    public void setPocketAlarmOn(boolean value) { setProximityArmed(value); }
    public boolean isChargerConnected() { return preferences.getBoolean("chargerConnected", false); }
    /**
     * PowerReceiver writes this on each plug and unplug broadcast.
     */
    public void setChargerConnected(boolean value) { putBoolean("chargerConnected", value); }
    public boolean isAlarmPlaying() { return preferences.getBoolean("alarmPlaying", false); }
    /**
     * AlarmHelper.startAlarm sets this to true even when no tone could be created, and stopAlarm
     * sets it to false.
     */
    public void setAlarmPlaying(boolean value) { putBoolean("alarmPlaying", value); }
    /** 1 charger, 2 motion, 3 pocket, 4 all; any other value re-arms nothing. */
    public int getLastAlarmMode() { return preferences.getInt("lastAlarmMode", 0); }
    /**
     * Every stop of an alarm service writes 0 here, through clearAlarmMode.
     */
    public void setLastAlarmMode(int mode) { editor.putInt("lastAlarmMode", mode); commit(); }

    // choices made in Settings
    public int getDelayValue() { return preferences.getInt("delayValue", 0); }
    /**
     * A key separate from delayValue, the milliseconds that ArmedService waits before sounding;
     * delayValue's default of 0 sounds at once.
     */
    public int getDelayIndex() { return preferences.getInt("delay", 0); }
    /**
     * Holds a raw resource id, defaulting to the air horn, which is passed straight to
     * MediaPlayer.create.
     */
    public int getToneRes() { return preferences.getInt("toneRes", R.raw.air_horn); }
    public int getSoundIndex() { return preferences.getInt("sound", 0); }
    public int getMovementIndex() { return preferences.getInt("movementValue", 1); }
    /**
     * A key separate from movementValue; MotionService multiplies only this value, default 2, by
     * 1.5.
     */
    public int getMovementSensitivity() { return preferences.getInt("movementSensitivityValue", 2); }
    /**
     * Vibration, screen flash and the charger notification default to on while never set.
     */
    public boolean isVibrationEnabled() { return preferences.getBoolean("vibration", true); }
    public boolean isFlashScreenEnabled() { return preferences.getBoolean("flashScreen", true); }
    /**
     * PowerReceiver checks this before it posts the charger notification on plug-in.
     */
    public boolean isChargerNotificationEnabled() { return preferences.getBoolean("chargerNotification", true); }
    public void setChargerNotification(boolean value) { putBoolean("chargerNotification", value); }
    public boolean isAdminEnabled() { return preferences.getBoolean("adminEnabled", false); }
    public void setAdminEnabled(boolean value) { putBoolean("adminEnabled", value); }
    public boolean isDeviceAdminActive() { return preferences.getBoolean("deviceAdminActive", false); }
    public void setDeviceAdminActive(boolean value) { putBoolean("deviceAdminActive", value); }

    // terms and the values the version reset carries over
    public boolean isTermsAccepted() { return preferences.getBoolean("termsAccepted", false); }
    public void setTermsAccepted(boolean value) { putBoolean("termsAccepted", value); }
    public String getSavedTerms() { return string("savedTerms"); }
    public void setSavedTerms(String value) { putString("savedTerms", value); }
    public void markResetDone() { putBoolean("resetApk17", true); }
    public String getCiCode() { return string("ciCode"); }
    public void setCiCode(String value) { putString("ciCode", value); }
    public String getCnCode() { return string("cnCode"); }
    public void setCnCode(String value) { putString("cnCode", value); }
    public String getDrCode() { return string("drCode"); }
    public void setDrCode(String value) { putString("drCode", value); }
    public String getNoCode() { return string("noCode"); }
    public void setNoCode(String value) { putString("noCode", value); }

    // the SIM-change setup
    public String getOwnerName() { return string("ownerName"); }
    public void setOwnerName(String value) { putString("ownerName", value); }
    /**
     * The owner's phone and e-mail are the first of the three contact slots, not keys of their
     * own.
     */
    public String getOwnerPhone() { return getPhone1(); }
    public String getOwnerEmail() { return getEmail1(); }
    public String getOwnerAddress() { return string("ownerAddress"); }
    /**
     * SimChangeMonitor texts each of phone1 to phone3 that is not empty.
     */
    public String getPhone1() { return string("phone1"); }
    public void setPhone1(String value) { putString("phone1", value); }
    public String getPhone2() { return string("phone2"); }
    public void setPhone2(String value) { putString("phone2", value); }
    public String getPhone3() { return string("phone3"); }
    public void setPhone3(String value) { putString("phone3", value); }
    /**
     * SimChangeMonitor joins the non-empty e-mails, separated by commas, into one GmailSender
     * recipient list.
     */
    public String getEmail1() { return string("email1"); }
    public void setEmail1(String value) { putString("email1", value); }
    public String getEmail2() { return string("email2"); }
    public void setEmail2(String value) { putString("email2", value); }
    public String getEmail3() { return string("email3"); }
    public void setEmail3(String value) { putString("email3", value); }
    /**
     * The reference serial; while it is empty, SimChangeMonitor alerts on nothing.
     */
    public String getSimSerial() { return string("simSerial"); }
    public void setSimSerial(String value) { putString("simSerial", value); }
    /**
     * The last serial alerted on, so the repeated SIM broadcasts for one new card raise a single
     * alert, while a different new serial alerts again.
     */
    public String getAlertedSerial() { return string("alertedSerial"); }
    public void setAlertedSerial(String value) { putString("alertedSerial", value); }
    public boolean isTestDone() { return preferences.getBoolean("testDoneBefore", false); }
    public boolean isSaveButtonEnabled() { return preferences.getBoolean("saveButton", true); }
}
