/*
 * Creates a request for every host at once and lets them race. The first response becomes the
 * winner and is passed to the manager, while later responses only get a finishing order. When the
 * round settles, updateState() turns each finishing order into a weight, cancels every request but
 * the winner's and saves the history once.
 */
package net.obnevel;

import http.HttpCallback;
import http.HttpRequest;
import okhttp3.Response;

import androidx.annotation.Nullable;

public class SequentialHostFetch extends HostFetchBase {
    private int sequence = 0;
    private int completedCount;
    private boolean finished;
    HttpCallback callback = new HttpCallback() {
        @Override
        public void onResponse(HttpRequest request, Response response) {
            for (int i = 0; i < hosts.length; i++) {
                final HostEntry entry = hosts[i];
                if (entry != null && entry.request != null) {
                    if (entry.request == request) {
                        completedCount++;
                        // order counts responses from 1 upward; hosts that never respond keep 0.
                        entry.order = ++sequence;
                        if (!done) {
                            done = true;
                            winner = entry;
                            manager.onResponse(SequentialHostFetch.this, (HostRequest) request, response);
                        }
                    }
                }
            }
            updateState();
        }

        @Override
        public void onError(HttpRequest request, int code, String msg) {
            updateState();
            checkComplete();
        }

        @Override
        public void onFailure(HttpRequest request, Throwable throwable, @Nullable Response response) {
            updateState();
            checkComplete();
        }
    };

    @Override
    String getName() {
        return codec.StringDecoder.decode(new byte[]{}, "");
    }

    SequentialHostFetch(HostManager manager) {
        super(manager);
    }

    private void updateState() {
        if (finished) {
            return;
        }

        int nr = 0;
        for (HostEntry e : hosts) {
            if (e.request.getState() == HostRequest.State.RUNNING) {
                nr++;
            }
        }

        // The round settles when nothing is running, or when a winner exists and at most one
        // request still runs; the finished flag makes this block run only once.
        if ((done && nr <= 1) || nr == 0) {
            finished = true;

            for (HostEntry e : hosts) {
                if (e.order != 0 && e.order != hosts.length) {
                    // weight = 2n - order - completedCount - 1, so with three hosts and two
                    // responses the first gets 2 and the second 1; order n is skipped and keeps 0.
                    e.stat.setWeight(hosts.length * 2 - e.order - completedCount - 1);
                }
                if (e != winner) {
                    e.request.cancel();
                }
            }

            manager.saveHistory();
        }
    }


    @Override
    public void start() {
        super.start();

        /* hosts array assigned in superclass */
        for (HostEntry entry : hosts) {
            entry.request = new HostRequest(entry.url, callback);
        }
    }
}
