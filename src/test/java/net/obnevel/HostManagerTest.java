/*
 * Tests HostManager's race over websocket URLs against three kinds of loopback host: a port with
 * no listener, a MockWebServer answering 404, and one that upgrades to a websocket. The listener
 * records each winning URL, or "all failed", in outcomes. Each test waits on that list through
 * Loop.until before asserting.
 */
package net.obnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.SdkContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import support.Loop;

@RunWith(RobolectricTestRunner.class)
public class HostManagerTest {

    private final MockWebServer notFound = new MockWebServer();
    private final MockWebServer socketServer = new MockWebServer();
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> outcomes = new ArrayList<>();

    private final HostManager.HostListener listener = new HostManager.HostListener() {
        public void onResponse(HostRequest request, Response response) { outcomes.add(request.getUrl()); }
        public void onAllFailed() { outcomes.add("all failed"); }
    };

    /**
     * Binds port 0 to get a free port, then closes it on return, so the URL names a port with
     * nothing listening and connections to it are refused.
     */
    static String refusedUrl() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return "ws://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    @Before
    public void servers() throws Exception {
        SdkContext.init(RuntimeEnvironment.getApplication());
        // Two responses are queued on each server because the first test starts the manager twice;
        // it ends with two upgrades served and one 404.
        for (int i = 0; i < 2; i++) {
            notFound.enqueue(new MockResponse().setResponseCode(404));
            socketServer.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() { }));
        }
        notFound.start();
        socketServer.start();
    }

    @After
    public void stop() throws Exception {
        notFound.shutdown();
        socketServer.shutdown();
    }

    @Test
    public void theRacePicksTheSocketHostAndLearnsToTryItFirst() throws Exception {
        String ws = socketServer.url("/").toString().replace("http", "ws");
        String[] hosts = {refusedUrl(), notFound.url("/").toString().replace("http", "ws"), ws};

        HostManager manager = new HostManager();
        manager.start(hosts, listener);
        // Waiting for the 404 request as well shows that the second host was tried during the
        // race, not only the winner.
        Loop.until(() -> outcomes.size() == 1 && notFound.getRequestCount() == 1);
        assertEquals(List.of(ws), outcomes);

        // A fresh HostManager reads the weight, so the weight outlives the instance that earned
        // it.
        assertTrue("the weights are stored", new HostManager().totalWeight(ws) > 0);

        manager.start(hosts, listener);
        Loop.until(() -> outcomes.size() == 2);
        assertEquals(List.of(ws, ws), outcomes);
        assertEquals("the winner was tried first, alone", 1, notFound.getRequestCount());
        assertEquals(2, socketServer.getRequestCount());
    }

    @Test
    public void allHostsDownEndsInTheAllFailedCallback() throws Exception {
        new HostManager().start(new String[]{refusedUrl(), refusedUrl()}, listener);
        Loop.until(() -> !outcomes.isEmpty());
        assertEquals(List.of("all failed"), outcomes);
    }
}
