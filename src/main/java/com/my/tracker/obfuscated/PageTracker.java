package com.my.tracker.obfuscated;

import android.content.Context;

/**
 * Keeps the page that the last page event named.
 */
final class PageTracker extends Module {
    @Override
    void process(final TrackerEvent event, final Context context) {
        if ("page".equals(event.getName())) {
            store(context).edit().putString("page", event.getParams().get("page")).apply();
        }
    }
}
