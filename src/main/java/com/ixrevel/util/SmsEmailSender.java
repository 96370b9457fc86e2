package com.ixrevel.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Finds the phone's location for an alert: the last known fix from GPS or the network, else one
 * update from the first enabled of them. The listener gets the location, or null when no
 * provider is on, the permission is missing or no fix comes within a minute.
 */
public class SmsEmailSender implements LocationListener, Runnable {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private LocationManager locationManager;
    private LocationResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void send(Context context, LocationResultListener resultListener) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        listener = resultListener;
        try {
            for (String provider : PROVIDERS) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    return;
                }
            }
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                    handler.postDelayed(this, 60000L);
                    return;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        deliver(null);
    }

    // hands over one result only: the first fix or the timeout
    private void deliver(Location location) {
        if (listener == null)
            return;
        LocationResultListener resultListener = listener;
        listener = null;
        handler.removeCallbacks(this);
        locationManager.removeUpdates(this);
        resultListener.onLocationResult(location);
    }

    @Override
    public void onLocationChanged(Location location) {
        deliver(location);
    }

    // no fix in time
    @Override
    public void run() {
        deliver(null);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
