package com.my.tracker.obfuscated;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores the names of the installed packages: once at init, and on every event while force update
 * is on.
 */
final class PackageTracker extends Module {
    private volatile boolean forceUpdate;

    void setForceUpdate(final boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    @Override
    void init(final Context context) {
        storePackages(context);
    }

    @Override
    void process(final TrackerEvent event, final Context context) {
        if (forceUpdate) {
            storePackages(context);
        }
    }

    private static void storePackages(final Context context) {
        final Set<String> names = new HashSet<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        store(context).edit().putStringSet("packages", names).apply();
    }
}
