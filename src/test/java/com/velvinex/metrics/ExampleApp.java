/*
 * Drives one session through a full playback under Robolectric and sends real reports to the URL
 * in the metrics.url system property. Collecting starts before any callback, since the collector
 * drops reports until then, and stops only after the connectivity broadcasts have run.
 */
package com.velvinex.metrics;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.velvinex.metrics.a0.ActiveSessionController;
import com.velvinex.metrics.content.ContentType;
import com.velvinex.metrics.content.VigoPlayerStates;
import com.velvinex.metrics.listeners.VigoConnectivityReceiver;
import com.velvinex.metrics.listeners.VigoPlayerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The host app's part, run against the metrics server stand-in:
 * mvn -q test -Dtest=ExampleApp -Dmetrics.url=http://127.0.0.1:PORT/
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    @Test
    public void play() throws Exception {
        config.serverUrl = System.getProperty("metrics.url");
        config.contentTypeBinding.bindContentType("movies", ContentType.VIDEO);
        ActiveSessionController controller = new ActiveSessionController();
        controller.startCollecting();
        Application app = RuntimeEnvironment.getApplication();
        // The receiver ignores its first broadcast, so of the two sent below only one gives a
        // network report.
        app.registerReceiver(new VigoConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        VigoPlayerListener listener = new VigoPlayerListener(new VigoSession("movies"));
        listener.onProgress(0, 40);
        listener.onLoadingChanged(true);
        listener.onPlayerStateChanged(true, VigoPlayerStates.STATE_BUFFERING, 0, 120000, 0);
        // Robolectric's SystemClock.sleep advances its clock, so this load lasts 300 ms of clock
        // time.
        SystemClock.sleep(300);
        listener.onLoadingChanged(false);
        listener.onPlayerStateChanged(true, VigoPlayerStates.STATE_READY, 0, 120000, 100);
        listener.onHeartbeat(true, 100, 2, 15000, 120000);
        listener.onPlayerStateChanged(false, VigoPlayerStates.STATE_READY, 20000, 120000, 100);
        listener.onBufferProgress(100, 60000, 120000, 80);
        listener.onPlayerError(new IllegalStateException("decoder failed"));
        listener.onPlayerStateChanged(false, VigoPlayerStates.STATE_ENDED, 60000, 120000, 100);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idle runs the receiver before collecting
        // stops.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        controller.stopCollecting();
        // Sends may still be queued on the collector's worker thread; stop only clears the
        // senders, so this real wait lets them reach the server before the test ends.
        Thread.sleep(2000);
    }
}
