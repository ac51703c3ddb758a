package com.my.tracker.obfuscated;

import android.content.Context;

/**
 * Stores an uncaught exception before handing it on to the handler that was there before; the
 * next event carries it to the server, then it is removed.
 */
final class CrashTracker extends Module {
    private Thread.UncaughtExceptionHandler previous;

    @Override
    void init(final Context context) {
        final Context appContext = context.getApplicationContext();
        previous = Thread.getDefaultUncaughtExceptionHandler();
        final Thread.UncaughtExceptionHandler handOn = previous;
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // commit, not apply: the process may end as soon as the handlers return.
            store(appContext).edit().putString("crash", throwable.toString()).commit();
            if (handOn != null) {
                handOn.uncaughtException(thread, throwable);
            }
        });
    }

    @Override
    void process(final TrackerEvent event, final Context context) {
        store(context).edit().remove("crash").apply();
    }

    @Override
    void release(final Context context) {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }
}
