/*
 * Wraps one OkHttp WebSocket so that its events reach the app on the main looper in two stages.
 * The opening outcome goes once to the HttpCallback, and the traffic of the open socket goes to
 * the attached listener. A State field, changed only on the main looper, decides which events
 * still count. The request is itself the WebSocket the listener sees, and it passes sends and
 * closes on to the real socket.
 */
package net.obnevel;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import http.HttpCallback;
import http.HttpRequest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A WebSocket to one server host, opened at once. Its outcome goes to the {@link HttpCallback}; once
 * open, its later events go to the listener that {@link #attach}es, with this request as the socket
 * (those that come before are kept for it). Everything is told on the main looper.
 */
public class HostRequest extends WebSocketListener implements HttpRequest {

    public enum State { RUNNING, OPEN, FAILED, ERROR, CLOSED, CANCELLED }

    /**
     * One client is shared by every request, so they share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final HttpCallback callback;
    private final WebSocket socket;
    private State state = State.RUNNING;
    private WebSocketListener listener;
    /**
     * Events that arrive before attach, kept in order and touched only on the main looper.
     */
    private final List<Runnable> kept = new ArrayList<>();

    public HostRequest(String url, HttpCallback callback) {
        this.url = url;
        this.callback = callback;
        // The connection starts here, so callbacks may be posted before the caller has done
        // anything else.
        this.socket = client.newWebSocket(new Request.Builder().url(url).build(), this);
    }

    public State getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Should run on the main looper, because kept is a plain list that posted events also touch;
     * it replays kept events in the order they arrived.
     */
    public void attach(WebSocketListener listener) {
        this.listener = listener;
        for (Runnable r : kept) r.run();
        kept.clear();
    }

    /** Runs an event of the open socket on the main looper: for the attached listener, or kept for it. */
    private void dispatch(Runnable event) {
        main.post(() -> {
            // Once the request is cancelled, later events are dropped, neither run nor kept.
            if (state == State.CANCELLED) return;
            if (listener != null) event.run();
            else kept.add(event);
        });
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        main.post(() -> {
            // A request cancelled before it opens never reports success.
            if (state != State.RUNNING) return;
            state = State.OPEN;
            callback.onResponse(this, response);
        });
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        dispatch(() -> listener.onMessage(this, text));
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Closing back with the server's code lets the close finish, after which onClosed arrives.
        webSocket.close(code, null);
        dispatch(() -> listener.onClosing(this, code, reason));
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        dispatch(() -> {
            state = State.CLOSED;
            listener.onClosed(this, code, reason);
        });
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
        main.post(() -> {
            // Only a failure before opening reaches the callback. A refused upgrade with, say, a
            // 404 response gives onError(404, its message) and the ERROR state; no response at all
            // gives onFailure and the FAILED state.
            if (state == State.RUNNING) {
                if (response != null) {
                    state = State.ERROR;
                    callback.onError(this, response.code(), response.message());
                } else {
                    state = State.FAILED;
                    callback.onFailure(this, t, null);
                }
            }
        });
        // Posted after the callback's post, so the listener hears of the failure second; before
        // attach, the event is kept.
        dispatch(() -> {
            state = State.FAILED;
            listener.onFailure(this, t, response);
        });
    }

    @Override
    public Request request() {
        return socket.request();
    }

    @Override
    public long queueSize() {
        return socket.queueSize();
    }

    @Override
    public boolean send(String text) {
        return socket.send(text);
    }

    @Override
    public boolean send(ByteString bytes) {
        return socket.send(bytes);
    }

    @Override
    public boolean close(int code, @Nullable String reason) {
        return socket.close(code, reason);
    }

    @Override
    public void cancel() {
        // Closed, failed and error states are left as they are, but the socket is cancelled in
        // every case.
        if (state == State.RUNNING || state == State.OPEN) state = State.CANCELLED;
        socket.cancel();
    }
}
