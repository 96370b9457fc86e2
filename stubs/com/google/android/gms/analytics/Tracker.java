/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which is not served here.
 * A Tracker records each hit it is sent in {@link #sent}; nothing leaves the device.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sends hits for one tracking id. Values given to set() go with every later hit. */
public class Tracker {

    /** Each hit sent, with the values set before it, in the order sent. */
    public final List<Map<String, String>> sent = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Map<String, String> values = new HashMap<String, String>();

    Tracker(String trackingId) {
        values.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        synchronized (values) {
            values.put(key, value);
        }
    }

    public void send(Map<String, String> hit) {
        Map<String, String> record;
        synchronized (values) {
            record = new HashMap<String, String>(values);
        }
        record.putAll(hit);
        sent.add(Collections.unmodifiableMap(record));
    }
}
