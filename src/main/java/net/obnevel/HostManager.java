/*
 * Keeps a per-host history of weights, saved as JSON in app storage, and picks a fetch strategy
 * for each round of requests. start() stores the host list and listener, then builds a sequential
 * or a staggered fetch. The strategy reads weights through totalWeight(), gets a new history slot
 * per host through newEntry(), writes weights back and calls saveHistory(). Its results go to the
 * listener through onResponse() or onAllFailed(), but only from the strategy most recently
 * started.
 */
package net.obnevel;

import okhttp3.Response;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.appsflyer.SdkLog;
import com.appsflyer.SdkContext;

import app.util2.AppHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostManager {

    /**
     * One weight record for a host from one round; it stays 0 unless a strategy sets it.
     */
    public static class HostWeight {
        public int weight;

        public void setWeight(int w) {
            weight = w;
        }
    }

    private long lastResetTime = 0L;
    private boolean firstRun = true;

    private HostFetchBase strategy;
    private final Map<String, List<HostWeight>> history = new ArrayMap<>();
    private HostListener listener;

    private static HostManager instance;

    private static final long SESSION_TIMEOUT_MS = 300 * 1000;
    private static final int MAX_ENTRIES = 10;
    private static String TAG = codec.StringDecoder.decode(new byte[]{}, "");

    String[] hosts;

    protected HostManager() {
        lastResetTime = System.currentTimeMillis();
        loadHistory();
    }

    /**
     * Sums every record for the host, skipping nulls; an unknown host scores 0, and records 2, 1,
     * 0 give 3.
     */
    public int totalWeight(String host) {
        if (!history.containsKey(host)) return 0;
        List<HostWeight> stats = history.get(host);
        if (stats == null) {
            return 0;
        }
        int w = 0;
        for (HostWeight o : stats) {
            if (o == null) {
                continue;
            }
            w += o.weight;
        }
        return w;
    }

    public static HostManager getInstance() {
        if (instance == null) {
            instance = new HostManager();
        }
        return instance;
    }


    /**
     * Expects an object mapping each host to an array of integers; a host whose value is not an
     * array gets an empty list, and non-numeric items read as 0. A parse error is printed and
     * keeps whatever was loaded before it.
     */
    private void loadHistory() {
        String jstr = AppHelper.getString(SdkContext.getContext(), codec.StringDecoder.decode(new byte[]{}, ""), "");
        JSONObject jobj;
        List<HostWeight> stats;
        try {
            if (!TextUtils.isEmpty(jstr)) {
                jobj = new JSONObject(jstr);
                Iterator<String> keys = jobj.keys();
                while (keys.hasNext()) {
                    String host = keys.next();
                    stats = new LinkedList<>();
                    history.put(host, stats);
                    JSONArray jsa = jobj.optJSONArray(host);
                    if (jsa == null) {
                        continue;
                    }
                    for (int i = 0; i < jsa.length(); ++i) {
                        HostWeight o = new HostWeight();
                        o.weight = jsa.optInt(i, 0);
                        stats.add(o);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveHistory() {
        try {
            JSONObject jo = new JSONObject();
            for (Map.Entry<String, List<HostWeight>> e : history.entrySet()) {
                String host = e.getKey();
                JSONArray ja = new JSONArray();
                for (HostWeight w : e.getValue()) {
                    ja.put(w.weight);
                }
                jo.put(host, ja);
            }
            AppHelper.setString(SdkContext.getContext(), codec.StringDecoder.decode(new byte[]{}, ""), jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a zero-weight record for the caller to fill in; once the list grows past MAX_ENTRIES
     * the oldest record at index 0 is dropped, so adding to a list of 10 leaves 10.
     */
    HostWeight newEntry(String host) {
        HostWeight w = new HostWeight();

        List<HostWeight> stats;
        if (!history.containsKey(host)) {
            stats = new LinkedList<>();
            history.put(host, stats);
        } else {
            stats = history.get(host);
        }
        stats.add(w);

        /* prune */
        if (stats.size() > MAX_ENTRIES)
            stats.remove(0);

        return w;
    }

    public void start(String[] opts, HostListener list) {
        listener = list;
        hosts = opts;

        // The first round is always sequential; after that a round is sequential only when more
        // than 300 seconds have passed since lastResetTime. For example, with the manager built at
        // 0 s, rounds at 200 s and 400 s run staggered and then sequential, and the next window
        // counts from 400 s.
        if (firstRun) {
            firstRun = false;
            strategy = new SequentialHostFetch(this);
        } else {
            long now = System.currentTimeMillis();
            if (now - lastResetTime > SESSION_TIMEOUT_MS) {
                strategy = new SequentialHostFetch(this);
                lastResetTime = System.currentTimeMillis();
            } else {
                strategy = new StaggeredHostFetch(this);
            }
        }
        strategy.start();
    }

    /* called from either strategy when first fetch succeeds */
    public void onResponse(HostFetchBase fetch, HostRequest hr, Response response) {
        // A replaced strategy may still call back, and checking it against the current one drops
        // those stale results. The log line reads winner, which both strategies set before calling
        // here.
        if (strategy != fetch) {
            return;
        }
        SdkLog.d(TAG, fetch.getName() + codec.StringDecoder.decode(new byte[]{}, "") + fetch.winner.url);
        if (listener != null) {
            listener.onResponse(hr, response);
        }
    }

    /* called on both strategies when all requests fail */
    public void onAllFailed(HostFetchBase fetch) {
        if (strategy != fetch) {
            return;
        }
        if (listener != null) {
            listener.onAllFailed();
        }
    }

    public void init() {

    }

    public interface HostListener {
        void onResponse(HostRequest hm, Response resp);

        /* called on complete failure */
        void onAllFailed();
    }
}
