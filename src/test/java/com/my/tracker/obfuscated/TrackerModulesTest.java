package com.my.tracker.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrackerModulesTest {
    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    private Process server;
    private String url;
    private Application app;
    private SharedPreferences store;

    /** Starts stubs/TrackerServer.java as a user would, and collects the bodies it prints. */
    @Before
    public void startServer() throws Exception {
        final int port = freePort();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/TrackerServer.java",
                String.valueOf(port)).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        final BufferedReader out = new BufferedReader(
                new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        assertTrue(out.readLine().startsWith("Tracker server listening"));
        final Thread reader = new Thread(() -> out.lines().forEach(bodies::add));
        reader.setDaemon(true);
        reader.start();
        url = "http://localhost:" + port + "/events";
        app = RuntimeEnvironment.getApplication();
        store = app.getSharedPreferences("tracker", Context.MODE_PRIVATE);
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    @Test
    public void hostAppDrivesTheWholeSet() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setLocation(1.0, 2.0);
        final TrackerModules modules = TrackerModules.create(new TrackerConfig("tracker-1", url));
        modules.init(app);
        modules.process(event("page", Map.of("page", "home")), app);
        modules.process(event("click", Map.of()), app);
        modules.process(event("scroll", Map.of()), app);
        final PackageInfo other = install("com.example.other", 1234L);
        setLocation(3.0, 4.0);
        modules.updatePackages(List.of(other), true, true);
        modules.process(event("scroll", Map.of()), app);
        modules.process(event("close", Map.of()), app);
        modules.release(app);

        // Each body holds what the trackers had recorded before that event.
        final JSONObject page = nextBody();
        assertEquals("page", page.getString("event"));
        assertEquals("tracker-1", page.getString("tracker_id"));
        assertEquals("com.my.tracker", page.getString("app_package"));
        assertEquals(1, page.getInt("sessions"));
        assertTrue(page.has("session_start"));
        assertEquals(Build.MODEL, page.getString("device_model"));
        assertTrue(page.getJSONArray("packages").toString().contains("\"com.my.tracker\""));
        assertFalse(page.has("events"));
        final JSONObject click = nextBody();
        assertEquals("home", click.getString("page"));
        assertEquals(1, click.getInt("events"));
        assertEquals("1.0,2.0", click.getString("location"));
        assertEquals(1, nextBody().getInt("clicks"));
        assertFalse(nextBody().getJSONArray("packages").toString().contains("com.example.other"));
        final JSONObject close = nextBody();
        assertEquals(4, close.getInt("events"));
        assertTrue(close.getJSONArray("packages").toString().contains("\"com.example.other\""));
        assertEquals(1234L, close.getLong("install:com.example.other"));
        assertEquals("1.0,2.0", close.getString("location"));
        assertTrue(store.getLong("session_length", -1) >= 0);
    }

    @Test
    public void aCrashReachesTheNextEventOnceAndReleaseGivesTheHandlerBack() throws Exception {
        final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        final Thread.UncaughtExceptionHandler earlier = (thread, throwable) -> handedOn.add(throwable);
        Thread.setDefaultUncaughtExceptionHandler(earlier);
        try {
            final TrackerModules modules = TrackerModules.create(new TrackerConfig("tracker-1", url));
            modules.init(app);
            final IllegalStateException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
            modules.process(event("restart", Map.of()), app);
            modules.process(event("next", Map.of()), app);
            modules.release(app);

            assertEquals("java.lang.IllegalStateException: boom", nextBody().getString("crash"));
            assertFalse(nextBody().has("crash"));
            assertSame(earlier, Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void locationIsReadOnlyWithThePermission() {
        setLocation(1.0, 2.0);
        final TrackerModules modules = TrackerModules.create(new TrackerConfig("tracker-1", url));
        modules.init(app);
        modules.process(event("before", Map.of()), app);
        assertFalse(store.contains("location"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        modules.process(event("after", Map.of()), app);
        modules.release(app);
        assertEquals("1.0,2.0", store.getString("location", null));
    }

    @Test
    public void packagesAreReadOnceWithoutForceUpdate() {
        final TrackerModules modules = TrackerModules.create(new TrackerConfig("tracker-1", url));
        modules.init(app);
        install("com.example.other", 1L);
        modules.updatePackages(Collections.emptyList(), false, false);
        modules.process(event("any", Map.of()), app);
        modules.release(app);
        assertFalse(store.getStringSet("packages", null).contains("com.example.other"));
    }

    @Test
    public void aServerThatDoesNotAnswerLosesTheEventQuietly() throws Exception {
        final TrackerModules modules = TrackerModules.create(
                new TrackerConfig("tracker-1", "http://localhost:" + freePort() + "/events"));
        modules.init(app);
        modules.process(event("lost", Map.of()), app);
        modules.release(app);
        assertFalse(ShadowLog.getLogsForTag("Dispatcher").isEmpty());
        assertEquals(1, store.getInt("events", 0));
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static TrackerEvent event(final String name, final Map<String, String> params) {
        return new TrackerEvent(name, params);
    }

    private JSONObject nextBody() throws Exception {
        final String body = bodies.poll(10, TimeUnit.SECONDS);
        assertNotNull("the server got no more bodies", body);
        return new JSONObject(body);
    }

    private void setLocation(final double latitude, final double longitude) {
        final Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private PackageInfo install(final String packageName, final long firstInstallTime) {
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = firstInstallTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }
}
