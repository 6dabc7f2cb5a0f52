/*
 * Checks the library end to end under Robolectric: listener callbacks go through the session's
 * delegate and the collector to a MockWebServer, and each test reads back the requests it
 * received. The static settings in config and Vigo are reset before every test so one test's
 * collector, binding or loading time can't leak into the next. The sender tests call each sender
 * directly to check status codes, body and where the map is sent.
 */
package com.velvinex.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.velvinex.metrics.a0.ActiveSessionController;
import com.velvinex.metrics.content.ContentType;
import com.velvinex.metrics.content.ServiceToContentTypeBinding;
import com.velvinex.metrics.content.VigoPlayerStates;
import com.velvinex.metrics.listeners.VigoConnectivityReceiver;
import com.velvinex.metrics.listeners.VigoPlayerListener;
import com.velvinex.metrics.utils.AbstractSender;
import com.velvinex.metrics.utils.MutablePair;
import com.velvinex.metrics.utils.OkHttp3Sender;
import com.velvinex.metrics.utils.Sender;
import com.velvinex.metrics.utils.SenderType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetricsTest {
    private static final long DURATION = 60000;
    private final MockWebServer server = new MockWebServer();
    private final ActiveSessionController controller = new ActiveSessionController();
    private final VigoSession session = new VigoSession("svc");
    private final VigoPlayerListener listener = new VigoPlayerListener(session);

    @Before
    public void setUp() throws Exception {
        // With fail-fast, a request that finds no queued response gets this empty 200 at once, so
        // reports never wait for an enqueue.
        QueueDispatcher dispatcher = new QueueDispatcher();
        dispatcher.setFailFast(new MockResponse());
        server.setDispatcher(dispatcher);
        server.start();
        // Each report is a GET to /metrics with its values in the query.
        config.serverUrl = server.url("/metrics").toString();
        // A new collector starts stopped, so reports made before startCollecting in a test are
        // dropped.
        config.collector = new VigoCollector();
        config.contentTypeBinding = new ServiceToContentTypeBinding();
        config.senderType = SenderType.DEFAULT;
        // Reset because loadingTime and loadingCount are static and an earlier test's loads would
        // add to the 650 checked below.
        Vigo.loadingTime = new MutablePair<>(0, 0L);
        Vigo.loadingCount = 0;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private HttpUrl nextReport() throws InterruptedException {
        // takeRequest returns null after 5 seconds with no request, so a missing report fails the
        // test here with NullPointerException.
        return server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
    }

    /**
     * Names come in the order the collector's single worker sent them.
     */
    private List<String> nextEvents(int count) throws InterruptedException {
        List<String> events = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            events.add(nextReport().queryParameter("event"));
        }
        return events;
    }

    @Test
    public void playbackMakesMatchingReportsInOrder() throws Exception {
        controller.startCollecting();
        listener.onProgress(0, 100);
        listener.onPlayerStateChanged(true, VigoPlayerStates.STATE_BUFFERING, 0, DURATION, 0);
        listener.onPlayerStateChanged(true, VigoPlayerStates.STATE_READY, 0, DURATION, 100);
        listener.onPlayerStateChanged(false, VigoPlayerStates.STATE_READY, 5000, DURATION, 100);
        listener.onBufferProgress(100, 9000, DURATION, 200);
        listener.onPlayerError(new RuntimeException("decoder"));
        listener.onPlayerStateChanged(false, VigoPlayerStates.STATE_ENDED, 9000, DURATION, 100);

        assertEquals(Arrays.asList("start", "bufferingStart", "play", "play", "bufferingEnd", "resume", "pause"), nextEvents(7));
        // The seek carries the service id, the new position 9000 and, as currentPosition, 5000,
        // the position of the earlier not-playing ready state.
        HttpUrl seek = nextReport();
        assertEquals("seek", seek.queryParameter("event"));
        assertEquals("svc", seek.queryParameter("service"));
        assertEquals("9000", seek.queryParameter("position"));
        assertEquals("5000", seek.queryParameter("currentPosition"));
        assertEquals(Arrays.asList("error", "pause"), nextEvents(2));
    }

    @Test
    public void listenerRules() throws Exception {
        controller.startCollecting();
        // Buffering start only on entering buffering; a position change while playing is an update.
        listener.onPlayerStateChanged(true, VigoPlayerStates.STATE_BUFFERING, 0, DURATION, 0);
        listener.onPlayerStateChanged(true, VigoPlayerStates.STATE_BUFFERING, 0, DURATION, 0);
        listener.onBufferProgress(10, 500, DURATION, 7);
        // Ready after buffering: buffering end, then resume.
        listener.onPlayerStateChanged(false, VigoPlayerStates.STATE_READY, 1000, DURATION, 100);
        // A seek suppresses one buffering pause and one ready pause, no more.
        listener.onBufferProgress(10, 4000, DURATION, 8);
        listener.onPlayerStateChanged(false, VigoPlayerStates.STATE_BUFFERING, 4000, DURATION, 0);
        listener.onPlayerStateChanged(false, VigoPlayerStates.STATE_READY, 4000, DURATION, 100);
        listener.onPlayerStateChanged(false, VigoPlayerStates.STATE_READY, 4000, DURATION, 100);

        // The final pause shows the seek suppressed only the first ready after it; the second
        // ready reports pause again.
        assertEquals(Arrays.asList("bufferingStart", "play", "play", "positionUpdate", "pause", "bufferingEnd", "resume",
                "seek", "bufferingStart", "bufferingEnd", "resume", "pause"), nextEvents(12));
    }

    @Test
    public void heartbeatNamesBoundContentTypeAndValues() throws Exception {
        // Bound before the heartbeat is sent; the enum reaches the query as its name, VIDEO.
        config.contentTypeBinding.bindContentType("svc", ContentType.VIDEO);
        controller.startCollecting();
        listener.onHeartbeat(false, 50, 3, 1000, DURATION);

        HttpUrl report = nextReport();
        assertEquals("heartbeat", report.queryParameter("event"));
        assertEquals("VIDEO", report.queryParameter("contentType"));
        assertEquals("false", report.queryParameter("playing"));
        assertEquals("50", report.queryParameter("bufferedPercentage"));
        assertEquals("3", report.queryParameter("droppedFrames"));
        assertEquals("1000", report.queryParameter("position"));
        assertEquals("60000", report.queryParameter("duration"));
    }

    @Test
    public void overlappingLoadsAreTimedOnce() {
        // The collector is never started here: loading time is counted whether or not reports are
        // collected.
        VigoPlayerListener other = new VigoPlayerListener(new VigoSession("other"));
        listener.onLoadingChanged(true);
        SystemClock.sleep(100);
        other.onLoadingChanged(true);
        SystemClock.sleep(200);
        listener.onLoadingChanged(false);
        SystemClock.sleep(300);
        other.onLoadingChanged(false);
        SystemClock.sleep(1000);
        listener.onLoadingChanged(true);
        SystemClock.sleep(50);
        listener.onLoadingChanged(false);

        // Overlapping loads count once: this session loads from 0 to 300 ms and the other from 100
        // to 600, a union of 600; the idle 1000 ms adds nothing and the last load adds 50, giving
        // 650.
        assertEquals(650, (int) Vigo.loadingTime.first);
    }

    @Test
    public void reportsOnlyWhileCollecting() throws Exception {
        // Made before collecting starts, so this error never reaches the server.
        listener.onPlayerError(null);
        controller.startCollecting();
        controller.startCollecting();
        // Two starts and one stop leave collecting on, so the controller counts starts rather than
        // toggling.
        controller.stopCollecting();
        assertTrue(controller.isActive());
        listener.onProgress(0, 0);
        // The first report is start, which shows the earlier error was dropped.
        assertEquals("start", nextReport().queryParameter("event"));

        controller.stopCollecting();
        assertFalse(controller.isActive());
        // Dropped again, since the second stop ended collecting; the next report is the play after
        // restarting.
        listener.onPlayerError(null);
        controller.startCollecting();
        listener.onProgress(10, 0);
        assertEquals("play", nextReport().queryParameter("event"));
    }

    @Test
    public void connectivityReceiverIgnoresFirstBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new VigoConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        controller.startCollecting();
        // Two broadcasts give one network report because the receiver ignores the first.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the queued broadcasts on the main looper, so network is reported before start.
        shadowOf(Looper.getMainLooper()).idle();
        listener.onProgress(0, 0);

        assertEquals(Arrays.asList("network", "start"), nextEvents(2));
    }

    @Test
    public void rebindingReplacesContentType() {
        ServiceToContentTypeBinding binding = new ServiceToContentTypeBinding();
        binding.bindContentType("svc", ContentType.VIDEO);
        binding.bindContentType("svc", ContentType.AUDIO);
        // A second binding replaces the first, and an unbound service gives null.
        assertEquals(ContentType.AUDIO, binding.getContentType("svc"));
        assertNull(binding.getContentType("other"));
    }

    /**
     * Sends through one sender three times: a 200 with body ok, a 503, and a request to a
     * shut-down server. mapAsQuery says where the map must arrive: as query parameters for
     * OkHttp3Sender, as headers for Sender.
     */
    private void checkSender(AbstractSender sender, boolean mapAsQuery) throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        VigoResponse ok = sender.send(server.url("/r").toString(), Collections.singletonMap("k", "v"));
        assertEquals(200, ok.code);
        assertEquals("ok", new String(ok.body));
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("v", mapAsQuery ? request.getRequestUrl().queryParameter("k") : request.getHeader("k"));

        server.enqueue(new MockResponse().setResponseCode(503));
        // A failing status comes back as the code rather than as an exception.
        assertEquals(503, sender.send(server.url("/r").toString(), null).code);

        String refused = server.url("/r").toString();
        server.shutdown();
        // With the server shut down the connection is refused, and send reports that as code 0
        // instead of throwing.
        assertEquals(0, sender.send(refused, null).code);
    }

    @Test
    public void senderSendsMapAsHeaders() throws Exception {
        checkSender(new Sender(), false);
    }

    @Test
    public void okHttp3SenderSendsMapAsQuery() throws Exception {
        checkSender(new OkHttp3Sender(new OkHttpClient()), true);
    }

    @Test
    public void okHttp3SenderTypeCarriesReports() throws Exception {
        // Set before startCollecting, because start reads senderType when it builds the sender.
        config.senderType = SenderType.OKHTTP3;
        controller.startCollecting();
        listener.onProgress(0, 0);
        // OkHttp's default User-Agent starts with okhttp/, so this shows the report went through
        // OkHttp3Sender.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getHeader("User-Agent").startsWith("okhttp/"));
    }
}
