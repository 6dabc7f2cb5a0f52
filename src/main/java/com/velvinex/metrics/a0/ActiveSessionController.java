/*
 * Reference-counts callers of data collection on the shared config.collector. The collector starts
 * when the count goes from 0 to 1 and stops when it falls back to 0, so start/stop pairs from
 * several callers share one collector run.
 */
package com.velvinex.metrics.a0;

import com.velvinex.metrics.Log;
import com.velvinex.metrics.config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * This controller allow you stop/start data collection.
 */
public class ActiveSessionController {
    /**
     * Number of outstanding startCollecting calls; isActive reports true while it is above zero.
     */
    private final AtomicInteger activeCount = new AtomicInteger(0);
    public void stopCollecting() {
        // Only the call that brings the count to exactly 0 stops the collector; e.g. two starts
        // and then two stops stop it once, on the second stop.
        if (activeCount.decrementAndGet() == 0) {
            synchronized (activeCount) {
                config.collector.stop();
            }
        }
        Log.d("vigo", "stop data collection");
    }

    public void startCollecting() {
        // Only the move from 0 to 1 starts the collector and logs; further starts just raise the
        // count.
        if (activeCount.incrementAndGet() == 1) {
            synchronized (activeCount) {
                config.collector.start(true, true);
            }
            Log.d("vigo", "activate data collection");
        }
    }

    public boolean isActive() {
        return activeCount.get() > 0;
    }
}
