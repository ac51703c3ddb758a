package com.my.tracker.obfuscated;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stores the last known location on each event, when the app holds the permission, unless told
 * not to run native calls.
 */
final class LocationTracker extends Module {
    private volatile boolean doNotRunNative;

    void setDoNotRunNative(final boolean doNotRunNative) {
        this.doNotRunNative = doNotRunNative;
    }

    @Override
    void process(final TrackerEvent event, final Context context) {
        if (doNotRunNative
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            store(context).edit()
                    .putString("location", location.getLatitude() + "," + location.getLongitude())
                    .apply();
        }
    }
}
