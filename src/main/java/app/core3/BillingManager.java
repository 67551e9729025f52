/*
 * Runs in-app billing by acting as both the billing SDK's listener and an event-bus listener. It
 * sends purchase, subscription and consumable records to the server through the WebSocket client,
 * and hands product prices, owned subscriptions and new orders to the ad event broker. Input
 * arrives through the SDK callbacks (onReady, onSubscribed, onPurchased) and through onEvent,
 * which routes server messages, session state changes and tag updates. The paths share the
 * singleton's cached name lists, an in-memory list of unexpired tags, a file of consumed-order
 * labels, and a map of sent-but-unconfirmed package requests keyed by order id. That map is
 * written to a file on pause and merged back on resume.
 */
package app.core3;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.ProductPrice;
import com.appsflyer.GsonHolder;
import com.appsflyer.SubscriptionExpiry;
import com.appsflyer.SdkLog;
import com.appsflyer.SdkContext;
import com.appsflyer.ConsumableOrder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import api.ConfigBase;
import api.ConfigResponse;
import api.model.CountResponse;
import api.model.OrderResponse;
import api.model.PackageResponse;
import app.billing.BillingListener;
import app.billing.BillingSdk;
import app.connection.AltSession;
import app.connection.WebSocketClient;
import app.util2.AppHelper;
import app.util2.DebugUtil;
import analytics.Analytics;
import analytics2.AdEventBroker;
import config.ConfigManager;
import config.ConfigStoreA;
import config.UserInfoStore;
import events.EventBus;
import events.EventListener;
import events.EventType;
import net.renvatec.ResponseMessage;
import codec.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every path here reads and writes instance fields, so callers go through getInstance rather than
 * constructing their own copy.
 */
public class BillingManager implements EventListener, BillingListener {

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static BillingManager instance;
    /**
     * Set in applyConfigUpdate from the config holder's settings. It stays null until a READY
     * state arrives, and while it is null onReady builds no price lists.
     */
    public ConfigResponse.NameLists cachedConfig;
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Holds tags whose expiry was at or after server time when last checked.
     * updatePurchaseTimestamp removes a tag before adding it, so a re-checked tag moves to the end
     * instead of being listed twice.
     */
    private final List<ConfigBase.Tag> validPurchases = new LinkedList<>();
    /**
     * Maps an order id, parsed from the request's adId JSON, to its request. An entry leaves the
     * map when the server answers with status 200 or -1, or when retryPendingRequests resends it.
     */
    private Map<String, PackageResponse> pendingRequests = new HashMap<>();

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * A label already in the consumed-order file is never sent again. A label is recorded only
     * when sendMessage reports success, so a failed send can be retried on the next call.
     */
    public void consumeBillingIapPurchase(final String label) {
        HashSet<String> consumedList = loadConsumedOrders();
        if (consumedList.contains(label)) {
            return;
        }
        CountResponse request = new CountResponse();
        request.data.label = label;
        if (WebSocketClient.getInstance().sendMessage(request)) {
            consumedList.add(label);
            saveConsumedOrders(consumedList);
        }
    }

    /**
     * Any read, parse or cast failure gives an empty set, and so does a null parse result. Callers
     * therefore always get a set they can modify.
     */
    private HashSet<String> loadConsumedOrders() {
        try {
            String data = AppHelper.readFile(SdkContext.getContext(),
                    StringDecoder.decode(new byte[]{}, ""), true);
            HashSet<String> list = (HashSet<String>) GsonHolder.gson().fromJson(data, new com.google.gson.reflect.TypeToken<Set<String>>() {
            }.getType());
            if (list == null) {
                return new HashSet<>();
            } else {
                return list;
            }
        } catch (Exception e) {
        }
        return new HashSet<>();
    }

