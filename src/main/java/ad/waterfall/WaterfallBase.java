/*
 * Holds the setup and failure check shared by both waterfall strategies. start turns the manager's
 * urls into candidates, each scored by its summed history and given a fresh history entry for this
 * run, then orders them highest score first. Subclasses launch the requests and set done and
 * winner.
 */
package ad.waterfall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class WaterfallBase {
    protected Candidate[] candidates;
    protected final WaterfallManager manager;

    WaterfallBase(WaterfallManager manager) {
        this.manager = manager;
    }

    protected boolean done = false;


    public void start() {

        String[] urls = this.manager.urls;
        List<Candidate> arr = new ArrayList<Candidate>();
        for (String url : urls) {
            Candidate c = new Candidate();
            c.url = url;
            c.score = manager.totalWeight(url);
            // Each start appends one new entry per URL to the manager's history.
            c.weightEntry = manager.recordEntry(url);
            arr.add(c);
        }

        // Highest accumulated weight first
        Collections.sort(arr, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareScores((Candidate) o1, (Candidate) o2);
            }

            // Equal scores compare as 0, and Collections.sort is stable, so tied URLs keep their
            // urls order.
            public int compareScores(Candidate u1, Candidate u2) {
                int diff = u1.score - u2.score;
                if (diff > 0) {
                    return -1;
                } else if (diff < 0) {
                    return +1;
                }
                return 0;
            }
        });
        candidates = new Candidate[urls.length];
        arr.toArray(candidates);
    }

    class Candidate {
        String url;
        AppHolder request;
        public int score;
        /**
         * Load position counted from 1, set by the parallel strategy; 0 means never loaded.
         */
        public int order;
        /**
         * Launch position, set by the staggered strategy.
         */
        public int index;
        public WaterfallManager.WeightEntry weightEntry;
    }

    protected void notifyIfAllFailed() {
        int failedCount = 0;
        for (int i = 0; i < candidates.length; i++) {
            Candidate c = candidates[i];
            if (c == null || c.request == null) {
                continue;
            }
            if (c.request.getState() == AppHolder.State.FAILED || c.request.getState() == AppHolder.State.CANCELLED) {
                ++failedCount;
            }
        }
        // Null or unstarted candidates are skipped yet still counted in the length, so any one of
        // them blocks the report.
        if (failedCount == candidates.length) {
            manager.onCandidateFailed(this);
        }
    }

    Candidate winner;

    abstract String getName();

}
