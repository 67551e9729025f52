/*
 * Drives the whole SDK start in one Robolectric test. A loopback server and the billing stub are
 * set up first, and the Cocos activity is built. Once the session is ready, the script-side calls
 * run. The results come from static lists on ExportJavaFunction and CocosJavascriptJavaBridge and
 * are only printed; nothing is asserted.
 */
package example;

import com.android.billingclient.api.BillingClient;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import analytics2.NativeBridge;
import app.connection.AltSession;
import layaair.game.browser.ExportJavaFunction;
import servers.AltGameServer;
import support.Loop;

/**
 * The program's start, as a game runs it: Robolectric starts the manifest's Application, the alt
 * game-server stand-in answers on loopback, and a Cocos game does the engine's part (its activity
 * hands its bridge to the SDK) and then its script's: NativeBridge.init and a few calls. What comes
 * back to the game is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        AltGameServer server = new AltGameServer(new JSONObject().put("bonus", true), "gems");
        server.start(GameTest.ALT_PORT);
        // This is the same product id, gems, that is given to the server, and 990000 micros is
        // 0.99 USD, matching the price string.
        BillingClient.offerProduct("gems", "$0.99", 990000, "USD");
        try {
            Robolectric.buildActivity(CocosGame.class).setup();
            // Loop.until gives up after 5 s without failing, so the calls below run even if the
            // manager never becomes ready.
            Loop.until(() -> AltSession.getManager().isReady());

            NativeBridge.init("");
            NativeBridge.postServerTimeMillis("onServerTime");
            NativeBridge.postIpCountryCode("onUser");
            NativeBridge.postBillingInitSuccess("onBilling");
            NativeBridge.orderHistory("inapp");
            // Waits for at least four evaluated scripts, and again gives up silently after 5 s.
            Loop.until(() -> CocosJavascriptJavaBridge.evaluated.size() >= 4);

            System.out.println("remote config bonus = " + NativeBridge.getEnableFunc("bonus"));
            for (String answer : ExportJavaFunction.received) System.out.println("game callback: " + answer);
            for (String script : CocosJavascriptJavaBridge.evaluated) System.out.println("game event: " + script);
        } finally {
            // The shutdown is in finally so the loopback port is released even when a step throws.
            server.shutdown();
        }
    }
}
