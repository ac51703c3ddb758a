package com.my.tracker.obfuscated;

/**
 * The tracker id and the url of the tracker server that the Dispatcher posts events to.
 */
public final class TrackerConfig {
    private final String trackerId;
    private final String url;

    public TrackerConfig(final String trackerId, final String url) {
        this.trackerId = trackerId;
        this.url = url;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public String getUrl() {
        return url;
    }
}
