/*
 * Runs the SDK from app start inside Robolectric. The manifest's application must be
 * SdkApplication, and an AltGameServer on ALT_PORT answers logins. The Cocos bridge and
 * ExportJavaFunction record everything sent to the game, and the tests search those records.
 * startGame resets tracker readiness and the test billing client, sets the ad unit ids, launches a
 * CocosGame and waits until AltSession is logged in. Replies arrive on other threads and through
 * the main looper, so most tests call NativeBridge as the game would and then poll with
 * Loop.until.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.android.billingclient.api.BillingClient;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.appsflyer.ad.mediation.misc.MediationMiscSdk;
import com.appsflyer.g_2;
import com.appsflyer.q_2;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Locale;

import ads.BannerAdManager;
import ads.InterstitialAdManager;
import ads.RewardedVideoManager;
import analytics.RecordingBackend;
import analytics2.ActivityTracker;
import analytics2.NativeBridge;
import app.callback.Payload;
import app.connection.AltSession;
import app.hub.SdkApplication;
import layaair.game.browser.ExportJavaFunction;
import servers.AltGameServer;
import support.Loop;

/** The game-facing jobs, from the start: the Application of the manifest, a Cocos game, NativeBridge. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** The port of the manifest's sdk.altServers setting. */
    static final int ALT_PORT = 18080;
    /**
     * Static so that one server outlives the tests. reconnectsWithBackoffAfterTheServerGoesAway
     * replaces it with a new instance, which later tests then share.
     */
    static AltGameServer server;

    private CocosGame game;

    @BeforeClass
    public static void startServer() throws Exception {
        // The JSON object is the remote config that remoteConfigValuesComeFromTheServer reads back
        // (bonus true, speed 1.5, theme dark). gems matches the product the billing tests buy.
        server = new AltGameServer(new JSONObject().put("bonus", true).put("speed", 1.5).put("theme", "dark"), "gems");
        server.start(ALT_PORT);
        // Set before any activity starts, so the store referrer read at start is utm_source=store.
        // stopServer clears it so other test classes do not inherit it.
        InstallReferrerClient.setStoreAnswer(new ReferrerDetails("utm_source=store", 10, 20));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
        InstallReferrerClient.setStoreAnswer(null);
    }

    /**
     * Locks the recorded list because the bridge appends to it from other threads, and it matches
     * any recorded string that contains the text.
     */
    static boolean gameGot(String text) {
        synchronized (CocosJavascriptJavaBridge.evaluated) {
            for (String s : CocosJavascriptJavaBridge.evaluated) if (s.contains(text)) return true;
        }
        return false;
    }

    /**
     * Same search over what ExportJavaFunction received. Answers to callback ids appear there as
     * the id, two spaces and the value, as in "cb-int  true".
     */
    static boolean jsGot(String text) {
        synchronized (ExportJavaFunction.received) {
            for (String s : ExportJavaFunction.received) if (s.contains(text)) return true;
        }
        return false;
    }

    @Before
    public void startGame() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SdkApplication);
        // Clearing ready makes the tracker treat the game as not yet initialized again, so each
        // test begins with events held until NativeBridge.init.
        ActivityTracker.getInstance().ready = false;
        BillingClient.reset();
        BillingClient.offerProduct("gems", "$0.99", 990000, "USD");
        RewardedVideoManager.getInstance().setAdUnitId("rv-unit");
        InterstitialAdManager.getInstance().setAdUnitId("int-unit");
        BannerAdManager.getInstance().setAdUnitId("banner-unit");
        game = Robolectric.buildActivity(CocosGame.class).setup().get();
        // The assertion repeats the awaited condition, so the test fails with a message if the
        // wait ended without a login.
        Loop.until(() -> AltSession.getManager().isReady());
        assertTrue("logged in to the loopback server at start", AltSession.getManager().isReady());
    }

    @Test
    public void eventsRaisedBeforeTheGameIsReadyAreReplayedAfterInit() throws Exception {
        CocosJavascriptJavaBridge.evaluated.clear();
        // Before init, setUserId returns false and nothing is evaluated in the game: the event is
        // held, not delivered.
        assertFalse(analytics2.AdEventBroker.getInstance().setUserId("player-7"));
        assertTrue(CocosJavascriptJavaBridge.evaluated.isEmpty());

        // init releases the held events. The test then looks for the store channel parameter and
        // the offered product's price among what reached the game.
        NativeBridge.init("");
        Loop.until(() -> gameGot("channel=loopback"));
        assertTrue("the store parameter reached the game", gameGot("channel=loopback"));
        assertTrue("the product list reached the game", gameGot("$0.99"));
    }

    @Test
    public void theStoreReferrerReachesTheGameAfterInit() throws Exception {
        CocosJavascriptJavaBridge.evaluated.clear();
        NativeBridge.init("");
        Loop.until(() -> gameGot("utm_source=store"));
        assertTrue(gameGot("utm_source=store"));
    }

    @Test
    public void adPrioritiesFromTheLoginReachTheMediationSdk() throws Exception {
        // The server adds these priorities to its next login answer, and connect() logs in again.
        // The test waits until the mediation SDK has them, then clears them so later logins carry
        // none.
        server.priorities = new JSONObject().put("", new JSONArray().put(
                new JSONObject().put("label", "okSpin").put("count", 3).put("end", 9)));
        AltSession.getManager().connect();
        Loop.until(() -> MediationMiscSdk.sdkPriority != null);
        server.priorities = null;
        assertTrue(String.valueOf(MediationMiscSdk.sdkPriority), String.valueOf(MediationMiscSdk.sdkPriority).contains("label=okSpin"));
    }

    @Test
    public void interactiveAdsOpenThroughNativeBridge() throws Exception {
        assertTrue(NativeBridge.okSpinIsInteractiveReady("wheel"));
        NativeBridge.okSpinOpenInteractive("wheel");
        Loop.until(() -> MediationMiscSdk.opened.contains("wheel"));
        assertTrue(MediationMiscSdk.opened.contains("wheel"));
    }

    @Test
    public void aCocos2dxGameGetsItsEventsThroughItsBridge() throws Exception {
        // A Cocos2dxGame is set up after the CocosGame from startGame, and events raised after
        // init then reach the Cocos2dx bridge's records.
        Robolectric.buildActivity(Cocos2dxGame.class).setup();
        NativeBridge.init("");
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        analytics2.AdEventBroker.getInstance().setUserId("player-9");
        Loop.until(() -> Cocos2dxJavascriptJavaBridge.evaluated.contains("player-9"));
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.contains("player-9"));

        // A single quote in the user id reaches the evaluated script backslash-escaped.
        analytics2.AdEventBroker.getInstance().setUserId("o'neil");
        Loop.until(() -> Cocos2dxJavascriptJavaBridge.evaluated.contains("o\\'neil"));
        assertTrue("a quote reaches the script escaped", Cocos2dxJavascriptJavaBridge.evaluated.contains("o\\'neil"));
    }

    @Test
    public void adsThroughNativeBridge() throws Exception {
        NativeBridge.init("");
        // Waits until both ads have loaded so that the show calls below find a ready ad.
        Loop.until(() -> NativeBridge.hasRewardedVideoAd("level-end") && NativeBridge.hasInterstitialAd("menu"));
        CocosJavascriptJavaBridge.evaluated.clear();

        NativeBridge.showRewardedVideoAd("level-end");
        // Showing the rewarded ad produces three evaluations, and each one is exactly the
        // placement name.
        Loop.until(() -> CocosJavascriptJavaBridge.evaluated.size() >= 3);
        assertEquals(List.of("level-end", "level-end", "level-end"), CocosJavascriptJavaBridge.evaluated.subList(0, 3));

        NativeBridge.postInterstitialReady("cb-int", "menu");
        // The interstitial readiness answer goes to the callback id at once, so no wait is needed
        // before jsGot.
        assertTrue(jsGot("cb-int  true"));
        NativeBridge.showInterstitialAd("menu");
        // Five evaluations means the interstitial added its own after the rewarded ad's three.
        Loop.until(() -> CocosJavascriptJavaBridge.evaluated.size() >= 5);
        assertTrue(CocosJavascriptJavaBridge.evaluated.contains("menu"));

        // The banner is added to and removed from CocosGame's public container, so the container's
        // child count follows it.
        NativeBridge.showBannerAd(0);
        Loop.until(() -> game.container.getChildCount() == 1);
        assertEquals(1, game.container.getChildCount());
        NativeBridge.dismissBannerAd();
        Loop.until(() -> game.container.getChildCount() == 0);
        assertEquals(0, game.container.getChildCount());

        NativeBridge.okSpinLoadIconAd("icon-1");
        Loop.until(() -> NativeBridge.okSpinIsIconReady("icon-1"));
        // shown maps each icon id to a description that begins with the network name and size, as
        // in "okSpin 64x64". Hiding an icon removes its key.
        NativeBridge.okSpinShowIconAd("icon-1", 64, 64, 10, 20);
        NativeBridge.adFlyShowIconAd("icon-2", 64, 64, 0, 0, true);
        Loop.until(() -> MediationMiscSdk.shown.size() == 2);
        assertTrue(MediationMiscSdk.shown.get("icon-1").startsWith("okSpin 64x64"));
        NativeBridge.adFlyHideIconAd("icon-2");
        Loop.until(() -> !MediationMiscSdk.shown.containsKey("icon-2"));
        assertFalse(MediationMiscSdk.shown.containsKey("icon-2"));
    }

    @Test
    public void analyticsEventsFromTheGame() throws Exception {
        // Analytics' own events go to the recording backend, while the onEvent calls go to Umeng's
        // recorded list, so each path is checked on its own target.
        RecordingBackend analytics = RecordingBackend.install();
        MobclickAgent.events.clear();
        NativeBridge.logEvent("level_up");
        NativeBridge.logEventStatus("mode", "hard");
        NativeBridge.logEventNormal("shop", "{\"item\":\"sword\"}");
        NativeBridge.onEvent("opened");
        NativeBridge.onEventMap("bought", "{\"item\":\"shield\"}");
        NativeBridge.onEventValue("played", "{}", 42);
        // The three Umeng events arrive in call order (onEvent, onEventMap, onEventValue), which
        // the index-based assertions below rely on.
        Loop.until(() -> MobclickAgent.events.size() >= 3);

        StringBuilder sent = new StringBuilder();
        for (Payload p : analytics.sent) sent.append(p.toJson());
        assertTrue(sent.toString(), sent.toString().contains("level_up") && sent.toString().contains("hard")
                && sent.toString().contains("sword"));
        assertEquals("opened", MobclickAgent.events.get(0).id);
        assertEquals("shield", MobclickAgent.events.get(1).attributes.get("item"));
        assertEquals(42, MobclickAgent.events.get(2).value);
    }

    @Test
    public void billingFromTheGame() throws Exception {
        // Waits for billing setup. The success query below then answers its callback id at once.
        Loop.until(NativeBridge::isBillingInitSuccess);
        NativeBridge.postBillingInitSuccess("cb-billing");
        assertTrue(jsGot("cb-billing  true"));

        NativeBridge.init("");
        CocosJavascriptJavaBridge.evaluated.clear();
        BillingClient.setBought("gems");
        NativeBridge.launchBillingFlow("gems");
        Loop.until(() -> gameGot("gems"));
        // The purchase JSON reaches the game inside a script string, so its quotes appear
        // backslash-escaped. It is delivered only after the server has seen the purchase,
        // including its adId.
        assertTrue("delivered after the server verified it", gameGot("\\\"id\\\":\\\"gems\\\""));
        assertTrue(server.received.toString().contains("adId"));

        // Each call sends a request to the server. Waiting for shipped in the game only proves
        // that the last answer came back, so the server's log is checked for all of them.
        NativeBridge.consumeBillingIapPurchase("order-1");
        NativeBridge.restorePurchases();
        NativeBridge.orderHistory("inapp");
        NativeBridge.updateOrderState("shipped");
        Loop.until(() -> gameGot("shipped"));
        String sent = server.received.toString();
        assertTrue(sent, sent.contains("\"label\":\"order-1\"") && sent.contains("inapp") && sent.contains("shipped"));
        assertTrue("the history answer reached the game", gameGot("inapp"));
    }

    @Test
    public void reconnectsWithBackoffAfterTheServerGoesAway() throws Exception {
        // Logins recorded by the first server instance before it goes away.
        int logins = server.received.size();
        server.shutdown();
        Loop.until(() -> AltSession.getManager().currentAction() == AltSession.ActionType.FAILED);
        assertFalse(AltSession.getManager().isReady());

        // The replacement server starts with a two-second block and only the bonus config value,
        // so the session's next attempts are refused and it shows BLOCKED.
        server = new AltGameServer(new JSONObject().put("bonus", true), "gems");
        server.blockSeconds = 2;
        server.start(ALT_PORT);
        Loop.until(() -> AltSession.getManager().currentAction() == AltSession.ActionType.BLOCKED);
        assertEquals("the server's block holds the retries", AltSession.ActionType.BLOCKED, AltSession.getManager().currentAction());
        // Requests counted while blocked. After the block is lifted, exactly one more request, the
        // login that succeeds, must arrive.
        int refused = server.received.size();
        server.blockSeconds = 0;
        Loop.until(() -> AltSession.getManager().isReady());
        assertTrue("logged in again once the block ended", AltSession.getManager().isReady());
        assertEquals(refused + 1, server.received.size());
        assertTrue(logins > 0);
    }

    @Test
    public void deviceAndServerQueriesAnswerTheGame() {
        // Each post answers its callback id at once, as the id, two spaces and the value.
        NativeBridge.postNetworkAvailable("cb-net");
        NativeBridge.postCountryCode("cb-country");
        NativeBridge.postCountryLanguageCode("cb-lang");
        NativeBridge.postIpCountryCode("cb-ip");
        NativeBridge.postServerTimeMillis("cb-time");
        assertTrue(jsGot("cb-net  true"));
        assertTrue(jsGot("cb-country  " + Locale.getDefault().getCountry()));
        assertTrue(jsGot("cb-lang  " + NativeBridge.countryLanguageCode()));
        // The IP country answer carries the user id the server assigned, which starts with user-.
        assertTrue("the user the server gave", jsGot("cb-ip  user-"));
        // Server time must be within five seconds of the local clock.
        assertTrue(Math.abs(NativeBridge.serverTimeMillisLong() - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void remoteConfigValuesComeFromTheServer() {
        // Values come from the current server's config, and a missing key returns the given
        // default.
        assertTrue(NativeBridge.getEnableFunc("bonus"));
        assertTrue(NativeBridge.getBooleanValue("bonus", false));
        assertEquals(1.5f, NativeBridge.getNumberValue("speed", 0f), 0f);
        assertEquals("dark", NativeBridge.getStringValue("theme", "light"));
        assertEquals("light", NativeBridge.getStringValue("missing", "light"));
    }

    @Test
    public void vibrationStoreUpdateDialogAndSdkCalls() throws Exception {
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        NativeBridge.vibrateOneShot(120, 80);
        Loop.until(() -> shadowOf(vibrator).isVibrating());
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
        NativeBridge.vibrateCancel();
        Loop.until(() -> !shadowOf(vibrator).isVibrating());
        assertFalse(shadowOf(vibrator).isVibrating());

        // The store intent's data carries the package id followed by the same channel parameter
        // the game receives.
        NativeBridge.openAppInPlay("com.example.other");
        Loop.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent store = shadowOf(game).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().contains("id=com.example.other&channel=loopback"));

        NativeBridge.init("");
        // The server adds an update notice to the next login answer. After connect, the SDK shows
        // an AlertDialog with its description, and the notice is then cleared so later logins
        // carry none.
        server.update = new JSONObject().put("hasUpdate", true).put("description", "A new version");
        AltSession.getManager().connect();
        Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        server.update = null;
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("A new version", shadowOf(dialog).getMessage().toString());

        NativeBridge.reportError("boom");
        NativeBridge.sendSdkCallback("onPaid", "{}", 1);
        NativeBridge.showMediationDebugger();
        assertTrue(g_2.reports.contains("boom"));
        assertTrue(q_2.callbacks.contains("onPaid {} 1"));
    }
}
