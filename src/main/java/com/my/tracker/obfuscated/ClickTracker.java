package com.my.tracker.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts click events.
 */
final class ClickTracker extends Module {
    @Override
    void process(final TrackerEvent event, final Context context) {
        if ("click".equals(event.getName())) {
            final SharedPreferences store = store(context);
            store.edit().putInt("clicks", store.getInt("clicks", 0) + 1).apply();
        }
    }
}
