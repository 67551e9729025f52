/*
 * Builds the list of candidate server URLs, asks HostManager to find one that answers, and then
 * serves as the okhttp WebSocketListener for the winning HostRequest. Socket callbacks become
 * EventBus events: SOCKET_OPENED, MESSAGE_RECEIVED with the parsed ResponseMessage, SOCKET_CLOSED
 * and SOCKET_ERROR. Each callback first compares its socket with the current one, so callbacks
 * from a cancelled or replaced socket are ignored. setOverrideHost forces the URL list to be
 * rebuilt on the next connect, and the override is kept until a host responds.
 */
package app.connection;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.appsflyer.SdkLog;
import com.appsflyer.AltServers;
import com.appsflyer.SdkContext;

import analytics.PrefReader;

import app.util2.DeviceChecks;
import app.util2.PackageInfoUtils;

import app.core3.KeywordFilter;

import app.hub.SdkFacade;

import api.model.ConfigResponse;
import api.model.ErrorResponse;

import net.obnevel.HostManager;
import net.obnevel.HostRequest;

import net.renvatec.Envelope;
import net.renvatec.ResponseMessage;

import events.EventBus;
import events.EventType;

import codec.StringDecoder;

public class WebSocketClient extends WebSocketListener {
    private static WebSocketClient instance;
    private String url = "";
    private HostRequest socket;
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private boolean forceReset = false;
    private String overrideHost = null;
    /**
     * The URL list is cached across connect calls and rebuilt only while it is null or after
     * setOverrideHost.
     */
    String[] urls;

    public String getUrl() {
        return url;
    }

    public static WebSocketClient getInstance() {
        if (instance == null) {
            instance = new WebSocketClient();
        }
        return instance;
    }

    /**
     * The host from the stored user id takes precedence, then overrideHost, then the default host.
     * A stored id that yields no valid host gives an empty string, with no fallback to the later
     * choices.
     */
    private String resolveHost() {
        String h = null;

        String userId = PrefReader.getStoredUid();

        if (!TextUtils.isEmpty(userId)) {
            h = extractHost(userId);
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + h);
        } else if (overrideHost != null) {
            h = overrideHost;
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + overrideHost);
        } else {
            h = DeviceChecks.getDefaultHost();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + h);
        }

        return h;
    }

    /**
     * The string is split on a separator, and only the last part is returned, provided
     * DeviceChecks accepts it as a host. Any other case returns an empty string.
     */
    private String extractHost(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        if (!TextUtils.isEmpty(s) && s.contains(StringDecoder.decode(new byte[]{}, ""))) {
            String[] parts = s.split(StringDecoder.decode(new byte[]{}, ""));

            if (parts.length > 1) {
                String last = parts[parts.length - 1];

                if (DeviceChecks.isValidHost(last)) {
                    return last;
                }
            }
        }
        return "";
    }

    public void connect() {
        if (forceReset) {
            urls = null;
        }

        if (urls == null) {

            // There is one URL per AltServers.URLS entry, in the same order.
            urls = new String[AltServers.URLS.length];

            String suffix = PackageInfoUtils.isDebug(SdkContext.getContext()) ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");

            for (int i = 0; i < urls.length; i++) {
                urls[i] = AltServers.URLS[i] + suffix;

                if (KeywordFilter.getInstance().isCacheEnabled()) {
                    // resolveHost is called again for every URL.
                    urls[i] += StringDecoder.decode(new byte[]{}, "") + resolveHost();
                }

                if (KeywordFilter.getInstance().isSecure()) {

                    // The suffix for secure mode depends on whether the cache flag is also set.
                    if (KeywordFilter.getInstance().isCacheEnabled()) {
                        urls[i] += StringDecoder.decode(new byte[]{}, "");
                    } else {
                        urls[i] += StringDecoder.decode(new byte[]{}, "");
                    }
                }
            }
        }

        // The field is cleared before cancelling, so callbacks from the old socket fail the
        // identity check and are ignored.
        WebSocket previous = socket;
        socket = null;

        if (previous != null) {
            previous.cancel();
        }

        // onForeground runs before the host search. onBackground is called only when a host
        // responds, not when all of them fail.
        SdkFacade.getInstance().onForeground();

        HostManager.getInstance().start(urls, new HostManager.HostListener() {
            @Override
            public void onResponse(HostRequest socket, Response response) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                SdkFacade.getInstance().onBackground();

                // The override state is cleared only on success, so a failed search keeps the
                // override for the next connect.
                forceReset = false;
                overrideHost = null;
                WebSocketClient.this.url = socket.getUrl();
                WebSocketClient.this.socket = socket;
                // The socket is stored and attached before onOpen is called, so the identity check
                // in onOpen passes for this socket.
                socket.attach(WebSocketClient.this);
                onOpen(socket, response);
            }

            @Override
            public void onAllFailed() {
                // The null socket passes the identity check because connect already cleared the
                // field, so SOCKET_CLOSED is published.
                onClosed(null, 0, "");
            }
        });
    }

    boolean send(String msg) {
        if (socket == null) return false;
        return socket.send(msg);
    }

    public boolean sendMessage(Envelope u) {
        // ErrorResponse and ConfigResponse envelopes are sent even before the manager is ready.
        // All other envelopes are refused with false until it is ready.
        if (!(u instanceof ErrorResponse)) {
            if (!(u instanceof ConfigResponse)) {
                if (!AltSession.getManager().isReady()) {
                    return false;
                }
            }
        }

        return send(com.appsflyer.GsonHolder.gson().toJson(u));
    }

    @Override
    public void onOpen(final WebSocket socket, Response response) {
        if (this.socket != socket) return;

        SdkLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));

        EventBus.getInstance().publish(EventType.SOCKET_OPENED, null);
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        if (this.socket != socket) return;
        SdkLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        ResponseMessage t = com.appsflyer.GsonHolder.gson().fromJson(text, ResponseMessage.class);
        // The raw message text is kept in sessionId alongside the parsed fields.
        t.sessionId = text;
        EventBus.getInstance().publish(EventType.MESSAGE_RECEIVED, t);
    }

    @Override
    public void onClosing(WebSocket socket, int code, String reason) {
        if (this.socket != socket) return;
        SdkLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onClosed(WebSocket socket, int code, String reason) {
        if (this.socket != socket) return;

        // The socket is cleared before the event is published, so handlers that call send get
        // false.
        onClosed();

        SdkLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));

        EventBus.getInstance().publish(EventType.SOCKET_CLOSED, null);
    }

    private void onClosed() {
        socket = null;
    }

    @Override
    public void onFailure(WebSocket socket, Throwable t, @Nullable Response u) {
        if (this.socket != socket) return;

        onClosed();

        SdkLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));

        EventBus.getInstance().publish(EventType.SOCKET_ERROR, null);
    }

    /**
     * The override host is used only when no stored user id exists, as resolveHost shows.
     */
    public void setOverrideHost(String host) {
        forceReset = true;
        overrideHost = host;
    }

    public void init() {
    }
}
