/*
 * Forwards connectivity broadcasts to the shared collector's onNetworkChanged, passing null, for
 * every broadcast this instance gets except the first.
 */
package com.velvinex.metrics.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvinex.metrics.config;

public class VigoConnectivityReceiver extends BroadcastReceiver {
    /**
     * Per-instance flag, volatile so that a write made on one thread is seen on another.
     */
    volatile boolean firstReceived = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The first broadcast delivered after registration is ignored.
        if(!firstReceived){
            firstReceived = true;
        } else {
            config.collector.onNetworkChanged(null);
        }
    }
}
