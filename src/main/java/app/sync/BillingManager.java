/*
 * Handles in-app purchases by linking the billing SDK, a remote endpoint reached through
 * AnalyticsBridge.sendEvent, and AdEventBroker. When an AD_STATE_CHANGED event reports READY, it
 * requests the product configuration and stores it in config. It then queries the SDK for those
 * SKUs, restores purchases and resends unsent receipts. Receipts from SDK purchase callbacks stay
 * in pendingRequests until a successful reply or a status-3 message removes them; onPause writes
 * that map to a file and onResume merges it back. Event-bus messages report purchase statuses and
 * restored items, which are cached by id, queued while unexpired and pruned when server time
 * changes.
 */
package app.sync;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import analytics.Analytics;

import analytics2.AdEventBroker;

import app.analytics2.AnalyticsBridge;
import app.billing.BillingListener;
import app.billing.BillingSdk;
import app.core.LegacySession;
import app.model.AppDeviceInfo;
import app.model.SequencedPayload;
import app.model.SubscriptionConfig;
import app.model.TimedPayload;
import app.model.TokenPayload;
import app.tracking.SessionManager;
import app.util2.AppHelper;
import util2.LogUtil;

import codec.StringDecoder;

import com.appsflyer.ProductPrice;
import com.appsflyer.GsonHolder;
import com.appsflyer.SubscriptionExpiry;
import com.appsflyer.SdkLog;
import com.appsflyer.SdkContext;
import com.appsflyer.ConsumableOrder;

import purchases.ItemList;
import purchases.PurchaseUpdate;

import events.EventBus;
import events.EventListener;
import events.EventNamesB;

import callbacks.ResponseCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.Achievements;
import model.HomeData;
import model.Notice;
import model.Ranking;
import model.Rewards;

import net.StringPair;

import org.json.JSONObject;

/**
 * Acts as both the event-bus listener and the billing SDK listener; attachActivity must run first,
 * or no events or SDK callbacks arrive here.
 */
public class BillingManager implements EventListener, BillingListener {

    /**
     * Log tag used by most log calls in this class, decoded once when the class loads.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static BillingManager instance;

    private final boolean initialized = false;

    /**
     * Pending receipts
     */
    private final Map<String, AppDeviceInfo.AppInfo> pendingRequests = new HashMap<>();

    /**
     * Items that are still valid; expired ones are pruned.
     */
    private final List<ItemList.Item> queuedItems = new LinkedList<>();

    /**
     * Item cache
     */
    private final Map<String, ItemList.Item> itemsById = new HashMap<>();

    /**
     * Data section of the last product-config reply that had errorCode 0 and non-null data; while
     * it is null, findProductId returns -1 and onReady queues nothing.
     */
    private HomeData.Section config;

