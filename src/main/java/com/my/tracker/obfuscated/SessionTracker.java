package com.my.tracker.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts sessions, notes when the current one started and, on release, how long it lasted.
 */
final class SessionTracker extends Module {
    @Override
    void init(final Context context) {
        final SharedPreferences store = store(context);
        store.edit()
                .putInt("sessions", store.getInt("sessions", 0) + 1)
                .putLong("session_start", System.currentTimeMillis())
                .apply();
    }

    @Override
    void release(final Context context) {
        final SharedPreferences store = store(context);
        store.edit()
                .putLong("session_length", System.currentTimeMillis() - store.getLong("session_start", 0))
                .apply();
    }
}
