/*
 * Stand-in for the legacy backend's route-socket client library (gi/iu/ac), which is not served here:
 * a small working client over OkHttp's WebSocket. It connects to the URL of the "sdk.legacySocketUrl"
 * setting. Frames are JSON text: a request {"id", "route", "body"} is answered by {"id", "body"}; a
 * frame {"route", "body"} with no id is a push; the first frame {"handshake": {...}} opens the socket.
 * A push frame is handed whole to the message listeners. Requests made before the socket opens are
 * sent once it does. When the server goes away the client connects again every second, until it is
 * closed or recycled, and greets its open listeners again.
 */
package gi;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.SdkContext;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ac.ApiResponse;
import iu.ApiCallback;
import iu.MessageListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SocketConnection {

    private static final OkHttpClient client = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SocketListener> openListeners = new ArrayList<>();
    private final List<MessageListener> messageListeners = new ArrayList<>();
    private final Map<Integer, ApiCallback> waiting = new HashMap<>();
    private final List<String> unsent = new ArrayList<>();
    private WebSocket socket;
    private boolean open;
    private boolean verbose;
    private int nextId = 1;

    public void setVerboseLogging(boolean verbose) {
        this.verbose = verbose;
    }

    public void addListener(SocketListener listener) {
        openListeners.add(listener);
    }

    public void addListener(MessageListener listener) {
        messageListeners.add(listener);
    }

    static String serverUrl() {
        try {
            ApplicationInfo info = SdkContext.getContext().getPackageManager()
                    .getApplicationInfo(SdkContext.getContext().getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("sdk.legacySocketUrl");
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return null;
        }
    }

    public void connect() {
        String url = serverUrl();
        if (url == null) return;
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                main.post(() -> receive(text));
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(code, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                main.post(() -> lost(ws));
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, okhttp3.Response response) {
                Log.w("SocketConnection", "connection failed: " + t);
                main.post(() -> lost(ws));
            }
        });
    }

    private void lost(WebSocket ws) {
        if (ws != socket) return;
        open = false;
        main.postDelayed(() -> {
            if (ws == socket) connect();
        }, 1000);
    }

    private void receive(String text) {
        if (verbose) Log.v("SocketConnection", "<- " + text);
        try {
            JSONObject frame = new JSONObject(text);
            if (frame.has("handshake")) {
                open = true;
                for (String s : unsent) socket.send(s);
                unsent.clear();
                for (SocketListener l : openListeners) l.onOpen(this, frame.getJSONObject("handshake"));
            } else if (frame.has("id")) {
                ApiCallback callback = waiting.remove(frame.getInt("id"));
                Object body = frame.isNull("body") ? null : frame.get("body");
                if (callback != null) callback.onResult(new ApiResponse.Body(body));
            } else {
                for (MessageListener l : messageListeners) l.onMessage(text);
            }
        } catch (JSONException e) {
            Log.w("SocketConnection", "bad frame: " + text);
        }
    }

    private boolean sendFrame(String frame) {
        if (socket == null) return false;
        if (verbose) Log.v("SocketConnection", "-> " + frame);
        if (!open) return unsent.add(frame);
        return socket.send(frame);
    }

    public void request(String route, ApiCallback callback) {
        request(route, null, callback);
    }

    public boolean request(String route, String json, ApiCallback callback) {
        try {
            int id = nextId++;
            JSONObject frame = new JSONObject().put("id", id).put("route", route);
            if (json != null) frame.put("body", new JSONTokener(json).nextValue());
            waiting.put(id, callback);
            return sendFrame(frame.toString());
        } catch (JSONException e) {
            return false;
        }
    }

    public void sendText(String text) {
        sendFrame(text);
    }

    public void write(ByteBuffer bytes) {
        if (socket != null) socket.send(ByteString.of(bytes));
    }

    public void close(int code, String reason) {
        if (socket != null) socket.close(code, reason);
        socket = null;
        open = false;
    }

    /** Lets the connection go: no more events reach its listeners. */
    public void recycle() {
        openListeners.clear();
        messageListeners.clear();
        waiting.clear();
        if (socket != null) socket.cancel();
        socket = null;
        open = false;
    }
}
