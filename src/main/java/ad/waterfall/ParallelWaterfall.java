/*
 * Races every candidate URL at once and keeps the first one to load. The base class builds the
 * sorted candidates, and start then gives each of them an AppHolder bound to the shared
 * requestListener. Every callback ends in updateState, which settles the race once: it writes
 * weights into this run's history entries, cancels each non-winner and saves history.
 */
package ad.waterfall;

import ads.AdListener;
import ads.AdRequest;
import ads.AdResponse;

import androidx.annotation.Nullable;

import decoder.StringDecoder;

public class ParallelWaterfall extends WaterfallBase {

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    ParallelWaterfall(WaterfallManager manager) {
        super(manager);
    }

    /**
     * Set on the first settle, so later callbacks never re-weight, re-cancel or re-save.
     */
    private boolean finished;
    private int completedCount;

    private void updateState() {
        if (finished) return;
        Candidate[] arr = candidates;
        int loading = 0;
        for (Candidate c : arr) {
            if (c.request.getState() == AppHolder.State.LOADING) ++loading;
        }

        // Settle once nothing but the winner is still loading, or nothing loads at all
        if ((done && loading <= 1) || loading == 0) {
            finished = true;
            arr = candidates;
            for (Candidate c : arr) {
                if (c.order != 0 && c.order != candidates.length) {
                    // Example with three candidates where two load: the second success settles
                    // with completedCount 2, so the winner (order 1) gets 6-1-2-1=2 and the
                    // runner-up (order 2) gets 1. Never-loaded candidates (order 0) keep weight 0.
                    int w = candidates.length * 2 - c.order - completedCount - 1;
                    c.weightEntry.setWeight(w);
                }
                if (c == winner) {
                    continue;
                }

                c.request.cancel();
            }
            manager.saveHistory();
        }
    }

    /**
     * Counts successes so that each loaded candidate gets a 1-based order.
     */
    private int orderCounter = 0;

    AdListener requestListener = new AdListener() {
        @Override
        public void onLoaded(AdRequest request, AdResponse response) {
            for (int i = 0; i < candidates.length; i++) {
                Candidate c = candidates[i];
                if (c == null || c.request == null) {
                    continue;
                }
                if (c.request != request) {
                    continue;
                }
                ++completedCount;
                // Numbered before the done check, so later successes also get an order for
                // weighting.
                c.order = ++orderCounter;
                if (done) {
                    continue;
                }
                done = true;
                winner = c;
                manager.onCandidateLoaded(ParallelWaterfall.this, (AppHolder) request, response);
            }
            updateState();
        }

        @Override
        public void onError(AdRequest request, int errCode, String errMsg) {
            // An error can also settle the race, for example when the last request still loading
            // fails after a winner exists.
            updateState();
            notifyIfAllFailed();
        }

        @Override
        public void onFailed(AdRequest request, Throwable reason, @Nullable AdResponse response) {
            updateState();
            notifyIfAllFailed();
        }
    };

    @Override
    public void start() {
        super.start();
        for (Candidate c : candidates) {
            c.request = new AppHolder(c.url, requestListener);
        }
    }


}
