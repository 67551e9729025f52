/*
 * Queues analytics events in memory and delivers them as JSON batches over HTTP from a dedicated
 * HandlerThread. A flush posts message 1 to the worker. The worker checks connectivity and stored
 * preferences, runs a one-time GET handshake that seeds the sequence counter, then drains the
 * queue, numbers each event and posts the batch. Events go back to the front of the queue when
 * delivery fails or a per-event server result asks for a resend. A repeating one-minute timer,
 * lifecycle callbacks and enabling the batcher all trigger flushes.
 */
package analytics;

import app.core2.AppContext;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.callback.Payload;
import codec.StringDecoder;
import net.jalvovia.HttpUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBatcher implements PauseResumeListener {

    private static String TAG =
            StringDecoder.decode(new byte[]{}, "");

    private final Context mContext;
    /**
     * Events waiting to be sent, oldest first. Every access synchronizes on the list itself, so
     * producers can add events while the worker sends a drained copy.
     */
    private final List<ReportRequest> pendingEvents;

    private HandlerThread workerThread;
    private Handler workerHandler;
    private boolean enabled = true;
    private final Map<String, List<ReportRequest>> eventsByKey = new HashMap<String, List<ReportRequest>>();
    private int pendingCount = 0;
    private final Object lock = new Object();
    private boolean initialized = false;
    /**
     * Each run requests a flush and then re-posts itself, so once scheduled it repeats every
     * minute until it is removed from the AppContext handler.
     */
    private final Runnable flushTask = new Runnable() { public void run() {flush(); scheduleFlush();} };
    private boolean debugMode = false;
    long lastSentTime = 0;
    int retryCount = 0;

    /**
     * Batch identifier sent with each batch. It is seeded with the construction time in
     * milliseconds and kept at or above the current time in sendBatch.
     */
    private long id = System.currentTimeMillis();
    /**
     * Highest event sequence number known, whether from local numbering, the handshake or a server
     * reply. Only updateLastId raises it.
     */
    private long lastSentId = 0;

    /**
     * startWorker must run before initialize, because a successful handshake calls flush, which
     * posts to workerHandler. The handshake runs synchronously on the constructing thread when the
     * stored value is zero or more and the stored id is non-empty. processQueue later requires the
     * value to be strictly positive.
     */
    EventBatcher() {
        pendingEvents = new LinkedList<ReportRequest>();
        this.mContext = AppContext.getContext();
        debugMode = AppBuildInfo.isDebug(mContext);
        startWorker();
        scheduleFlush();

        long initTime = PrefReader.getStoredLongValue();
        String initId = PrefReader.getStoredMsgId();
        if ( initTime >= 0 && !TextUtils.isEmpty(initId) ) {
            initialize();
        }
    }

    /**
     * Each call appends one event under the queue lock and counts it. The tenth call since the
     * last reset, or any forced call, resets the counter and flushes. For example, nine unforced
     * calls only queue, and the tenth sends all ten. Flushes started elsewhere leave the counter
     * as it is.
     */
    @Override
    public void sendEvent(String eventName, Payload eventValue, boolean forceFlush) {
        ++pendingCount;

        synchronized (pendingEvents) {
            pendingEvents.add(new ReportRequest(eventName, eventValue));
        }

        com.appsflyer.SdkLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName);

        if(pendingCount >= 10 || forceFlush){
            pendingCount = 0;
            flush();
        }
    }

    /**
     * Removing any queued message with the same id before sending collapses repeated requests, so
     * at most one pass of each kind waits on the worker.
     */
    public void postMessage(int msgId) {
        workerHandler.removeMessages(msgId);
        workerHandler.sendEmptyMessage(msgId);
    }

    public void flush() {
        postMessage(1);
    }

    /**
     * Drops any pending flushTask before posting a new one, so repeated calls restart the
     * countdown instead of stacking timers. Handler failures are ignored.
     */
    private void scheduleFlush() {
        try {
            AppContext.getHandler().removeCallbacks(flushTask);
        } catch (Exception e) {
        }
        try {
            AppContext.getHandler().postDelayed(flushTask, 1 * 60 * 1000);
        } catch (Exception e) {
        }
    }

    private void cancelFlush() {
        try {
            AppContext.getHandler().removeCallbacks(flushTask);
        } catch (Exception e) {
        }
    }

    /**
     * Only message 1 is handled. Each queue pass and its HTTP request run on this thread, one
     * after another.
     */
    private void startWorker() {
        workerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        processQueue();
                        break;
                }
            }
        };
    }

    private void processQueue() {

        // Without a connection, a stored id and a positive stored value, nothing is sent and the
        // events stay queued for a later flush.
        if (!DeviceInfo.isNetworkConnected(mContext) || TextUtils.isEmpty(PrefReader.getStoredMsgId()) || 0 >= PrefReader.getStoredLongValue()) {
            com.appsflyer.SdkLog.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        } else if (!initialized) {
            // The first eligible pass only performs the handshake. On success initialize posts
            // another flush, and that pass does the sending.
            initialize();
            return;
        }

        synchronized (lock) {
            // While the batcher is disabled the queue stays intact; setEnabled(true) flushes it
            // later.
            if (!enabled) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

                return;
            }

            String sChk = "" + id;

            List<ReportRequest> pendingEventsCopy;
            // The queue's own lock is held only while draining, so events added after this point
            // wait for the next pass.
            synchronized (pendingEvents) {
                if(pendingEvents.size() == 0){
                    return;
                }
                pendingEventsCopy = new LinkedList<ReportRequest>();

                String eChk = "" + id;


                for (Iterator<ReportRequest> it = pendingEvents.iterator(); it.hasNext(); ) {
                    ReportRequest request = it.next();
                    pendingEventsCopy.add(request);
                    it.remove();
                }
            }

            if (pendingEventsCopy.isEmpty()) {
                return;
            }

            List<ReportRequest> resendEventsList = new LinkedList<ReportRequest>(pendingEventsCopy);
            //1. send
            if (!sendBatch(pendingEventsCopy)) {
                for (ReportRequest req : resendEventsList) {
                    req.setLastSentTime(0);
                    req.setRetryCount(0);
                }

                synchronized (pendingEvents) {
                    // Failed events get their number and retry count reset and go back to the
                    // front in their original order, ahead of anything queued during the send.
                    // They are renumbered on the next attempt.
                    pendingEvents.addAll(0, resendEventsList);
                }

                pendingEventsCopy.clear();
            }
        }
    }

    /**
     * Returns false when the JSON cannot be built, the response is null or the result code is
     * non-zero. A non-null response that fails to parse still returns true, so those events are
     * not re-queued.
     */
    private boolean sendBatch(List<ReportRequest> pendingEventsCopy) {

        long msgId = PrefReader.getStoredLongValue();
        JSONObject batch = null;

        String appVersionName = AppBuildInfo.getVersionName(AppContext.getContext());
        int appVersionCode = AppBuildInfo.getVersionCode(AppContext.getContext());
		int time = AppUtils.currentTimeSeconds();

        JSONArray jsArr = new JSONArray();
        batch = new JSONObject();
        try {
            Iterator<ReportRequest> it;
            long lastId = getLastId();
            long eventId = lastId;
            for (it = pendingEventsCopy.iterator(); it.hasNext(); ) {
                ReportRequest r = it.next();
                r.setRetryCount(r.getRetryCount()+1);
                // Only unnumbered events (zero) get a number, taken in turn after lastSentId. For
                // example, with lastSentId 41, three new events get 42, 43 and 44, and lastSentId
                // ends at 44.
                if (0L == r.getLastSentTime()) {
                    updateLastId(++eventId);
                    r.setLastSentTime(eventId);
                }
                lastId = r.getLastSentTime();

                JSONObject jo = new JSONObject();
                jo.put(StringDecoder.decode(new byte[]{}, ""), r.getLastSentTime());
                jo.put(StringDecoder.decode(new byte[]{}, ""), r.getCreatedTime());
                jo.put(StringDecoder.decode(new byte[]{}, ""), r.getMsgId());
                jo.put(StringDecoder.decode(new byte[]{}, ""), r.getListener().toJson());

                jsArr.put(jo);
            }

            batch.put(StringDecoder.decode(new byte[]{}, ""), msgId);
            batch.put(StringDecoder.decode(new byte[]{}, ""), PrefReader.getStoredMsgId());
            batch.put(StringDecoder.decode(new byte[]{}, ""), lastId);
            batch.put(StringDecoder.decode(new byte[]{}, ""), time);
            batch.put(StringDecoder.decode(new byte[]{}, ""), appVersionName);
            batch.put(StringDecoder.decode(new byte[]{}, ""), appVersionCode);
            batch.put(StringDecoder.decode(new byte[]{}, ""), jsArr.toString());
            // Bumped once per batch and lifted to the current time when behind. For example, id
            // 1000 at time 5000 becomes 5000, and a second batch in the same millisecond gets
            // 5001.
            ++id;
			long tmpTime = System.currentTimeMillis();
			if ( id < tmpTime ) {
				id = tmpTime;
			}
            batch.put(StringDecoder.decode(new byte[]{}, ""), id);
            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + lastId + StringDecoder.decode(new byte[]{}, "") + id);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        /*send*/
        String resp = null;

        String data = batch.toString();
        if (com.appsflyer.SdkLog.isVerbose()) {
            com.appsflyer.SdkLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + data);
        }
        resp = HttpUtil.post(getSendUrl(), data);
        if (com.appsflyer.SdkLog.isVerbose()) {
            com.appsflyer.SdkLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + resp);
        }

        if (resp != null) {
            try {
                JSONObject respJson = new JSONObject(resp);
                long code = respJson.getLong(StringDecoder.decode(new byte[]{}, ""));
                if (0L != code) {
                    return false;
                }

                JSONObject data2 = respJson.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                handleServerResponse(data2, pendingEventsCopy);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * For each error entry with code -1, the event with the matching number is re-queued, but only
     * if its retry count is 1. Both of its fields are reset, so it gets a fresh number. The
     * server's last id then goes through updateLastId. A missing field throws before any of this,
     * leaving the queue and the counter unchanged.
     */
    private void handleServerResponse(JSONObject respJson, List<ReportRequest> pendingEventsCopy) {
        try {
            long lastId = respJson.getLong(StringDecoder.decode(new byte[]{}, ""));
            String timeJson = respJson.getString(StringDecoder.decode(new byte[]{}, ""));
            JSONArray errJson = respJson.getJSONArray(StringDecoder.decode(new byte[]{}, ""));

            List<ReportRequest> resendEventsList = new LinkedList<ReportRequest>();

            if (null != errJson && errJson.length() > 0 &&
                null != pendingEventsCopy && pendingEventsCopy.size() > 0) {
                for (int i = 0; i < errJson.length(); i++) {
                    JSONObject errObj = errJson.getJSONObject(i);
                    long mid = errObj.getLong(StringDecoder.decode(new byte[]{}, ""));
                    int code = errObj.getInt(StringDecoder.decode(new byte[]{}, ""));
                    if (-1 == code) {
                        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + mid);
                        for (ReportRequest pc : pendingEventsCopy) {
                            if (pc.getLastSentTime() == mid) {
                                Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + mid + StringDecoder.decode(new byte[]{}, "") + pc.getRetryCount());
                                if (1 == pc.getRetryCount()) {
                                    pc.setLastSentTime(0);
                                    pc.setRetryCount(0);
                                    resendEventsList.add(pc);
                                }
                            }
                        }
                    }
                }
            }

            updateLastId(lastId);

            if (!resendEventsList.isEmpty()) {
                synchronized (pendingEvents) {
                    // Re-queued events go to the front, but this method requests no new pass, so
                    // they wait for the next flush.
                    pendingEvents.addAll(0, resendEventsList);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes events whose non-zero number is at or below threshold and keeps unnumbered ones.
     * With threshold 44, numbers 42 and 44 are removed, while 0 and 45 stay.
     */
    private void removeExpired(List<ReportRequest> list, int threshold) {
        Iterator<ReportRequest> it = list.iterator();
        while (it.hasNext()) {
            ReportRequest request = it.next();
            if (0 == request.getLastSentTime()) {
                continue;
            }

            if (threshold < request.getLastSentTime()) {
                continue;
            }

            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + request.getLastSentTime());
            it.remove();
        }
    }

    /**
     * Applies removeExpired to every list in the map and drops entries left empty. A null map is
     * ignored.
     */
    private void removeExpiredEntries(Map<Long, List<ReportRequest>> eventsById, int threshold) {
        if (null == eventsById) {
            return;
        }

        for (Iterator<Map.Entry<Long, List<ReportRequest>>> it = eventsById.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, List<ReportRequest>> entry = it.next();
            List<ReportRequest> requests = entry.getValue();
            removeExpired(requests, threshold);
            if (requests.isEmpty()) {
                it.remove();
            }
        }
    }

    @Override
    public void onAdViewed() {
        retryCount = 0;
        flush();
    }

    /**
     * Stopping and pausing each request an immediate pass so that queued events get a send
     * attempt.
     */
    @Override
    public void onStop() {
        flush();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        flush();
    }

    @Override
    public void onReset() {
        scheduleFlush();
    }

    /**
     * The host comes from AppUtils.getString with an empty default. getInitUrl and getSendUrl
     * differ only in their decoded key and path.
     */
    private String getInitUrl() {
        String host = AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        return host+StringDecoder.decode(new byte[]{}, "");
    }

    private String getSendUrl() {
        String host = AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        return host+StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * initialized becomes true only when the GET returns result code 0. The returned number then
     * seeds lastSentId and a flush follows. Any other outcome, including an exception, leaves
     * initialized false, so the next eligible pass tries again.
     */
    private void initialize() {

        if (initialized) {
            return;
        }

        try {

            String url = getInitUrl() +
                        StringDecoder.decode(new byte[]{}, "") +
                        PrefReader.getStoredLongValue() +
                        StringDecoder.decode(new byte[]{}, "") +
                        PrefReader.getStoredMsgId() +
                        StringDecoder.decode(new byte[]{}, "") +
                        System.currentTimeMillis();
            String resp = HttpUtil.get(url);
            if (resp != null) {
                JSONObject respJson = new JSONObject(resp);
                long code = respJson.getLong(StringDecoder.decode(new byte[]{}, ""));
                if (0L == code) {
                    JSONObject data = respJson.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    long mid = data.getLong(StringDecoder.decode(new byte[]{}, ""));
                    updateLastId(mid);
                    initialized = true;
                    flush();
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + mid);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabling requests a pass at once. Disabling only stops later passes from draining the queue.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (this.enabled) {
            flush();
        }
    }

    /**
     * Keeps numbering monotonic: a value not above lastSentId is logged and ignored, so an older
     * reply cannot move it backwards.
     */
    private void updateLastId(long mid) {
        if (lastSentId < mid) {
            lastSentId = mid;
        } else {
            Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    private long getLastId() {
        long lastId = lastSentId;
        return lastId;
    }
}
