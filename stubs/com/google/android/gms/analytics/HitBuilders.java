/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which is not served here.
 * The builders make the parameter maps that a Tracker is sent, under Analytics' own keys.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builders of hits. */
public final class HitBuilders {

    private HitBuilders() {
    }

    /** An event hit: "&t" is "event", with category "&ec", action "&ea" and label "&el". */
    public static class EventBuilder {

        private final Map<String, String> map = new HashMap<String, String>();

        public EventBuilder() {
            map.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            map.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            map.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            map.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(map);
        }
    }

    /** A screen-view hit: "&t" is "screenview"; the screen name is what the Tracker was set to. */
    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("&t", "screenview");
            return map;
        }
    }
}
