package com.my.tracker.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Keeps the packages handed in and, on the next event, stores each one's first install time.
 */
final class InstallTracker extends Module {
    private volatile List<PackageInfo> packages;

    void updatePackages(final List<PackageInfo> packages) {
        this.packages = packages;
    }

    @Override
    void process(final TrackerEvent event, final Context context) {
        final List<PackageInfo> pending = packages;
        if (pending == null) {
            return;
        }
        packages = null;
        final SharedPreferences.Editor editor = store(context).edit();
        for (PackageInfo info : pending) {
            editor.putLong("install:" + info.packageName, info.firstInstallTime);
        }
        editor.apply();
    }
}