    /**
     * Write failures are swallowed and reported only as false, and no caller checks that result.
     */
    private boolean saveConsumedOrders(HashSet<String> dataSet) {
        try {
            AppHelper.writeFile(SdkContext.getContext(),
                    StringDecoder.decode(new byte[]{}, ""), GsonHolder.gson().toJson(dataSet), true);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Must run before any billing callback or bus event can arrive. The three event types
     * registered here are the only cases onEvent handles.
     */
    public void registerForEvents(Activity activity) {
        BillingSdk.initialize(activity, this);
        EventBus.getInstance().register(this, EventType.MESSAGE_RECEIVED);
        EventBus.getInstance().register(this, EventType.ACTION_STATE);
        EventBus.getInstance().register(this, EventType.TAGS_UPDATED);
    }

    /**
     * Expiry is stored in seconds and compared in milliseconds. For example, expireSeconds 5000
     * becomes 5,000,000 ms, and the tag is kept while server time is at most 5,000,000. The long
     * literal makes the product long-valued.
     */
    private void updatePurchaseTimestamp(ConfigBase.Tag tag) {
        long expire = tag.expireSeconds * 1000L;
        if (expire >= ServerTimeSync.getInstance().getServerTimeMillis()) {
            validPurchases.remove(tag);
            validPurchases.add(tag);
            SdkLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + tag.id);
        } else {
            SdkLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + tag.id);
        }
    }

