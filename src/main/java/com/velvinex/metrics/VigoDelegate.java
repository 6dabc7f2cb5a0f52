/*
 * Each player callback updates the session's pause state or position, then sends one event report
 * whose first values are the session's service id. Callbacks that take a position pass it through
 * moveTo, so previousPosition keeps the position from the callback before. All reports go as
 * events, never heartbeats, and are dropped while events aren't collected.
 */
package com.velvinex.metrics;

/**
 * Turns a session's player callbacks into event reports and keeps the session's position and
 * pause state.
 */
public class VigoDelegate {
    private final VigoSession session;
    // Nonzero while paused.
    private int state;

    public VigoDelegate(VigoSession session) {
        this.session = session;
    }

    public int getState() {
        return state;
    }

    public void onStart() {
        state = 0;
        report("start");
    }

    public void onPlay(long position, long duration, boolean initial) {
        state = 0;
        moveTo(position);
        report("play", "position", position, "duration", duration, "initial", initial);
    }

    public void onPause(long position, long duration) {
        state = 1;
        moveTo(position);
        report("pause", "position", position, "duration", duration);
    }

    public void onSeek(long position, long previousPosition, long currentPosition) {
        // The buffering and ready that follow a seek are no new pause.
        session.suppressBufferingPause = true;
        session.suppressReadyPause = true;
        moveTo(position);
        report("seek", "position", position, "previousPosition", previousPosition, "currentPosition", currentPosition);
    }

    public void onPositionUpdate(long duration, long currentTime) {
        // Counted even when the report that follows is dropped.
        session.positionUpdates++;
        report("positionUpdate", "duration", duration, "currentTime", currentTime);
    }

    public void onBufferingStart(long position, long duration) {
        moveTo(position);
        report("bufferingStart", "position", position, "duration", duration);
    }

    public void onBufferingEnd(int bufferPercent, long position, long duration) {
        moveTo(position);
        report("bufferingEnd", "bufferPercent", bufferPercent, "position", position, "duration", duration);
    }

    public void onResume(long position, long duration) {
        moveTo(position);
        report("resume", "position", position, "duration", duration);
    }

    public void onError(int code, int extra) {
        report("error", "code", code, "extra", extra);
    }

    private void moveTo(long position) {
        // Shifts in this order so the old current position is kept: at 5000, moveTo(9000) leaves
        // previous 5000 and current 9000.
        session.previousPosition = session.currentPosition;
        session.currentPosition = position;
    }

    private void report(String event, Object... values) {
        // Prepends the service pair: report("error", "code", 1, "extra", 0) for service svc sends
        // service, svc, code, 1, extra, 0.
        Object[] all = new Object[values.length + 2];
        all[0] = "service";
        all[1] = session.serviceId;
        System.arraycopy(values, 0, all, 2, values.length);
        config.collector.report(false, event, all);
    }
}
