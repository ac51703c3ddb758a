package com.my.tracker.obfuscated;

import java.util.HashMap;
import java.util.Map;

/**
 * A named event with text params; the app tracker adds its own params before it is dispatched.
 */
public final class TrackerEvent {
    private final String name;
    private final Map<String, String> params;

    public TrackerEvent(final String name, final Map<String, String> params) {
        this.name = name;
        this.params = new HashMap<>(params);
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
