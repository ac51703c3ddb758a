package com.my.tracker.obfuscated;

import android.content.Context;
import android.os.Build;

/**
 * Stores the device's maker, model and Android version.
 */
final class DeviceTracker extends Module {
    @Override
    void init(final Context context) {
        store(context).edit()
                .putString("device_maker", Build.MANUFACTURER)
                .putString("device_model", Build.MODEL)
                .putString("android_version", Build.VERSION.RELEASE)
                .apply();
    }
}
