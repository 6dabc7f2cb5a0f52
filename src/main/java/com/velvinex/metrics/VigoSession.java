/*
 * Holds one playback's position, counters and flags, which its delegate and listener read and
 * change; heartbeats go from here straight to the collector.
 */
package com.velvinex.metrics;

import com.velvinex.metrics.content.ContentType;

/**
 * One playback of a service: the state that VigoPlayerListener keeps, guarded by lock.
 */
public class VigoSession {
    public final Object lock = new Object();
    public final String serviceId;
    public VigoDelegate delegate;
    public long currentPosition;
    public long previousPosition;
    public int positionUpdates;
    public int playerState;
    public boolean loading;
    public boolean heartbeatPending;
    public boolean suppressBufferingPause;
    public boolean suppressReadyPause;

    public VigoSession(String serviceId) {
        this.serviceId = serviceId;
        this.delegate = new VigoDelegate(this);
    }

    public void sendHeartbeat(ContentType type, boolean playing, int bufferedPercentage, int droppedFrames, long positionMs, long durationMs) {
        // Sent as a heartbeat, so dropped unless heartbeats are collected; loadingTime is the
        // total shared by all sessions, not this one's, and type goes out as its enum name, such
        // as VIDEO.
        config.collector.report(true, "heartbeat", "service", serviceId, "contentType", type, "playing", playing,
                "bufferedPercentage", bufferedPercentage, "droppedFrames", droppedFrames,
                "position", positionMs, "duration", durationMs, "loadingTime", Vigo.loadingTime.first);
    }
}
