package com.velvinex.metrics.listeners;

/**
 * Heartbeat data provider, implement this if you like to get more specific data for heartbeat.
 */
public interface VigoHeartbeatDataProvider {
    /**
     * Values an implementor supplies for heartbeats: position, duration and buffered percentage.
     */
    long getCurrentPosition();
    long getDuration();
    int getBufferedPercentage();
}
