/*
 * Picks a waterfall strategy for each load, keeps a per-URL history of recent weights that ranks
 * candidates, and relays results to one listener. startLoad chooses the parallel race on the first
 * call and after the refresh interval, and the staggered one otherwise. Waterfalls call
 * totalWeight and recordEntry while building candidates, fill in the returned entries, then call
 * saveHistory and onCandidateLoaded or onCandidateFailed. The constructor loads history from app
 * storage; it is written back as JSON mapping each URL to an array of weights.
 */
package ad.waterfall;

import ads.AdResponse;

import androidx.collection.ArrayMap;

import app.util2.AppHelper;

import decoder.StringDecoder;

import com.appsflyer.SdkLog;
import com.appsflyer.SdkContext;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterfallManager {

    /**
     * Five minutes between parallel races.
     */
    private static final long REFRESH_INTERVAL_MS = 300000L;
    private static final int MAX_HISTORY_SIZE = 10;
    private long lastRefreshTime = 0;
    private WaterfallBase currentWaterfall;
    private boolean firstRun = true;
    /**
     * Each list holds at most MAX_HISTORY_SIZE entries, oldest first.
     */
    private final Map<String, List<WeightEntry>> history = new ArrayMap<>();
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * The same object sits in the history list and in a candidate, so setting its weight changes
     * what totalWeight and saveHistory see.
     */
    public static class WeightEntry {

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int weight;
    }

    protected WaterfallManager() {
        lastRefreshTime = System.currentTimeMillis();
        loadHistory();
    }

    public void init() {


    }

    public int totalWeight(String url) {


        // A URL with no history scores 0; otherwise, for example, entries 2, 0 and 5 sum to 7,
        // skipping nulls.
        if (!history.containsKey(url)) {
            return 0;
        }
        List<WeightEntry> entries = history.get(url);
        if (entries == null) {
            return 0;
        }
        int total = 0;
        for (WeightEntry e : entries) {
            if (e == null) {
                continue;
            }
            total += e.weight;
        }
        return total;
    }

    /**
     * Created lazily on first call, with no locking.
     */
    public static WaterfallManager getInstance() {
        if (instance == null) {
            instance = new WaterfallManager();
        }
        return instance;
    }

    private static WaterfallManager instance;

    private void loadHistory() {
        String jsonCache = AppHelper.getString(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        try {
            JSONObject json = new JSONObject(jsonCache);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                List<WeightEntry> entries = new LinkedList<>();
                // The key is mapped before its value is read, so a key whose value is not an array
                // still gets an empty list; unreadable items become 0.
                history.put(key, entries);
                JSONArray dd = json.optJSONArray(key);
                if (dd == null) {
                    continue;
                }
                for (int i = 0; i < dd.length(); ++i) {
                    WeightEntry e = new WeightEntry();
                    e.weight = dd.optInt(i, 0);
                    entries.add(e);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveHistory() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, List<WeightEntry>> entry : history.entrySet()) {
                String key = entry.getKey();
                JSONArray dd = new JSONArray();

                List<WeightEntry> entries = entry.getValue();
                for (WeightEntry e : entries) {
                    dd.put(e.weight);
                }
                json.put(key, dd);
            }
            AppHelper.setString(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    WeightEntry recordEntry(String url) {
        WeightEntry entry = new WeightEntry();
        List<WeightEntry> entries;
        if (!history.containsKey(url)) {
            entries = new LinkedList<WeightEntry>();
            history.put(url, entries);
        } else {
            entries = history.get(url);
        }
        entries.add(entry);
        // Adding an eleventh entry evicts the oldest, so only the last ten runs count.
        if (entries.size() > MAX_HISTORY_SIZE) {
            entries.remove(0);
        }
        return entry;
    }

    public interface Listener {
        void onLoaded(AppHolder holder, AdResponse response);

        void onFailed();
    }

    /**
     * WaterfallBase.start reads this, so startLoad sets it before starting.
     */
    String[] urls;

    private Listener listener;

    public void startLoad(String[] urls, Listener listener) {
        this.listener = listener;
        this.urls = urls;
        if (firstRun) {
            firstRun = false;
            currentWaterfall = new ParallelWaterfall(this);
        } else if (System.currentTimeMillis() - lastRefreshTime > REFRESH_INTERVAL_MS) {
            currentWaterfall = new ParallelWaterfall(this);
            lastRefreshTime = System.currentTimeMillis();
        } else {
            currentWaterfall = new StaggeredWaterfall(this);
        }
        currentWaterfall.start();
    }


    public void onCandidateLoaded(WaterfallBase waterfall, AppHolder request, AdResponse response) {
        // Results from a waterfall that a newer startLoad has replaced are dropped.
        if (currentWaterfall != waterfall) {
            return;
        }
        SdkLog.d(TAG, waterfall.getName() + StringDecoder.decode(new byte[]{}, "") + waterfall.winner.url);
        if (listener != null) {
            listener.onLoaded(request, response);
        }
    }

    public void onCandidateFailed(WaterfallBase waterfall) {
        if (currentWaterfall != waterfall) {
            return;
        }
        if (listener != null) {
            listener.onFailed();
        }
    }


}
