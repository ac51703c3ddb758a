package com.my.tracker.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lifecycle that TrackerModules drives; each module overrides only the calls it uses, and all
 * of them share one store.
 */
abstract class Module {
    static SharedPreferences store(final Context context) {
        return context.getSharedPreferences("tracker", Context.MODE_PRIVATE);
    }

    void init(final Context context) {
    }

    void process(final TrackerEvent event, final Context context) {
    }

    void release(final Context context) {
    }
}
