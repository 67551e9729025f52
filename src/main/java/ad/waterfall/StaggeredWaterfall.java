/*
 * Starts candidates one at a time, highest-weighted first, with growing gaps, and keeps whichever
 * loads first. mRunnable launches the candidate at nextIndex and posts itself for the next one on
 * the main-thread handler. The first onLoaded stops that chain, cancels and drops every other
 * started request, weights the winner's history entry, saves history and reports to the manager.
 */
package ad.waterfall;

import ads.AdListener;
import ads.AdRequest;
import ads.AdResponse;

import android.os.Handler;
import android.os.Looper;

import decoder.StringDecoder;

public class StaggeredWaterfall extends WaterfallBase {

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    StaggeredWaterfall(WaterfallManager manager) {
        super(manager);
    }

    AdListener requestListener = new AdListener() {
        @Override
        public void onLoaded(AdRequest request, AdResponse response) {
            if (done) return;
            done = true;
            mHandler.removeCallbacks(mRunnable);
            for (int i = 0; i < candidates.length; i++) {
                Candidate c = candidates[i];
                // Candidates not yet started have no request and are left untouched.
                if (c == null || c.request == null) {
                    continue;
                }
                if (c.request == request) {
                    winner = c;
                    // A winner started at index 2 gets weight 2*3-1=5, while the first candidate,
                    // index 0, keeps weight 0.
                    if (c.index != 0) {
                        c.weightEntry.setWeight(c.index * 3 - 1);
                    }
                } else {
                    c.request.cancel();
                    candidates[i] = null;
                }
            }
            manager.saveHistory();
            manager.onCandidateLoaded(StaggeredWaterfall.this, (AppHolder) request, response);
        }

        @Override
        public void onError(AdRequest request, int errCode, String errMsg) {
            // Unstarted candidates have no request, so the all-failed check cannot pass until
            // every candidate has been started.
            notifyIfAllFailed();
        }

        @Override
        public void onFailed(AdRequest request, Throwable reason, AdResponse response) {
            notifyIfAllFailed();
        }
    };

    private Handler mHandler = new Handler(Looper.getMainLooper());

    // Starts the next candidate, then schedules the one after with a growing delay
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (nextIndex > (candidates.length - 1)) {
                return;
            }

            Candidate s = candidates[nextIndex];
            s.index = nextIndex;
            s.request = new AppHolder(s.url, requestListener);
            if (nextIndex >= candidates.length - 1) {
                return;
            }
            ++nextIndex;
            // The delay grows with position: index 1 starts 2000 ms after index 0, and index 2
            // starts 3000 ms after index 1; the last candidate schedules nothing.
            mHandler.postDelayed(mRunnable, (nextIndex + 1) * 1000);
        }
    };

    private int nextIndex = 0;

    @Override
    public void start() {
        super.start();
        mRunnable.run();
    }


}
