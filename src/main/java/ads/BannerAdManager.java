/*
 * Keeps one banner ad view shared across the app and places it in a host layout. attach records
 * the activity and container, recycles a banner built for a different activity, starts a load and
 * sizes the slot from the screen width. showBannerAd then adds the loaded view to the layout and
 * starts auto-refresh. A failed load is remembered, so the next show call rebuilds the banner
 * instead of displaying it. setAdUnitId must come before attach, since loading is skipped while
 * the unit ID is empty.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import ads2.BannerAdWrapper;
import codec.StringDecoder;

/**
 * banner管理
 */
public class BannerAdManager {
    private static String TAG = StringDecoder.c(new byte[]{}, "");

    private static final BannerAdManager INSTANCE = new BannerAdManager();

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    private BannerAdManager() {
    }

    /**
     * Set by attach; isAvailable treats null as not attached, which blocks showing and the reload
     * inside destroy.
     */
    private Activity activity = null;
    private int width;
    private int height;

    private ViewGroup container = null;
    private AdEventListener listener = null;
    private String adUnitId = "";
    /**
     * Set when the current banner fails to load and cleared at the start of each loadAd;
     * showBannerAd reads it to force a rebuild.
     */
    private boolean loadFailed = false;

    //全局只保留一个banner
    private static BannerAdWrapper bannerAd = null;

    public void attach(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;

        // The banner is static and outlives one activity, so a view created for another activity
        // is recycled; destroy already loads a replacement because activity is set above, so the
        // loadAd that follows returns early.
        if (null != bannerAd && bannerAd.getView().getContext() != activity) destroy();
        loadAd();

        // Width and height are set after the load starts but are only read by showBannerAd, so
        // they are ready before any show.
        width = this.activity.getResources().getDisplayMetrics().widthPixels;
        // Keeps a fixed aspect ratio; for example a 1080 px wide screen gives 1080 / 6.4 = 168.75,
        // truncated to 168 px.
        height = (int) (width / 6.4f);
    }

    private void loadAd() {
        // Without a unit ID no banner is created, so later show calls stop at the null bannerAd
        // check.
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.c(new byte[]{}, ""));
            return;
        }

        // A unit ID equal to one decoded constant is rejected in the same way.
        if (TextUtils.equals(adUnitId, StringDecoder.c(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.c(new byte[]{}, ""));
            return;
        }

        // Reset before the early return so a repeated attach clears a stale failure even when a
        // banner already exists.
        loadFailed = false;

        // Only one banner is ever built; later calls reuse it, and the load below runs only for a
        // new one.
        if (null != bannerAd) return;
        bannerAd = new BannerAdWrapper(adUnitId, activity);//具体广告位id
        bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

                if (listener != null)
                    listener.onAdLoaded("");
            }

            @Override
            public void onAdLoadFailed(String advertId, MaxError error) {
                // Nothing retries here; the rebuild happens on the next showBannerAd call.
                loadFailed = true;

                Log.e(StringDecoder.c(new byte[]{}, ""), StringDecoder.c(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null)
                    listener.onAdOpened("");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null)
                    listener.onAdClicked("");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null)
                    listener.onAdShown("");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null)
                    listener.onAdClosed("");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }
        });
        bannerAd.loadAd();
    }

    private boolean isAvailable() {
        return null != activity;
    }

    public void showBannerAd(int width) {
        // After a failed load, destroy recycles the banner and loads a new one, and this call
        // shows nothing; a later call can show the new banner.
        if (loadFailed) {
            destroy();
            return;
        }

        if (null == bannerAd) return;
        if (!isAvailable()) return;

        //判断ad是否存在于容器container中
        if (null != bannerAd.getView().getParent()) return;

        // With no container the view is laid over the activity content, pinned bottom-center at
        // the size computed in attach.
        if (null == container) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.width, height);
            layoutParams.bottomMargin = 0;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            activity.addContentView(bannerAd.getView(), layoutParams);
        } else {
            // FrameLayout and RelativeLayout hosts get their own bottom-aligned params; any other
            // container type falls back to adding over the activity content.
            if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.width, height, Gravity.BOTTOM);//根据实际情况设置宽高和位置
                container.addView(bannerAd.getView(), layoutParams);//container为容器视图
            } else if (container instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.width, height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                container.addView(bannerAd.getView(), layoutParams);//container为容器视图
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.width, height);
                layoutParams.bottomMargin = 0;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                activity.addContentView(bannerAd.getView(), layoutParams);
            }
        }
        bannerAd.startAutoRefresh();//开启自动刷新
    }

    /**
     * Also serves as a reset: once an activity is attached, it loads a replacement right after
     * recycling.
     */
    public void destroy() {
        if (null != bannerAd) {
            bannerAd.recycle();
            bannerAd = null;
        }
        if (isAvailable()) {
            loadAd();
        }
    }

    public BannerAdManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only stored here; it takes effect on the next loadAd, so set it before attach.
     */
    public BannerAdManager setAdUnitId(String _adUnitId) {
        this.adUnitId = _adUnitId;
        return this;
    }
}
