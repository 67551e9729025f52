/*
 * Runs once at process start. It sets up the facade and push, then the ad SDK and its three ad
 * formats. It installs lifecycle forwarding, then starts exactly one backend as the facade
 * chooses. Each backend's singletons subscribe to the EventBus when first created, so they are
 * created before the connection is opened.
 */
package app.hub;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;

import ads.AdManager;
import ads.AdUnitIds;
import ads.BannerAdManager;
import ads.InterstitialAdManager;
import ads.RewardedVideoManager;
import analytics2.ActivityTracker;
import app.analytics2.ConnectionManager;
import app.connection.ReconnectManager;
import app.core.LegacySession;
import app.sync.ServerTimeSync;
import app.tracking.RemoteConfigManager;
import app.tracking.SessionManager;

/**
 * The program's start: sets the SDK up, hands the ad unit ids to the ad managers, forwards every
 * activity's lifecycle to {@link ActivityTracker} and connects the chosen backend.
 */
public class SdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkFacade facade = SdkFacade.getInstance();
        facade.init(this);
        facade.initPush(this);
        AdManager.getInstance().initSdk(this, new HashMap<>());
        RewardedVideoManager.getInstance().setAdUnitId(AdUnitIds.maxRewardUnitId);
        InterstitialAdManager.getInstance().setAdUnitId(AdUnitIds.maxInterstitialUnitId);
        BannerAdManager.getInstance().setAdUnitId(AdUnitIds.maxBannerUnitId);
        // Forwarding applies to every activity in the process, from before the first one is
        // created.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                ActivityTracker.getInstance().onActivityCreated(activity, state);
            }

            public void onActivityStarted(Activity activity) {
                ActivityTracker.getInstance().onActivityStarted(activity);
            }

            public void onActivityResumed(Activity activity) {
                ActivityTracker.getInstance().onActivityResumed(activity);
            }

            public void onActivityPaused(Activity activity) {
                ActivityTracker.getInstance().onActivityPaused(activity);
            }

            public void onActivityStopped(Activity activity) {
                ActivityTracker.getInstance().onActivityStopped(activity);
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
                ActivityTracker.getInstance().onActivityDestroyed(activity);
            }
        });
        if (facade.useAltBackend()) {
            // This is initialised before connect, because a login answer can lead straight to
            // onBlocked and ReconnectManager.blockFor.
            ReconnectManager.getInstance().init();
            app.connection.AltSession.getManager().connect();
        } else {
            // These calls only create the singletons. Creating them registers each for the
            // session's events before connect, so the first CONNECTED and the session answer reach
            // all of them.
            LegacySession.getInstance();
            RemoteConfigManager.getInstance();
            SessionManager.getInstance();
            ServerTimeSync.getInstance();
            ConnectionManager.getInstance().init();
            ConnectionManager.getInstance().connect();
        }
    }
}
