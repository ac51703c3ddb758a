package com.my.tracker.obfuscated;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stamps every event with the app's package name and version name.
 */
final class AppTracker extends Module {
    private String packageName;
    private String versionName;

    @Override
    void init(final Context context) {
        packageName = context.getPackageName();
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
        }
    }

    @Override
    void process(final TrackerEvent event, final Context context) {
        event.getParams().put("app_package", packageName);
        event.getParams().put("app_version", versionName);
    }
}
