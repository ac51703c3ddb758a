package com.my.tracker.obfuscated;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Owns one instance of each tracker plus a Dispatcher and fans every lifecycle call out to all of
 * them in a fixed order: app tracker first, dispatcher second, then the remaining trackers.
 */
public final class TrackerModules {
    private final AppTracker appTracker = new AppTracker();
    private final ClickTracker clickTracker = new ClickTracker();
    private final PageTracker pageTracker = new PageTracker();
    private final SessionTracker sessionTracker = new SessionTracker();
    private final EventTracker eventTracker = new EventTracker();
    private final PackageTracker packageTracker = new PackageTracker();
    private final InstallTracker installTracker = new InstallTracker();
    private final LocationTracker locationTracker = new LocationTracker();
    private final DeviceTracker deviceTracker = new DeviceTracker();
    private final CrashTracker crashTracker = new CrashTracker();
    /**
     * The only module built from the config; the trackers are created without it.
     */
    private final Dispatcher dispatcher;

    private TrackerModules(final TrackerConfig config) {
        this.dispatcher = new Dispatcher(config);
    }

    public static TrackerModules create(final TrackerConfig config) {
        return new TrackerModules(config);
    }

    public void init(final Context context) {
        // The app tracker is always initialised before the dispatcher, and the dispatcher before
        // every other tracker; keep this order when adding modules.
        appTracker.init(context);
        dispatcher.init(context);
        clickTracker.init(context);
        pageTracker.init(context);
        sessionTracker.init(context);
        eventTracker.init(context);
        packageTracker.init(context);
        installTracker.init(context);
        locationTracker.init(context);
        deviceTracker.init(context);
        crashTracker.init(context);
    }

    public void process(final TrackerEvent event, final Context context) {
        appTracker.process(event, context);
        // Every event reaches the dispatcher after the app tracker has seen it but before the
        // other trackers do.
        dispatcher.process(event, context);
        clickTracker.process(event, context);
        pageTracker.process(event, context);
        sessionTracker.process(event, context);
        eventTracker.process(event, context);
        packageTracker.process(event, context);
        installTracker.process(event, context);
        locationTracker.process(event, context);
        deviceTracker.process(event, context);
        crashTracker.process(event, context);
    }

    /**
     * Each argument goes to exactly one tracker; the other trackers are not touched here.
     */
    public void updatePackages(
            final List<PackageInfo> packages,
            final boolean doNotRunNative,
            final boolean forceUpdate
    ) {
        installTracker.updatePackages(packages);
        locationTracker.setDoNotRunNative(doNotRunNative);
        packageTracker.setForceUpdate(forceUpdate);
    }

    /**
     * Release runs in the same order as init, not reversed, so the dispatcher is released before
     * the trackers initialised after it.
     */
    public void release(final Context context) {
        appTracker.release(context);
        dispatcher.release(context);
        clickTracker.release(context);
        pageTracker.release(context);
        sessionTracker.release(context);
        eventTracker.release(context);
        packageTracker.release(context);
        installTracker.release(context);
        locationTracker.release(context);
        deviceTracker.release(context);
        crashTracker.release(context);
    }
}
