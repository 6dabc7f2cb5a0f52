/*
 * Process-wide loading-time state kept in static fields, so every session's listener adds to one
 * shared total and counter.
 */
package com.velvinex.metrics;

import com.velvinex.metrics.utils.MutablePair;

/**
 * Loading time shared by all sessions: first is the accumulated milliseconds, second the start time
 * of the current load; loadingCount is the number of sessions loading now.
 */
public class Vigo {
    public static MutablePair<Integer, Long> loadingTime = new MutablePair<>(0, 0L);
    public static int loadingCount;
}
