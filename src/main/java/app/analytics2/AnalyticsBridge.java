/*
 * Forwards named requests to the socket client held by ConnectionManager and turns each non-null
 * reply payload into a StringPair whose keyName holds the payload text and whose keyValue holds
 * the request name. fetchAndBroadcast publishes that pair on the EventBus, while sendEvent first
 * serializes a model to JSON with Gson and hands the pair to the caller's callback instead.
 * requestAllConversions and sendEvent return early, or false, while ConnectionManager has no
 * client, so ConnectionManager.connect has to run first.
 */
package app.analytics2;

import events.EventBus;
import events.EventListener;
import events.EventNamesB;

import iu.ApiCallback;

import callbacks.ResponseCallback;

import ac.ApiResponse;

import net.BaseModel;
import net.StringPair;

import codec.StringDecoder;

public class AnalyticsBridge implements EventListener {

    private static AnalyticsBridge instance;

    /**
     * Created lazily on the first call and reused by every later call.
     */
    public static AnalyticsBridge getInstance() {
        if (instance == null) {
            instance = new AnalyticsBridge();
        }
        return instance;
    }

    public void init() {
    }

    /**
     * Availability means only that a client object exists; it says nothing about whether the
     * socket has opened.
     */
    private boolean isAvailable() {
        return ConnectionManager.getInstance().getClient() != null;
    }

    private void send(String eventName, ApiCallback callback) {
        if (!isAvailable()) return;
        ConnectionManager.getInstance().getClient().request(eventName, callback);
    }

    /**
     * There is no availability check here, so callers must check isAvailable first; otherwise
     * getClient() returns null and the request call throws NullPointerException.
     */
    private void fetchAndBroadcast(String eventName) {
        ConnectionManager.getInstance().getClient().request(eventName, new ApiCallback() {
            @Override
            public void onResult(ApiResponse.Body s) {
                // Exceptions from reading the payload or from subscribers are caught and printed,
                // so they do not escape onResult.
                try {
                    if (s != null && s.getPayload() != null) {
                        String json = s.getPayload().toString();
                        StringPair data = new StringPair();
                        data.keyName = json;
                        data.keyValue = eventName;
                        // The same pair object goes out twice, so CONVERSION_DATA subscribers
                        // receive it before CONVERSION_DATA_READY subscribers do.
                        EventBus.getInstance().publish(EventNamesB.CONVERSION_DATA, data);
                        EventBus.getInstance().publish(EventNamesB.CONVERSION_DATA_READY, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void requestAllConversions() {
        if (!isAvailable()) return;

        // Four requests go out back to back, and their replies arrive independently. Each reply is
        // broadcast with its own request name in keyValue.
        fetchAndBroadcast(StringDecoder.decode(new byte[]{}, ""));
        fetchAndBroadcast(StringDecoder.decode(new byte[]{}, ""));
        fetchAndBroadcast(StringDecoder.decode(new byte[]{}, ""));
        fetchAndBroadcast(StringDecoder.decode(new byte[]{}, ""));
    }

    public boolean sendEvent(String eventName, BaseModel eventData, ResponseCallback callback) {
        if (!isAvailable()) return false;

        // The result is the client's own return value from request, so false can mean either that
        // there is no client or that the request itself was refused.
        String jsonData = com.appsflyer.GsonHolder.gson().toJson(eventData);

        return ConnectionManager.getInstance().getClient().request(eventName, jsonData, new ApiCallback() {
            @Override
            public void onResult(ApiResponse.Body s) {
                try {
                    if (s != null && s.getPayload() != null) {
                        String json = s.getPayload().toString();
                        StringPair data = new StringPair();
                        data.keyName = json;
                        data.keyValue = eventName;
                        // A null callback is tolerated, and the reply is then dropped.
                        if (callback != null) callback.onResponse(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onEvent(EventNamesB eventName, Object data) {
    }
}