    public BillingManager() {
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public void init() {
    }

    /**
     * Registers this object with the SDK and subscribes to the three event-bus events that onEvent
     * handles.
     */
    public void attachActivity(final Activity activity) {
        BillingSdk.initialize(activity, this);

        EventBus.getInstance().register(this, EventNamesB.SERVER_TIME_CHANGED);
        EventBus.getInstance().register(this, EventNamesB.MESSAGE_RECEIVED);
        EventBus.getInstance().register(this, EventNamesB.AD_STATE_CHANGED);
    }

    public boolean isBillingInitSuccess() {
        return BillingSdk.isBillingInitSuccess();
    }

    /**
     * Merges receipts saved by the previous onPause back into pendingRequests; saved entries
     * replace in-memory ones that have the same request id.
     */
    public void onResume(final Activity activity) {
        loadPendingRequests();
    }

    /**
     * Writes pendingRequests to a file and then clears the map, so it stays empty until onResume
     * reloads it.
     */
    public void onPause(final Activity activity) {
        savePendingRequests();
    }

    /**
     * An owned item is looked up in config.extras and any other item in config.rewards; the SDK
     * flow starts only after the server reply for that product id has errorCode 0 and non-null
     * data.
     */
    public void launchBillingFlow(final String itemId) {
        boolean isRestore = BillingSdk.isOwned(itemId);

        // The event name sent to the server depends on whether the item is already owned.
        String itemName = StringDecoder.decode(new byte[]{}, "");
        if (isRestore) {
            itemName = StringDecoder.decode(new byte[]{}, "");
        }

        long productId = findProductId(itemId, isRestore);

        // Every negative result stops the flow, so a product whose id is negative can never be
        // launched.
        if (productId < 0) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        TimedPayload payload = new TimedPayload();
        // The product id found above is carried in the timestamp field of the payload.
        payload.timestamp = productId;
        AnalyticsBridge.getInstance().sendEvent(itemName, payload, new ResponseCallback() {
            @Override
            public void onResponse(StringPair s) {
                // An empty reply body leaves the billing flow unstarted and logs nothing.
                if (!TextUtils.isEmpty(s.keyName)) {
                    Rewards timeInfo = GsonHolder.gson().fromJson(s.keyName, Rewards.class);
                    if (timeInfo.errorCode != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), timeInfo.message);
                        return;
                    }

                    if (timeInfo.data == null) {
                        return;
                    }

                    BillingSdk.launchBillingFlow(itemId);
                }
            }
        });
    }

    /**
     * Passes unique as true, so a token already in the consumed-id file is ignored.
     */
    public void consumeBillingIapPurchase(final String purchaseToken) {
        consumePurchase(purchaseToken, true);
    }

    @Override
    public void onEvent(final EventNamesB id, final Object data) {
        switch (id) {
            case SERVER_TIME_CHANGED:
                pruneExpiredItems();
                break;
            case MESSAGE_RECEIVED:
                // For MESSAGE_RECEIVED, data is a StringPair whose keyValue picks the handler and
                // whose keyName holds the JSON body.
                StringPair payload = (StringPair)data;

                // A null namespace or a parse failure inside either handler is caught here and
                // only printed.
                try {
                    String namespace = payload.keyValue;
                    if (namespace.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        handlePurchaseStatus(payload.keyName);
                    } else if (namespace.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        handleRestoredPurchases(payload.keyName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AD_STATE_CHANGED:
                handleStateChange((LegacySession.AdState)data);
                break;
        }
    }

    @Override
    public void onReady() {
        // Reads config into a local once and builds one price list from rewards and one from
        // extras; for example, three rewards with one lacking an SDK price yield a list of two.
        HomeData.Section section = config;
        if (section != null) {
            if (section.rewards != null) {
                List<ProductPrice> skus = new LinkedList<>();
                for (HomeData.Reward itm : section.rewards) {
                    String price = null;
                    if (itm.label != null) {
                        price = BillingSdk.getPrice(itm.label.deviceToken);
                    }
                    // An item without a label leaves price null, so it is skipped here and
                    // itm.label below is never null.
                    if (TextUtils.isEmpty(price)) {
                        continue;
                    }
                    ProductPrice sku = new ProductPrice();
                    sku.id = itm.label.deviceToken;
                    sku.Hf = price;
                    sku.Hg = BillingSdk.getCurrency(itm.label.deviceToken);
                    sku.type = StringDecoder.decode(new byte[]{}, "");
                    skus.add(sku);
                }
                // The list is queued even when it is empty, as long as the rewards list itself
                // exists.
                AdEventBroker.getInstance().queueProductPrices(skus);
            }

            if (section.extras != null) {
                List<ProductPrice> skus = new LinkedList<>();
                for (HomeData.Reward itm : section.extras) {
                    String price = null;
                    if (itm.label != null) {
                        price = BillingSdk.getPrice(itm.label.deviceToken);
                    }
                    if (TextUtils.isEmpty(price)) {
                        continue;
                    }
                    ProductPrice sku = new ProductPrice();
                    sku.id = itm.label.deviceToken;
                    sku.Hf = price;
                    sku.Hg = BillingSdk.getCurrency(itm.label.deviceToken);
                    sku.type = StringDecoder.decode(new byte[]{}, "");
                    skus.add(sku);
                }
                AdEventBroker.getInstance().queueSubscriptionPrices(skus);
            }
        }
    }

    @Override
    public void onResponseCode(int code) {
    }

    /**
     * Exceptions from handlePurchaseRequest are printed, not passed back to the SDK.
     */
    @Override
    public void onSubscribed(String purchaseToken) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            handlePurchaseRequest(purchaseToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The itemId argument becomes the signature parameter of sendReceipt and is stored as
     * appVersion.
     */
    @Override
    public void onPurchased(String purchaseToken, String itemId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        sendReceipt(purchaseToken, itemId);
    }

    /**
     * Find product id by item id.
     */
    private long findProductId(final String itemId, final boolean isRestore) {
        HomeData.Section section = config;
        if (section == null) {
            return -1;
        }

        // The rewards list is the default; extras is used only for items already owned.
        List<HomeData.Reward> products = section.rewards;
        if (isRestore) {
            products = section.extras;
        }

        // -1 means not found, as it does for a null config and for an unmatched id.
        if (products == null || products.size() <= 0) {
            return -1;
        }

        for (int i = 0; i < products.size(); i++) {
            HomeData.Reward product = products.get(i);
            if (product.label == null) { // no item
                continue;
            }

            // TextUtils.equals handles null on either side; the first matching product wins if an
            // id appears twice.
            if (TextUtils.equals(product.label.deviceToken, itemId)) {
                return product.id;
            }
        }
        return -1;
    }

    private void consumePurchase(String purchaseToken, boolean unique) {
        // Re-reads the consumed-id file on every call, so this set reflects only what was last
        // saved.
        HashSet<String> consumedItems = loadConsumedIds();
        if (unique && consumedItems.contains(purchaseToken)) {
            return;
        }

        long receiptId = -1;
        try {
            // The token must parse as a non-negative long: "12345" gives 12345, while "abc"
            // throws, stays -1 and is rejected, and "-5" is rejected too.
            receiptId = Long.parseLong(purchaseToken);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (receiptId < 0) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // store first, try remote later
        consumedItems.add(purchaseToken);
        // Because the id is saved before the request, a later call with unique true returns early
        // even if this request fails.
        saveConsumedIds(consumedItems);

        SequencedPayload payload = new SequencedPayload();
        payload.id = receiptId;
        // The reply only produces a log line on error; no state here changes in either case.
        AnalyticsBridge.getInstance().sendEvent(StringDecoder.decode(new byte[]{}, ""), payload, new ResponseCallback() {
            @Override
            public void onResponse(StringPair s) {
                if (!TextUtils.isEmpty(s.keyName)) {
                    Notice webCodeResult = GsonHolder.gson().fromJson(s.keyName, Notice.class);
                    if (webCodeResult.errorCode != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), webCodeResult.message);
                        return;
                    }
                }
            }
        });
    }

    /**
     * A missing or unreadable file, a parse error or a null result all give an empty set, and
     * exceptions are ignored.
     */
    private HashSet<String> loadConsumedIds() {
        try {
            String value = AppHelper.readFile(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
            HashSet<String> set = GsonHolder.gson().fromJson(value, new TypeToken<Set<String>>(){}.getType());
            return set == null ? new HashSet<String>() : set;
        } catch (Exception e) {
        }

        return new HashSet<>();
    }

    /**
     * Failures while writing are silently ignored, so the next load may not include these ids.
     */
    private void saveConsumedIds(final HashSet<String> ids) {
        try {
            AppHelper.writeFile(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), GsonHolder.gson().toJson(ids), true);
        } catch (Exception e) {
        }
    }

    private void handleStateChange(final LegacySession.AdState state) {
        // Only READY starts the product query; every other state is ignored.
        if (state == LegacySession.AdState.READY) {
            queryProductDetails();
        }
    }

    private void queryProductDetails() {
        SubscriptionConfig req = new SubscriptionConfig();
        List<String> arr = new LinkedList<>();
        // Two topics are requested in a single call, and a non-empty reply is applied as product
        // config.
        arr.add(StringDecoder.decode(new byte[]{}, ""));
        arr.add(StringDecoder.decode(new byte[]{}, ""));
        req.topics = arr;
        AnalyticsBridge.getInstance().sendEvent(StringDecoder.decode(new byte[]{}, ""), req, new ResponseCallback() {
            @Override
            public void onResponse(StringPair s) {
                if (!TextUtils.isEmpty(s.keyName)) {
                    applyProductConfig(s.keyName);
                }
            }
        });
    }

    private void applyProductConfig(String msg) {
        HomeData content = GsonHolder.gson().fromJson(msg, HomeData.class);
        // On an error code or missing data, config keeps its earlier value and no query, restore
        // or retry happens.
        if (content.errorCode != 0) {
            Log.e(TAG, content.message);
            return;
        }

        if (content.data == null) {
            return;
        }

        config = content.data;
        List<HomeData.Reward> products = config.rewards;
        List<HomeData.Reward> extraProducts = config.extras;
        String[] skus = null;
        String[] extraSkus = null;

        if (products != null && products.size() > 0) {
            // Each array has the same length as its list, so a label-less item leaves a null slot
            // at its position; for example, rewards [A, no label, C] give {A, null, C}.
            skus = new String[products.size()];
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).label == null) { // no item
                    continue;
                }
                skus[i] = products.get(i).label.deviceToken;
            }
        }

        if (extraProducts != null && extraProducts.size() > 0) {
            extraSkus = new String[extraProducts.size()];
            for (int i = 0; i < extraProducts.size(); i++) {
                if (extraProducts.get(i).label == null) { // no item
                    continue;
                }
                extraSkus[i] = extraProducts.get(i).label.deviceToken;
            }
        }

        // The SDK is queried only when at least one list is non-empty, and the channel is set to
        // the session timestamp just before that query.
        if (skus != null || extraSkus != null) {
            BillingSdk.setChannel("" + SessionManager.getInstance().getTimestamp());
            BillingSdk.queryProducts(skus, extraSkus);
        }

        // Restore and receipt retry run after every accepted config, even when no SKUs were
        // queried.
        BillingSdk.restorePurchases();
        retryPendingReceipts();
    }

    /**
     * msg is JSON whose sku field is checked against the cache; a cached item still valid at
     * server time is enqueued again and no token is sent.
     */
    private void handlePurchaseRequest(String msg) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        LogUtil.v(TAG, StringDecoder.decode(new byte[]{}, "") + msg);

        try {
            JSONObject json = new JSONObject(msg);
            String sku = json.getString(StringDecoder.decode(new byte[]{}, ""));

            // check whether the item is still active
            if (itemsById != null && !itemsById.isEmpty()) {
                ItemList.Item item = itemsById.get(sku);
                // validUntil equal to the server time counts as active, the same boundary
                // enqueueItem uses.
                if (item != null && item.validUntil >= ServerTimeSync.getInstance().getServerTime()) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    enqueueItem(item);
                    return;
                }
            }
        } catch (Exception e) {
            // A JSON parse failure falls through to sending the token, as does an uncached or
            // expired item.
            e.printStackTrace();
        }

        // Counted before each send attempt; the counter after the call counts only when sendEvent
        // returns true, and the one in the callback counts only replies with errorCode 0.
        Analytics.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);

        TokenPayload payload = new TokenPayload();
        payload.token = msg;
        boolean sent = AnalyticsBridge.getInstance().sendEvent(StringDecoder.decode(new byte[]{}, ""), payload, new ResponseCallback() {
            @Override
            public void onResponse(StringPair s) {
                if (!TextUtils.isEmpty(s.keyName)) {
                    Achievements token = GsonHolder.gson().fromJson(s.keyName, Achievements.class);
                    if (token.errorCode != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), token.message);
                    } else {
                        Analytics.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                    }
                }
            }
        });

        if (sent) {
            Analytics.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * The receipt is recorded in pendingRequests under the request id parsed from the token JSON
     * before sending, so an unanswered or failed send can be retried later or saved by onPause.
     */
    private void sendReceipt(final String purchaseToken, final String signature) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Analytics.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);

        try {
            AppDeviceInfo.AppInfo storedInfo = new AppDeviceInfo.AppInfo();
            storedInfo.appId = purchaseToken;
            storedInfo.appVersion = signature;
            storedInfo.packageName = SdkContext.getContext().getPackageName();

            String itemId = null;
            String reqId = null;

            // If the token is not JSON, no pending entry is made and the request goes out with a
            // null item id; a repeated request id replaces the earlier entry.
            try {
                JSONObject json = new JSONObject(purchaseToken);
                reqId = json.optString(StringDecoder.decode(new byte[]{}, ""), "");
                itemId = json.optString(StringDecoder.decode(new byte[]{}, ""), "");
                if (!TextUtils.isEmpty(reqId)) {
                    pendingRequests.put(reqId, storedInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppDeviceInfo req = new AppDeviceInfo();
            req.appInfo = storedInfo;
            req.deviceToken = itemId;

            // A final copy is needed so the callback can capture the request id.
            final String requestId = reqId;
            boolean sent = AnalyticsBridge.getInstance().sendEvent(StringDecoder.decode(new byte[]{}, ""), req, new ResponseCallback() {
                @Override
                public void onResponse(StringPair s) {
                    if (!TextUtils.isEmpty(s.keyName)) {
                        Ranking webCodeResult = GsonHolder.gson().fromJson(s.keyName, Ranking.class);
                        if (webCodeResult.errorCode != 0) {
                            Log.e(StringDecoder.decode(new byte[]{}, ""), webCodeResult.message);
                        } else {
                            Analytics.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                            // The entry is removed only on a non-empty reply with errorCode 0;
                            // errors and empty replies keep it pending.
                            if (!TextUtils.isEmpty(requestId)) {
                                pendingRequests.remove(requestId);
                            }
                        }
                    }
                }
            });

            if (sent) {
                Analytics.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePurchaseStatus(String msg) {
        PurchaseUpdate status = GsonHolder.gson().fromJson(msg, PurchaseUpdate.class);
        // Status 1 reports a new order, status 3 clears a pending receipt, and any other status is
        // only logged.
        if (status.status == 1) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            List<ConsumableOrder> purchases = new LinkedList<>();

            HashSet<String> consumedItems = loadConsumedIds();
            // The id is compared as a decimal string, the same form consumePurchase stores, so id
            // 42 matches a consumed token "42" and is not queued again.
            if (consumedItems.contains(status.id + "")) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                return;
            }

            ConsumableOrder purchase = new ConsumableOrder();
            // A null deviceInfo throws here, and onEvent catches it.
            purchase.id = status.deviceInfo.deviceToken;
            purchase.orderId = status.id + "";
            purchases.add(purchase);

            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            AdEventBroker.getInstance().queueNewOrders(purchases);
        } else if (status.status == 3) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            try {
                // appId holds the purchase token that sendReceipt stored, and the field read from
                // it is removed as a pending-request key.
                JSONObject json = new JSONObject(status.deviceInfo.appInfo.appId);
                String token = json.optString(StringDecoder.decode(new byte[]{}, ""));

                if (pendingRequests != null) {
                    pendingRequests.remove(token);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + status.status);
        }
    }

    private void handleRestoredPurchases(String msg) {
        // Each restored item goes into the expiry list whether or not it has expired; only
        // enqueueItem filters by time, and a later item with the same id replaces the earlier one
        // in itemsById.
        ItemList orders = GsonHolder.gson().fromJson(msg, ItemList.class);
        if (orders != null && orders.items != null) {
            List<SubscriptionExpiry> skus = new LinkedList<>();
            for (ItemList.Item itm : orders.items) {
                SubscriptionExpiry status = new SubscriptionExpiry();
                status.id = itm.id;
                status.Hw = itm.validUntil;
                skus.add(status);

                itemsById.put(itm.id, itm);

                enqueueItem(itm);
            }
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            AdEventBroker.getInstance().queueSubscriptions(skus);
        }
    }

    /**
     * A null item is ignored; the lock on queuedItems guards the add against concurrent enqueues.
     */
    private void enqueueItem(final ItemList.Item itm) {
        if (itm == null) {
            return;
        }

        synchronized (queuedItems) {
            if (itm.validUntil >= ServerTimeSync.getInstance().getServerTime()) { // still valid, queue it
                queuedItems.add(itm);

                SdkLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + itm.id);

            } else { // expired, only logged
                SdkLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + itm.id);
            }
        }
    }

    /**
     * With server time 1000, an item valid until 900 is removed and one valid until 1000 is kept;
     * any removal triggers a purchase restore.
     */
    private void pruneExpiredItems() {
        try {
            if (queuedItems.size() <= 0) {
                return;
            }

            boolean modified = false;

            Iterator<ItemList.Item> iter = queuedItems.iterator();
            while (iter.hasNext()) {
                ItemList.Item itm = iter.next();
                if (itm.validUntil < ServerTimeSync.getInstance().getServerTime()) {
                    modified = true;
                    iter.remove();
                }
            }

            if (modified) {
                BillingSdk.restorePurchases();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void retryPendingReceipts() {
        if (pendingRequests == null || pendingRequests.isEmpty()) {
            return;
        }

        // Retry receipt
        Map<String, AppDeviceInfo.AppInfo> receipts = new HashMap<>(pendingRequests);
        Set<Map.Entry<String, AppDeviceInfo.AppInfo>> entries = receipts.entrySet();

        Iterator<Map.Entry<String, AppDeviceInfo.AppInfo>> iter = entries.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, AppDeviceInfo.AppInfo> entry = iter.next();
            // Removing the entry before resending lets sendReceipt add it back under the request
            // id parsed from its token, so it stays pending until a successful reply.
            pendingRequests.remove(entry.getKey());

            AppDeviceInfo.AppInfo info = entry.getValue();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            sendReceipt(info.appId, info.appVersion);

            iter.remove();
        }
    }

    /**
     * An empty file, a parse error or an empty map leaves pendingRequests unchanged.
     */
    private void loadPendingRequests() {
        try {
            String value = AppHelper.readFile(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
            if (!TextUtils.isEmpty(value)) {
                HashMap<String, AppDeviceInfo.AppInfo> map = GsonHolder.gson().fromJson(value, new TypeToken<HashMap<String, AppDeviceInfo.AppInfo>>(){}.getType());
                if (map != null && !map.isEmpty()) {
                    pendingRequests.putAll(map);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * An empty map still serializes to "{}", so the file is overwritten and the map cleared; if
     * writing throws, the clear is skipped.
     */
    private void savePendingRequests() {
        try {
            if (pendingRequests != null) {
                String data = GsonHolder.gson().toJson(pendingRequests);
                if (!TextUtils.isEmpty(data)) {
                    AppHelper.writeFile(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), data, true);
                    pendingRequests.clear();
                }
            }
        } catch (Exception e) {
        }
    }
}