    @Override
    public void onSubscribed(final String result) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            // If the product-id key is missing, getString throws. The catch below then ends the
            // method without submitting anything.
            JSONObject data = new JSONObject(result);
            String productId = data.getString(StringDecoder.decode(new byte[]{67, 74, 13, 2, 70, 0, 71, 113, 6}, ""));
            List<ConfigBase.Tag> tags = null;
            if (ConfigStoreA.getInstance().config != null && ConfigStoreA.getInstance().config.tags != null) {
                tags = ConfigStoreA.getInstance().config.tags;
            }
            // The record goes to the server when no tags are known, when no tag matches the
            // product id, or when the matching tag has expired. Only an unexpired match skips
            // submission and just refreshes validPurchases.
            if (tags == null || tags.size() == 0) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                submitPurchaseRecord(data);
            } else {
                ConfigBase.Tag tag = findPurchaseById(productId);
                if (tag == null) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    submitPurchaseRecord(data);
                } else {
                    // For example, expireSeconds 10 gives 10,000 ms. With server time at 12,000
                    // the tag counts as expired, and the purchase is submitted again.
                    long expire = tag.expireSeconds * 1000L;
                    if (expire < ServerTimeSync.getInstance().getServerTimeMillis()) {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        submitPurchaseRecord(data);
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        updatePurchaseTimestamp(tag);
                    }
                }
            }
            SdkLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + (tags == null || tags.size() == 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchased(final String adId, final String mediaUrl) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        submitEvent(adId, mediaUrl);
    }

    @Override
    public void onReady() {
        // Products whose SDK price is empty are left out, so each list holds only priced products.
        // Codes go to queueProductPrices and titles to queueSubscriptionPrices.
        ConfigResponse.NameLists config = cachedConfig;
        if (config != null) {
            if (config.codes != null) {
                List<ProductPrice> skus = new LinkedList<>();
                for (ConfigResponse.NameCode product : config.codes) {
                    String price = BillingSdk.getPrice(product.code);
                    if (TextUtils.isEmpty(price)) {
                        continue;
                    }
                    ProductPrice sku = new ProductPrice();
                    sku.id = product.code;
                    sku.Hf = price;
                    sku.Hg = BillingSdk.getCurrency(product.code);
                    sku.type = StringDecoder.decode(new byte[]{}, "");
                    skus.add(sku);
                }
                AdEventBroker.getInstance().queueProductPrices(skus);
            }

            if (config.titles != null) {
                List<ProductPrice> products = new LinkedList<>();
                for (ConfigResponse.NameCode item : config.titles) {
                    String expire = BillingSdk.getPrice(item.code);
                    if (TextUtils.isEmpty(expire)) {
                        continue;
                    }
                    ProductPrice product = new ProductPrice();
                    product.id = item.code;
                    product.Hf = expire;
                    product.Hg = BillingSdk.getCurrency(item.code);
                    product.type = StringDecoder.decode(new byte[]{}, "");
                    products.add(product);
                }
                AdEventBroker.getInstance().queueSubscriptionPrices(products);
            }
        }
    }

    /**
     * Only READY triggers work; every other action type is ignored.
     */
    private void handleAction(AltSession.ActionType action) {
        switch (action) {
            case READY:
                applyConfigUpdate();
                break;
        }
    }

    /**
     * Caches the name lists, turns the title and code entries into id arrays, and asks the SDK to
     * query them. An array stays null when its list is missing.
     */
    private void applyConfigUpdate() {
        ConfigResponse.Holder config = ConfigManager.getInstance().getHolder();
        ConfigResponse.NameLists names = null;
        if (config != null && config.settings != null && config.settings.nameLists != null) {
            names = config.settings.nameLists;
            cachedConfig = names;
        }

        if (names != null) {
            String[] consumables = null;
            String[] subscriptions = null;
            if (names.titles != null) {
                consumables = new String[names.titles.size()];
                for (int idx = 0; idx < names.titles.size(); idx++) {
                    consumables[idx] = names.titles.get(idx).code;
                }
            }
            if (names.codes != null) {
                subscriptions = new String[names.codes.size()];
                for (int idx = 0; idx < names.codes.size(); idx++) {
                    subscriptions[idx] = names.codes.get(idx).code;
                }
            }
            // The channel comes from the stored user info and is set before the product query.
            BillingSdk.setChannel(UserInfoStore.getInstance().getUserInfo().channel);
            BillingSdk.queryProducts(subscriptions, consumables);
        }
        // These two calls run even when no name lists were found, so purchases are restored and
        // pending requests resent on every READY.
        BillingSdk.restorePurchases();
        retryPendingRequests();
    }

    public boolean isBillingInitSuccess() {
        return BillingSdk.isBillingInitSuccess();
    }

    /**
     * The four fields default to empty strings when a key is missing. One count event is tracked
     * before sending and a second only when sendMessage reports success.
     */
    private void submitPurchaseRecord(JSONObject data) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Analytics.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        OrderResponse request = new OrderResponse();
        request.data.orderId = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.packageName = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.appId = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.token = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
        if (WebSocketClient.getInstance().sendMessage(request)) {
            Analytics.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * adId is treated as JSON carrying an order id. The request is stored under that id before
     * sending, so it survives until the server confirms. A repeat order id replaces the earlier
     * entry. A non-JSON adId is logged and the request is still sent but not stored.
     */
    private void submitEvent(String adId, String mediaUrl) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Analytics.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        PackageResponse request = new PackageResponse();
        request.data.adId = adId;
        request.data.mediaUrl = mediaUrl;
        request.data.packageName = SdkContext.getContext().getPackageName();

        try {
            JSONObject data = new JSONObject(request.data.adId);
            String orderId = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
            if (!TextUtils.isEmpty(orderId)) {
                pendingRequests.put(orderId, request);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (WebSocketClient.getInstance().sendMessage(request)) {
            Analytics.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Scans the stored tags and returns the first whose id equals the argument. It returns null
     * when there is no config, no tag list or no match.
     */
    ConfigBase.Tag findPurchaseById(String id) {
        List<ConfigBase.Tag> tags = null;
        if (ConfigStoreA.getInstance().config != null && ConfigStoreA.getInstance().config.tags != null) {
            tags = ConfigStoreA.getInstance().config.tags;
        }
        if (tags == null || tags.size() == 0) {
            return null;
        }
        for (ConfigBase.Tag entry : tags) {
            if (TextUtils.equals(entry.id, id)) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public void onEvent(EventType eventType, Object payload) {
        switch (eventType) {
            case MESSAGE_RECEIVED:
                // Each payload is cast to the type its event carries, so a payload of another type
                // throws ClassCastException.
                dispatchAction((ResponseMessage) payload);
                break;
            case ACTION_STATE:
                handleAction((AltSession.ActionType) payload);
                break;
            case TAGS_UPDATED:
                syncPurchases();
                break;
        }
    }

    /**
     * Owned tags become subscription-expiry events and refresh validPurchases. Other tags are
     * treated as consumables keyed by keyword, and a new order is queued only for keywords not yet
     * in the consumed file. For example, stored {a,b} with current keywords {b,c} queues an order
     * for c only and saves {b}.
     */
    private void syncPurchases() {
        List<ConfigBase.Tag> tags = null;
        if (ConfigStoreA.getInstance().config != null && ConfigStoreA.getInstance().config.tags != null) {
            tags = ConfigStoreA.getInstance().config.tags;
        }
        if (tags != null) {
            if (DebugUtil.isDebug()) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + GsonHolder.gson().toJson(tags));
            }
            List<SubscriptionExpiry> subscriptions = new LinkedList<>();
            List<ConsumableOrder> newOrders = new LinkedList<>();
            HashSet<String> prevConsumeIds = loadConsumedOrders();
            Set<String> currentConsumeIds = new HashSet<>();
            for (ConfigBase.Tag tag : tags) {
                if (BillingSdk.isOwned(tag.id)) {
                    SubscriptionExpiry event = new SubscriptionExpiry();
                    event.id = tag.id;
                    event.Hw = tag.expireSeconds * 1000L;
                    subscriptions.add(event);
                    updatePurchaseTimestamp(tag);
                } else {
                    // Every keyword seen this round is collected so stale entries can be pruned
                    // from the stored set below.
                    currentConsumeIds.add(tag.keyword);
                    if (!prevConsumeIds.contains(tag.keyword)) {
                        ConsumableOrder event = new ConsumableOrder();
                        event.id = tag.id;
                        event.orderId = tag.keyword;
                        newOrders.add(event);
                    }
                }
            }

            // Removes stored labels that no longer match a current keyword, using the iterator so
            // the set can change during the loop.
            Iterator<String> ids = prevConsumeIds.iterator();
            while (ids.hasNext()) {
                String id = ids.next();
                if (!currentConsumeIds.contains(id)) {
                    ids.remove();
                }
            }

            saveConsumedOrders(prevConsumeIds);
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            AdEventBroker.getInstance().queueNewOrders(newOrders);
            AdEventBroker.getInstance().queueSubscriptions(subscriptions);
        }
    }

    /**
     * The first matching type wins, and a type matching none of the four is ignored.
     */
    private void dispatchAction(ResponseMessage response) {
        String type = response.type;
        if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleBasicResponse(response);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleStatusResponse(response);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            removeExpiredPurchases(response.sessionId);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleOrderResponse(response);
        }
    }

    private void handleBasicResponse(ResponseMessage response) {
        try {
            JSONObject data = new JSONObject(response.sessionId);
            if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Reads a status from a nested data object and tracks a count event only when it is 0. A
     * payload without that object only logs a message field. Any parse error is swallowed.
     */
    private void handleStatusResponse(ResponseMessage response) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject json = new JSONObject(response.sessionId);
            if (json.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject data = json.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int status = data.getInt(StringDecoder.decode(new byte[]{}, ""));
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + status);
                    if (status == 0) {
                        Analytics.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                    }
                }
            } else if (json.has(StringDecoder.decode(new byte[]{}, ""))) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + json.getString(StringDecoder.decode(new byte[]{}, "")));
            }
        } catch (Exception squish) {
        }
    }

    /**
     * Status 200 tracks a count event and drops the pending request for the returned id. Status -1
     * drops it without tracking. Any other status only logs, leaving the request queued for
     * retryPendingRequests.
     */
    private void handleOrderResponse(ResponseMessage response) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject json = new JSONObject(response.sessionId);
            if (json.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject data = json.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int status = data.getInt(StringDecoder.decode(new byte[]{}, ""));
                    if (status == 200) {
                        Analytics.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                        String id = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(id)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + status);
                            pendingRequests.remove(id);
                        }
                    } else if (status == -1) {
                        String id = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(id)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + status);
                            pendingRequests.remove(id);
                        }
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + status);
                    }
                }
            } else if (json.has(StringDecoder.decode(new byte[]{}, ""))) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + json.getString(StringDecoder.decode(new byte[]{}, "")));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Iterates over a copy because submitEvent puts the same order id back into pendingRequests.
     * Changing the live map during iteration would throw ConcurrentModificationException. Each
     * entry is removed and then resubmitted, so it stays pending until the server confirms it.
     */
    private void retryPendingRequests() {
        if (pendingRequests != null && !pendingRequests.isEmpty()) {
            Map<String, PackageResponse> copy = new HashMap<>(pendingRequests);
            Iterator<Map.Entry<String, PackageResponse>> ids = copy.entrySet().iterator();
            while (ids.hasNext()) {
                Map.Entry<String, PackageResponse> entry = ids.next();
                pendingRequests.remove(entry.getKey());
                PackageResponse request = entry.getValue();
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                submitEvent(request.data.adId, request.data.mediaUrl);
                ids.remove();
            }
        }
    }

    /**
     * Writes pending requests to a file and clears them from memory. The clear happens only after
     * the write call returns.
     */
    public void onPause(Activity activity) {
        savePendingRequests();
    }

    /**
     * Merges saved requests into the map. A file entry replaces an in-memory entry with the same
     * order id.
     */
    public void onResume(Activity activity) {
        loadPendingRequests();
    }

    public void init() {
    }

    private void loadPendingRequests() {
        try {
            String data = AppHelper.readFile(SdkContext.getContext(),
                    StringDecoder.decode(new byte[]{}, ""), true);
            if (!TextUtils.isEmpty(data)) {
                // The empty-content check avoids parsing an absent file. A null or empty result
                // adds nothing.
                HashMap<String, PackageResponse> list = GsonHolder.gson()
                        .fromJson(data, new com.google.gson.reflect.TypeToken<HashMap<String, PackageResponse>>() {
                        }.getType());
                if (list != null && !list.isEmpty()) {
                    pendingRequests.putAll(list);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The map is cleared only after a non-empty JSON string has been written. A write exception
     * skips the clear, so the entries stay in memory.
     */
    private void savePendingRequests() {
        try {
            if (pendingRequests != null) {
                String data = GsonHolder.gson().toJson(pendingRequests);
                if (!TextUtils.isEmpty(data)) {
                    AppHelper.writeFile(SdkContext.getContext(),
                            StringDecoder.decode(new byte[]{}, ""), data, true);
                    pendingRequests.clear();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResponseCode(int responseCode) {

    }

    /**
     * A payload containing the checked key ends the method early, while a payload that is not JSON
     * still runs the sweep. Tags whose expiry in milliseconds is before server time are removed,
     * and purchases are restored only if at least one tag was removed.
     */
    private void removeExpiredPurchases(String sessionId) {
        try {
            JSONObject data = new JSONObject(sessionId);
            if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
        boolean changed = false;
        Iterator<ConfigBase.Tag> isExpired = validPurchases.iterator();
        while (isExpired.hasNext()) {
            ConfigBase.Tag tag = isExpired.next();
            long expire = tag.expireSeconds * 1000L;
            if (expire < ServerTimeSync.getInstance().getServerTimeMillis()) {
                isExpired.remove();
                changed = true;
            }
        }

        if (changed) {
            BillingSdk.restorePurchases();
        }
    }
}
