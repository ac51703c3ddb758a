package com.my.tracker.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts every event.
 */
final class EventTracker extends Module {
    @Override
    void process(final TrackerEvent event, final Context context) {
        final SharedPreferences store = store(context);
        store.edit().putInt("events", store.getInt("events", 0) + 1).apply();
    }
}
