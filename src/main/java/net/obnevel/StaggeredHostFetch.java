/*
 * Starts hosts one at a time in weight order through a main-thread handler, so a fast host can
 * answer before slower ones are even tried. The first response stops the schedule, cancels the
 * other started requests and records the winner's weight before the manager is told.
 */
package net.obnevel;

import http.HttpCallback;
import http.HttpRequest;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;

public class StaggeredHostFetch extends HostFetchBase{

    private int index = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    String getName() {
        return codec.StringDecoder.decode(new byte[]{}, "");
    }

    StaggeredHostFetch(HostManager mg) {
        super(mg);
    }

    HttpCallback callback = new HttpCallback() {
        @Override
        public void onResponse(HttpRequest request, Response response) {
            if (done) {
                return;
            }
            done = true;
            mHandler.removeCallbacks(mRunnable);

            for (int i = 0; i < hosts.length; i++) {
                final HostEntry entry = hosts[i];

                if (entry != null && entry.request != null) {
                    if (entry.request != request) {
                        entry.request.cancel();
                        hosts[i] = null;
                    } else {
                        winner = entry;
                        if (entry.attempt != 0) {
                            // Only a host that was not first gets a weight, attempt * 3 - 1, so
                            // the third host (attempt 2) scores 5.
                            entry.stat.setWeight(entry.attempt * 3 - 1);
                        }
                    }
                }
            }
            manager.saveHistory();
            /* inform manager, it will alert listener */
            manager.onResponse(StaggeredHostFetch.this, (HostRequest) request, response);
        }

        @Override
        public void onError(HttpRequest request, int code, String msg) {
            // Hosts not yet started have no request, so failure is reported only after every host
            // has been started and has failed.
            checkComplete();
        }

        @Override
        public void onFailure(HttpRequest request, Throwable throwable, Response response) {
            checkComplete();
        }
    };

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (index > hosts.length - 1) {
                return;
            }
            HostEntry e = hosts[index];
            e.attempt = index;
            e.request = new HostRequest(e.url, callback);

            if (index >= hosts.length -1) {
                return;
            }

            index++;
            // Waits (index + 1) seconds before the next host: 2 s before the second host, then 3 s
            // more before the third; the last host schedules nothing further.
            mHandler.postDelayed(mRunnable, (index + 1) * 1000);
        }
    };

    @Override
    public void start() {
        super.start();
        mRunnable.run();
    }
}
