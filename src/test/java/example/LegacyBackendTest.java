/*
 * Starts the app through LegacyStart so the SDK uses its legacy backend, against a
 * LegacyGameServer on LEGACY_PORT whose received list records each request with its route and
 * body. Each test sets up a CocosGame and usually waits until SessionManager holds a uid from the
 * server's session answer. It then checks what reached the game through CocosJavascriptJavaBridge
 * and what the server received. The reconnect test shuts the server down and calls startServer
 * again, which replaces the static field for any later test.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import analytics2.ActivityTracker;
import analytics2.NativeBridge;
import app.analytics2.ConnectionManager;
import app.hub.SdkFacade;
import app.tracking.SessionManager;
import protocol.HandlerNames;
import servers.LegacyGameServer;
import support.Loop;

/** The legacy backend from the start, chosen by its setting, against its game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LegacyStart.class)
public class LegacyBackendTest {

    /** The port of the manifest's sdk.legacySocketUrl setting. */
    static final int LEGACY_PORT = 18081;
    /**
     * Shared by all tests; replaced with a new instance, with an empty received list, whenever
     * startServer runs.
     */
    static LegacyGameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LegacyGameServer(new JSONObject().put("bonus", true).put("speed", 2), "gems");
        server.forced = true;
        server.start(LEGACY_PORT);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void theSessionAnswerGivesUserTimeConfigConsentAndProducts() throws Exception {
        // The application chosen by @Config must leave the alt backend off, because everything
        // below depends on the legacy path.
        assertFalse(SdkFacade.getInstance().useAltBackend());
        BillingClient.reset();
        BillingClient.offerProduct("gems", "$0.99", 990000, "USD");
        // Resetting billing and tracker readiness before the activity starts means products are
        // queried again and events are held until init.
        ActivityTracker.getInstance().ready = false;
        Robolectric.buildActivity(CocosGame.class).setup();
        // A non-null uid marks that the session answer was processed, and the values checked next
        // all come from that answer.
        Loop.until(() -> SessionManager.getInstance().getUid() != null);

        // Here the IP country value is the legacy user id, which starts with legacy-user-.
        assertTrue(NativeBridge.ipCountryCode().startsWith("legacy-user-"));
        assertTrue(Math.abs(NativeBridge.serverTimeMillisLong() - System.currentTimeMillis()) < 5000);
        assertTrue(NativeBridge.getEnableFunc("bonus"));
        assertEquals(2f, NativeBridge.getNumberValue("speed", 0f), 0f);
        assertTrue("the server's consent", SdkFacade.getInstance().isReady());
        // Reading the connect time twice, five milliseconds apart, shows it is the stored moment
        // the socket opened and not the current clock.
        long opened = ConnectionManager.getInstance().getConnectTime();
        Thread.sleep(5);
        assertEquals("the time the socket opened", opened, ConnectionManager.getInstance().getConnectTime());

        CocosJavascriptJavaBridge.evaluated.clear();
        NativeBridge.init("");
        Loop.until(NativeBridge::isBillingInitSuccess);
        assertTrue(NativeBridge.isBillingInitSuccess());
        // After init, the held values reach the game: the consent flag as the string true, the
        // prices and the user id.
        Loop.until(() -> CocosJavascriptJavaBridge.evaluated.contains("true"));
        assertTrue("the opt-out reached the game", CocosJavascriptJavaBridge.evaluated.contains("true"));
        assertTrue("the prices reached the game", CocosJavascriptJavaBridge.evaluated.toString().contains("$0.99"));
        assertTrue("the user id reached the game", CocosJavascriptJavaBridge.evaluated.toString().contains("legacy-user-"));
    }

    @Test
    public void aPaidPurchaseIsDeliveredOnceTheServerVerifiedItAndItsOrderIsConsumed() throws Exception {
        BillingClient.reset();
        BillingClient.offerProduct("gems", "$0.99", 990000, "USD");
        // An unconsumed gems purchase is in the client before the activity starts. The SDK finds
        // it when it queries purchases and, once the server has verified it, delivers it with
        // orderId 1.
        BillingClient.addPurchase("gems");
        CocosJavascriptJavaBridge.evaluated.clear();
        Robolectric.buildActivity(CocosGame.class).setup();
        NativeBridge.init("");

        Loop.until(() -> CocosJavascriptJavaBridge.evaluated.toString().contains("orderId"));
        String game = CocosJavascriptJavaBridge.evaluated.toString();
        // The purchase JSON is embedded in a script string, hence the escaped quotes.
        assertTrue(game, game.contains("\\\"id\\\":\\\"gems\\\",\\\"orderId\\\":\\\"1\\\""));

        // Requests are counted before consuming, so the next one is the consume. Its body id must
        // be the numeric 1 taken from the order id string.
        int sent = server.received.size();
        NativeBridge.consumeBillingIapPurchase("1");
        Loop.until(() -> server.received.size() > sent);
        assertEquals(1, server.received.get(sent).getJSONObject("body").getLong("id"));
    }

    @Test
    public void theRouteSocketConnectsAgainAfterTheServerGoesAway() throws Exception {
        Robolectric.buildActivity(CocosGame.class).setup();
        NativeBridge.init("");
        Loop.until(() -> SessionManager.getInstance().getUid() != null);
        // startServer replaces the server with one whose received list is empty. The first request
        // on the reopened socket must be the product query carrying topics.
        server.shutdown();
        startServer();

        Loop.until(() -> !server.received.isEmpty());
        assertTrue("the product query is sent again once the socket is open",
                server.received.get(0).getJSONObject("body").has("topics"));
    }

    @Test
    public void theGamesServerCommandsAreSentOnTheirRoutesAndAnswered() throws Exception {
        Robolectric.buildActivity(CocosGame.class).setup();
        NativeBridge.init("");
        Loop.until(() -> SessionManager.getInstance().getUid() != null);
        CocosJavascriptJavaBridge.evaluated.clear();

        // Each command goes to its own handler route. The server's log is checked for the
        // HandlerNames routes and the sent unit-c. The game's records are checked for the answers
        // unit-b, inapp and shipped.
        NativeBridge.pMaxCreate(7, "unit-a", "unit-b");
        NativeBridge.stuffCreate(8, "unit-c");
        NativeBridge.orderHistory("inapp");
        NativeBridge.updateOrderState("shipped");
        Loop.until(() -> CocosJavascriptJavaBridge.evaluated.toString().contains("shipped"));

        String sent = server.received.toString();
        assertTrue(sent, sent.contains(HandlerNames.userExchangeOrderHandler) && sent.contains("unit-c")
                && sent.contains(HandlerNames.userExchangeListHandler) && sent.contains(HandlerNames.userIapNotifyAckHandler));
        String game = CocosJavascriptJavaBridge.evaluated.toString();
        assertTrue(game, game.contains("unit-b") && game.contains("inapp") && game.contains("shipped"));
    }
}
