/*
 * Turns each report call into a URL and queues its send. start picks which report kinds have a
 * sender, stop clears both, and report checks them at call time. One worker thread runs all sends,
 * so reports reach the server in the order report was called.
 */
package com.velvinex.metrics;

import android.net.NetworkInfo;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.velvinex.metrics.utils.AbstractSender;
import com.velvinex.metrics.utils.OkHttp3Sender;
import com.velvinex.metrics.utils.Sender;
import com.velvinex.metrics.utils.SenderType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * Sends reports to config.serverUrl, one GET each with the report's values as query parameters, on
 * one worker thread. It starts stopped; a report of a kind that isn't being collected is dropped.
 */
public class VigoCollector {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Volatile so a report made on another thread sees the latest start or stop; null means that
     * kind of report is dropped.
     */
    private volatile AbstractSender eventSender;
    private volatile AbstractSender heartbeatSender;

    public void start(boolean events, boolean heartbeats) {
        // Both kinds share one sender, and senderType is read only here, so changing it takes
        // effect at the next start.
        AbstractSender sender = config.senderType == SenderType.OKHTTP3 ? new OkHttp3Sender(new OkHttpClient()) : new Sender();
        eventSender = events ? sender : null;
        heartbeatSender = heartbeats ? sender : null;
    }

    public void stop() {
        eventSender = null;
        heartbeatSender = null;
    }

    /**
     * Reports a network change. VigoConnectivityReceiver hands in no details, so info is null.
     */
    public void onNetworkChanged(@Nullable NetworkInfo info) {
        report(false, "network");
    }

    /**
     * Sends the event with values given as name, value, name, value...
     */
    void report(boolean heartbeat, String event, Object... values) {
        final AbstractSender sender = heartbeat ? heartbeatSender : eventSender;
        if (sender == null) {
            return;
        }
        Uri.Builder uri = Uri.parse(config.serverUrl).buildUpon().appendQueryParameter("event", event);
        // Values must come in pairs: an odd count throws ArrayIndexOutOfBoundsException on the
        // missing value.
        for (int i = 0; i < values.length; i += 2) {
            uri.appendQueryParameter(String.valueOf(values[i]), String.valueOf(values[i + 1]));
        }
        final String url = uri.build().toString();
        // The sender is captured before queuing, so a report accepted just before stop is still
        // sent; the response is ignored.
        worker.execute(() -> sender.send(url, null));
    }
}
