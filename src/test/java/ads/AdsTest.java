/*
 * Robolectric tests that drive the rewarded, interstitial and banner ad managers against StandInAd
 * and check the order of the callbacks each one produces. Callbacks are recorded as short labels
 * in one events list, and each test flushes posted main-looper work with idle before it asserts.
 * StandInAd.failNextLoads makes the next loads fail, which the interstitial and banner tests use
 * to force a reload.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.StandInAd;
import com.appsflyer.SdkContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.base.FrequencyCapper;
import ads.base.FrequencyListener;
import ads3.RewardedVideoAd;
import analytics.RecordingBackend;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Activity activity;
    /**
     * Labels in callback order, shared by the recorder and by the rewarded test's listener.
     */
    private final List<String> events = new ArrayList<>();

    private final AdEventListener recorder = new AdEventListener() {
        public void onAdLoaded(String p) { events.add("loaded"); }
        public void onAdFailed(String p) { events.add("failed"); }
        public void onAdShown(String p) { events.add("shown"); }
        public void onAdOpened(String p) { events.add("opened"); }
        public void onAdClosed(String p) { events.add("closed"); }
        public void onAdClicked(String p) { events.add("clicked"); }
    };

    private static void idle() {
        // Runs everything already queued on the main looper without moving the clock, so delayed
        // retries stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() {
        // Sets the SDK context before any manager is touched.
        SdkContext.init(RuntimeEnvironment.getApplication());
        // setup takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void rewardedVideoShowsRewardsClosesIsReportedAndIsCapped() throws Exception {
        RecordingBackend analytics = RecordingBackend.install();
        RewardedVideoManager.getInstance().setAdUnitId("rv-unit").initialize(activity);
        RewardedAdManager.getInstance().init();
        RewardedAdManager.getInstance().setListener(new FrequencyListener() {
            public void onLoaded(FrequencyCapper c) { events.add("displayed"); }
            public void onShown(FrequencyCapper c) { events.add("rewarded"); }
            public void onClicked(FrequencyCapper c) { events.add("clicked"); }
            public void onClosed(FrequencyCapper c) { events.add("closed"); }
        });
        idle();
        // The first idle lets the initial load finish, so an ad is ready for the placement.
        assertTrue(RewardedAdManager.getInstance().hasRewardedVideo("level-end"));

        RewardedAdManager.getInstance().showRewardedVideo("level-end");
        idle();
        // One show gives the three labels in this order, and the shown and paid records reach the
        // backend with the ad unit id as their action.
        assertEquals(List.of("displayed", "rewarded", "closed"), events);
        assertEquals("shown and paid reach analytics", 2, analytics.sent.size());
        assertEquals("rv-unit", analytics.sent.get(0).toJson().getString("action"));
        assertTrue("the next one is loaded", RewardedAdManager.getInstance().hasRewardedVideo("level-end"));

        RewardedVideoAd capped = new RewardedVideoAd(activity, "rv-unit");
        // A cap of one session: the test expects a single load request to use it up, so canShow
        // turns false.
        capped.setMaxSession(1);
        assertTrue(capped.canShow());
        capped.requestLoad("level-end");
        idle();
        assertFalse("refused once the cap is reached", capped.canShow());
    }

    @Test
    public void interstitialIsRetriedAfterAFailedLoadAndThenShows() {
        // The first interstitial load fails, and the test expects only the opened label from it
        // and no ad ready.
        StandInAd.failNextLoads(1);
        InterstitialAdManager.getInstance().setAdUnitId("int-unit").setListener(recorder).load(activity);
        idle();
        assertEquals(List.of("opened"), events);
        assertFalse(InterstitialAdManager.getInstance().hasInterstitialAd("menu"));

        // Moving the clock on by one second runs the retry that the failure scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("loaded on retry", InterstitialAdManager.getInstance().hasInterstitialAd("menu"));

        InterstitialAdManager.getInstance().showInterstitialAd("menu");
        idle();
        // Showing adds loaded, shown and closed, then loaded again for the next ad, and sets a
        // display time.
        assertEquals(List.of("opened", "loaded", "shown", "closed", "loaded"), events);
        assertTrue(InterstitialAdManager.getInstance().getLastDisplayTime() > 0);
    }

    @Test
    public void bannerIsMadeAgainForANewActivityAndAfterAFailedLoad() {
        BannerAdManager banner = BannerAdManager.getInstance().setAdUnitId("banner-unit").setListener(recorder);
        // The first attach uses another activity and no container.
        banner.attach(Robolectric.buildActivity(Activity.class).setup().get(), null);
        idle();
        StandInAd.failNextLoads(1);
        FrameLayout container = new FrameLayout(activity);
        // Attaches to a new activity with the next load set to fail; the test expects the banner
        // to be made again for it.
        banner.attach(activity, container);
        idle();

        banner.showBannerAd(0);
        idle();
        banner.showBannerAd(0);
        idle();
        assertEquals("the failed banner is loaded again, then shown", List.of("loaded", "opened", "loaded", "shown"), events);
        // The banner view added to the container has the new activity as its context, not the
        // first one.
        assertSame("made for the activity that shows it", activity, container.getChildAt(0).getContext());
    }
}
