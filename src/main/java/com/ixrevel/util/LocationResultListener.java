package com.ixrevel.util;

import android.location.Location;

/**
 * Receives the location that SmsEmailSender found, or null when there is no fix.
 */
public abstract class LocationResultListener {
    public abstract void onLocationResult(Location location);
}
