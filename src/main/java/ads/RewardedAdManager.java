/*
 * Chooses among frequency-capped rewarded ad items, each a FrequencyCapper, and hands the slot to
 * RewardedVideoManager when the list is empty or nothing can be shown. The list gets one default
 * unit from init, or is rebuilt by loadAdsFromJson or loadAdsFromList from config entries holding
 * an id plus total and per-session limits; an empty, null or failing config leaves just the
 * default unit. Every item reports to internalListener, which forwards events to the listener from
 * setListener. showRewardedVideo picks an item and sets refreshPending, which refreshAds reads
 * each time an ad closes to reset session counts.
 */
package ads;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.SdkContext;

import ads3.RewardedVideoAd;
import ads3.RewardedVideoAdListenerOwner;
import ads.base.FrequencyCapper;
import ads.base.FrequencyListener;
import codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardedAdManager {
    /**
     * Created lazily, without synchronization, on the first getInstance call.
     */
    private static RewardedAdManager instance;

    private final String TAG = StringDecoder.decode(new byte[]{},
            "");

    /**
     * Shared by every item built here; it looks up adItemListener at event time, so setListener
     * can be called after the items exist.
     */
    private FrequencyListener internalListener;
    private FrequencyListener adItemListener;

    /**
     * Order matters: showRewardedVideo tries items front to back, so the first config entry has
     * priority.
     */
    private List<FrequencyCapper> adItems = null;

    /**
     * Written by each showRewardedVideo call; refreshAds reads it after every close.
     */
    private boolean refreshPending = false;

    public static RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    private RewardedAdManager() {
        // Starts empty, so until init or a load method runs, hasRewardedVideo and
        // showRewardedVideo defer to RewardedVideoManager.
        adItems = new ArrayList<FrequencyCapper>();
        internalListener = new FrequencyListener() {
            @Override
            public void onLoaded(FrequencyCapper ad) {
                if (getListener() != null) {
                    getListener().onLoaded(ad);
                }
            }

            @Override
            public void onShown(FrequencyCapper ad) {
                if (getListener() != null) {
                    getListener().onShown(ad);
                }
            }

            @Override
            public void onClicked(FrequencyCapper ad) {
                if (getListener() != null) {
                    getListener().onClicked(ad);
                }
            }

            @Override
            public void onClosed(FrequencyCapper ad) {
                if (getListener() != null) {
                    getListener().onClosed(ad);
                }
                // Pending session resets are applied when an ad closes, after the outside listener
                // has been told.
                refreshAds();
            }
        };
    }

    /**
     * Drops any configured items and keeps only the default unit, with no limits set on it here.
     */
    public void init() {
        adItems.clear();
        RewardedVideoAd item = new RewardedVideoAd(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
        item.setListener(internalListener);
        adItems.add(item);
    }

    public void setListener(FrequencyListener listener) {
        this.adItemListener = listener;
    }

    public FrequencyListener getListener() {
        return this.adItemListener;
    }

    private boolean isDebugEnabled() {
        return SdkContext.isDebug();
    }

    public void loadAdsFromJson(JSONArray arrRV) {
        Log.v(TAG, StringDecoder.decode(new byte[]{},
                ""));
        try {
            // A null or empty array is handled like a failure: the list becomes just the default
            // unit.
            if (arrRV != null && arrRV.length() > 0) {
                adItems.clear();
                for (int i = 0; i < arrRV.length(); i++) {
                    JSONObject d = arrRV.optJSONObject(i);
                    String id = StringDecoder.decode(new byte[]{}, "");
                    // -1 stays when a limit is missing, cannot be parsed, or an earlier read in
                    // the entry threw.
                    int maxTotal = -1;
                    int maxSession = -1;
                    // A broken entry keeps the default id and whatever limits were read so far
                    try {
                        // A non-string id makes the cast throw, and a null entry throws on opt, so
                        // the id keeps its default and both limits stay -1.
                        id = (String) d.opt(StringDecoder.decode(new byte[]{}, ""));
                        Object objTotal = d.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (objTotal != null) {
                            String total = objTotal.toString();
                            try {
                                // Parsing through double accepts "3" and "3.0" (both 3) and
                                // truncates "2.7" to 2; a non-number leaves -1.
                                maxTotal = (int) Double.parseDouble(total);
                            } catch (Exception e) {
                            }
                        }
                        Object objSession = d.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (objSession != null) {
                            String session = objSession.toString();
                            try {
                                maxSession = (int) Double.parseDouble(session);
                            } catch (Exception e) {
                            }
                        }
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id
                                + StringDecoder.decode(new byte[]{}, "") + maxTotal
                                + StringDecoder.decode(new byte[]{}, "") + maxSession);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Only an id equal to the second fixed value gets a
                    // RewardedVideoAdListenerOwner; ids matching the first value and all other ids
                    // become RewardedVideoAd, each with the limits just read.
                    if (TextUtils.equals(id, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCapper ad = new RewardedVideoAd(SdkContext.getContext(), id);
                        ad.setMaxTotal(maxTotal);
                        ad.setMaxSession(maxSession);
                        ad.setListener(internalListener);
                        adItems.add(ad);
                    } else if (TextUtils.equals(id, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCapper ad = new RewardedVideoAdListenerOwner(SdkContext.getContext(), id);
                        ad.setMaxTotal(maxTotal);
                        ad.setMaxSession(maxSession);
                        ad.setListener(internalListener);
                        adItems.add(ad);
                    } else {
                        FrequencyCapper ad = new RewardedVideoAd(SdkContext.getContext(), id);
                        ad.setMaxTotal(maxTotal);
                        ad.setMaxSession(maxSession);
                        ad.setListener(internalListener);
                        adItems.add(ad);
                    }
                }
            } else {
                adItems.clear();
                RewardedVideoAd item = new RewardedVideoAd(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                item.setListener(internalListener);
                adItems.add(item);
            }
        } catch (Exception e) {
            // Fall back to the single default ad unit
            adItems.clear();
            RewardedVideoAd item = new RewardedVideoAd(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
            item.setListener(internalListener);
            adItems.add(item);
        }
        // In debug mode reset is called on every item after the list is rebuilt, the default
        // fallback item included.
        if (isDebugEnabled() && adItems != null && adItems.size() > 0)
            for (int i = 0; i < adItems.size(); i++) {
                adItems.get(i).reset();
            }
    }

    /**
     * Same steps as loadAdsFromJson but reads each entry from a Map; a null map or a non-string id
     * throws inside the inner try and leaves that entry on its defaults.
     */
    public void loadAdsFromList(List<Map<String, Object>> arrRV) {
        Log.v(TAG, StringDecoder.decode(new byte[]{},
                ""));
        try {
            if (arrRV != null && arrRV.size() > 0) {
                adItems.clear();
                for (int i = 0; i < arrRV.size(); i++) {
                    Map<String, Object> d = arrRV.get(i);
                    String id = StringDecoder.decode(new byte[]{}, "");
                    int maxTotal = -1;
                    int maxSession = -1;
                    // A broken entry keeps the default id and whatever limits were read so far
                    try {
                        id = (String) d.get(StringDecoder.decode(new byte[]{}, ""));
                        Object objTotal = d.get(StringDecoder.decode(new byte[]{}, ""));
                        if (objTotal != null) {
                            String total = objTotal.toString();
                            try {
                                maxTotal = (int) Double.parseDouble(total);
                            } catch (Exception e) {
                            }
                        }
                        Object objSession = d.get(StringDecoder.decode(new byte[]{
                                92, 14, 95, 18, 103, 90, 95, 20, 94, 22},
                                ""));
                        if (objSession != null) {
                            String session = objSession.toString();
                            try {
                                maxSession = (int) Double.parseDouble(session);
                            } catch (Exception e) {
                            }
                        }
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id
                                + StringDecoder.decode(new byte[]{}, "") + maxTotal
                                + StringDecoder.decode(new byte[]{}, "") + maxSession);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (TextUtils.equals(id, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCapper ad = new RewardedVideoAd(SdkContext.getContext(), id);
                        ad.setMaxTotal(maxTotal);
                        ad.setMaxSession(maxSession);
                        ad.setListener(internalListener);
                        adItems.add(ad);
                    } else if (TextUtils.equals(id, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCapper ad = new RewardedVideoAdListenerOwner(SdkContext.getContext(), id);
                        ad.setMaxTotal(maxTotal);
                        ad.setMaxSession(maxSession);
                        ad.setListener(internalListener);
                        adItems.add(ad);
                    } else {
                        FrequencyCapper ad = new RewardedVideoAd(SdkContext.getContext(), id);
                        ad.setMaxTotal(maxTotal);
                        ad.setMaxSession(maxSession);
                        ad.setListener(internalListener);
                        adItems.add(ad);
                    }
                }
            } else {
                adItems.clear();
                RewardedVideoAd item = new RewardedVideoAd(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                item.setListener(internalListener);
                adItems.add(item);
            }
        } catch (Exception e) {
            // Fall back to the single default ad unit
            adItems.clear();
            RewardedVideoAd item = new RewardedVideoAd(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
            item.setListener(internalListener);
            adItems.add(item);
        }
        if (isDebugEnabled() && adItems != null && adItems.size() > 0)
            for (int i = 0; i < adItems.size(); i++) {
                adItems.get(i).reset();
            }
    }

    public boolean hasRewardedVideo(String slot) {
        boolean ok = false;
        if (adItems != null && adItems.size() > 0) {
            for (int i = 0; i < adItems.size(); i++) {
                // Once an item is ready ok stays true, so the result is whether any item is ready;
                // ready flags false, true, false give true.
                if (adItems.get(i).isReady() || ok) {
                    ok = true;
                } else {
                    ok = false;
                }
            }
        } else {
            // An empty list hands the question to RewardedVideoManager for the same slot.
            ok = RewardedVideoManager.getInstance().hasRewardedVideo(slot);
        }
        return ok;
    }

    /**
     * Called when showRewardedVideo used no item: calls requestLoad on the first ready item
     * without checking its limits, otherwise hands the slot to RewardedVideoManager.
     */
    private void showFallbackRewardedVideo(String slot) {
        boolean showed = false;
        if (adItems != null && adItems.size() > 0) {
            for (int i = 0; i < adItems.size(); i++) {
                if (adItems.get(i).isReady()) {
                    FrequencyCapper item = adItems.get(i);
                    item.requestLoad(slot);
                    showed = true;
                    break;
                }
            }
        }
        if (!showed) {
            RewardedVideoManager.getInstance().showRewardedVideo(slot);
        }
    }

    private void refreshAds() {
        // Resets sessions only when the last show asked for it; refreshPending is not cleared
        // here, so each later close resets again until the next show.
        if (refreshPending) {
            if (adItems != null && adItems.size() > 0) {
                for (int i = 0; i < adItems.size(); i++) {
                    FrequencyCapper item = adItems.get(i);
                    item.resetSession();
                }
            }
        }
    }

    public void showRewardedVideo(String slot) {
        if (adItems == null || adItems.size() <= 0) {
            RewardedVideoManager.getInstance().showRewardedVideo(slot);
        } else {
            boolean showed = false;
            boolean refreshAtNextInterval = false;
            // A lone item is used whenever it is ready, with canShow and its limits left
            // unchecked, and its session is always marked for reset.
            if (adItems.size() == 1) {
                FrequencyCapper item = adItems.get(0);
                if (item.isReady()) {
                    item.requestLoad(slot);
                    showed = true;
                }
                refreshAtNextInterval = true;
            } else {
                for (int i = 0; i < adItems.size(); i++) {
                    FrequencyCapper item = adItems.get(i);
                    // With several items the first one that canShow is used; the items skipped
                    // before it decide whether sessions get reset.
                    if (item.canShow()) {
                        // Using the last item while it is near its limit marks a reset, as the
                        // list has no item left after it.
                        if (item.isNearLimit() && i == adItems.size() - 1) {
                            refreshAtNextInterval = true;
                        }
                        item.requestLoad(slot);
                        showed = true;
                        break;
                    }
                    // A skipped item that is not limited, or a last item that is limited, marks a
                    // reset; with items A limited and B not showable and not limited, B sets the
                    // flag.
                    if (!item.isLimited()) {
                        refreshAtNextInterval = true;
                    } else {
                        if (i == adItems.size() - 1) {
                            refreshAtNextInterval = true;
                        }
                    }
                }
            }
            if (!showed) {
                showFallbackRewardedVideo(slot);
            }
            // Cleared on each call so the flag reflects this show only; when it is set, sessions
            // are reset now and again by refreshAds when the ad closes.
            refreshPending = false;
            if (refreshAtNextInterval) {
                refreshPending = true;
                for (int i = 0; i < adItems.size(); i++) {
                    FrequencyCapper item = adItems.get(i);
                    item.resetSession();
                }
            }
        }
    }
}
