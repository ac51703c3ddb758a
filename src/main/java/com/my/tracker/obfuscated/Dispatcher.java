package com.my.tracker.obfuscated;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Sends each event, with the store's entries, as one JSON object to the tracker server. The POSTs
 * run on one background thread; a failed POST is logged and the event dropped.
 */
final class Dispatcher extends Module {
    private static final String TAG = "Dispatcher";
    private static final int TIMEOUT_MILLIS = 10_000;

    private final TrackerConfig config;
    private ExecutorService executor;

    Dispatcher(final TrackerConfig config) {
        this.config = config;
    }

    @Override
    void init(final Context context) {
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    void process(final TrackerEvent event, final Context context) {
        final Map<String, Object> fields = new HashMap<>(store(context).getAll());
        fields.putAll(event.getParams());
        fields.put("event", event.getName());
        fields.put("tracker_id", config.getTrackerId());
        final String body = new JSONObject(fields).toString();
        executor.execute(() -> post(body));
    }

    @Override
    void release(final Context context) {
        executor.shutdown();
        try {
            executor.awaitTermination(1, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void post(final String body) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(config.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            final int code = connection.getResponseCode();
            connection.disconnect();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "Event dropped, the server answered " + code);
            }
        } catch (IOException e) {
            Log.w(TAG, "Event dropped, the POST failed", e);
        }
    }
}
