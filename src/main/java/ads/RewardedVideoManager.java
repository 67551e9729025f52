/*
 * Manages one rewarded video ad. initialize builds the wrapper for the stored unit ID, wires its
 * callbacks to the AdEventListener and starts the first load. Loads are retried with growing
 * delays after load or display failures, and the retry count resets on load, display and hide.
 * Closing an ad triggers the next load, and hasRewardedVideo also reloads when an ad shown earlier
 * stays unready for over 45 seconds. setAdUnitId must come before initialize, and
 * showRewardedVideo does nothing until an ad is ready.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import ads2.RewardedAdWrapper;
import codec.StringDecoder;
import com.appsflyer.SdkContext;

/**
 * 激励视频广告管理
 */
public class RewardedVideoManager {

    private static String TAG = StringDecoder.c(new byte[]{}, "");

    private static final RewardedVideoManager INSTANCE = new RewardedVideoManager();

    public static RewardedVideoManager getInstance() {
        return INSTANCE;
    }

    private RewardedVideoManager() {
    }

    private String adUnitId = "";
    /**
     * Exponent for the retry delay; scheduleRetry caps it at 9, and successful callbacks set it
     * back to zero.
     */
    private int retryAttempt = 0;
    /**
     * Time of the last display in milliseconds, or zero after a hide or a forced reload.
     */
    private long lastShownTime = 0;

    /**
     * Static and shared: it is written on each show and passed to every listener callback, so
     * events report the most recent placement.
     */
    public static String placement = "";

    private RewardedAdWrapper rewardedAd;
    private AdEventListener listener = null;

    public RewardedVideoManager initialize(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.c(new byte[]{}, ""));
            return this;
        }

        if (TextUtils.equals(adUnitId, StringDecoder.c(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.c(new byte[]{}, ""));
            return this;
        }

        // setListener runs on each initialize call, so calling it again rewires the callbacks of
        // the returned wrapper.
        this.rewardedAd = RewardedAdWrapper.getInstance(adUnitId, activity);
        this.rewardedAd.setListener(new MaxRewardedAdListener() {

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (listener != null) {
                    listener.onAdFailed(placement);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(placement);
                }

                resetRetryCount();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(StringDecoder.c(new byte[]{}, ""), StringDecoder.c(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdOpened(placement);
                }

                // Each failure queues one retry, and the delay grows with each consecutive
                // failure.
                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                lastShownTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdShown(placement);
                }

                resetRetryCount();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Zeroing the time stops the 45-second check in hasRewardedVideo from firing after
                // a normal close.
                lastShownTime = 0;
                if (listener != null) {
                    listener.onAdClosed(placement);
                }

                resetRetryCount();
                // Preloads the next ad as soon as this one closes, so it can be ready for the next
                // show.
                if (rewardedAd != null) {
                    rewardedAd.loadAd();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(placement);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(StringDecoder.c(new byte[]{}, ""), StringDecoder.c(new byte[]{}, "") + error.getAdLoadFailureInfo());
                scheduleRetry();
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }
        });

        this.rewardedAd.loadAd();

        return this;
    }

    /**
     * 是否有激励视频广告
     */
    public boolean hasRewardedVideo(String placement) {
        if (this.rewardedAd == null)
            return false;

        if (this.rewardedAd.isReady())
            return true;

        // 展示后超过45秒仍未就绪则重新加载
        if (lastShownTime > 0 && System.currentTimeMillis() - lastShownTime > 45 * 1000) {
            // Clearing the time first allows at most one forced reload per display; for example,
            // shown at 0 s and still not ready at 46 s gives one reload, and later calls just
            // return false.
            lastShownTime = 0;
            this.rewardedAd.loadAd();
        }

        return false;
    }

    /**
     * 显示激励视频广告
     *
     * @param placement 广告位置
     */
    public void showRewardedVideo(String placement) {
        // 判断有没有广告
        if (!hasRewardedVideo(placement)) {
            return;
        }

        this.placement = placement;
        // Reaching here means isReady returned true inside hasRewardedVideo.
        this.rewardedAd.showAd(placement);
    }

    /**
     * 设置广告Id
     */
    public RewardedVideoManager setAdUnitId(String _adUnitId) {
        this.adUnitId = _adUnitId;
        return this;
    }

    /**
     * One shared Runnable; posting it again queues another run and does not replace a pending one.
     */
    private final Runnable retryRunnable = new Runnable() {
        public void run() {
            if (null != rewardedAd)
                rewardedAd.loadAd();
        }
    };

    private void scheduleRetry() {
        // The exponent is clamped before use, so delays run 1, 2, 4 and so on up to 512; for
        // example, a third straight failure has retryAttempt 2 and waits 4.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int delay = (int) Math.pow(2, retryAttempt);
        // postDelayed takes milliseconds, so the longest wait between retries is 512 ms.
        SdkContext.getHandler().postDelayed(retryRunnable, delay);
        retryAttempt++;
    }

    public RewardedVideoManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    private void resetRetryCount() {
        retryAttempt = 0;
    }
}
