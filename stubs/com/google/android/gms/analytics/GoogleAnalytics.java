/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which is not served here.
 * It hands out Trackers that record their hits instead of sending them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/** One instance per application; it makes the app's Trackers. */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    /** A new Tracker for the given tracking id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
