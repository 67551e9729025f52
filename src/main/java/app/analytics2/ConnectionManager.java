/*
 * Owns the single SocketConnection. connect discards any previous client, builds a new one with
 * verbose logging taken from LogFlags, registers an open listener and a message listener, starts
 * the connection and then asks AnalyticsBridge for conversion data. On open it records the time,
 * reports to SdkFacade and publishes CONNECTED. Each incoming message is parsed as JSON and
 * republished as MESSAGE_RECEIVED, with its body and route in a StringPair. sendBytes, sendText
 * and close do nothing while there is no client.
 */
package app.analytics2;

import android.util.Log;

import events.EventBus;
import events.EventNamesB;

import gi.SocketConnection;
import gi.SocketListener;

import iu.MessageListener;

import java.nio.ByteBuffer;

import app.hub.SdkFacade;
import app.util2.LogFlags;

import okio.ByteString;

import net.StringPair;

import org.json.JSONObject;

import codec.StringDecoder;

public class ConnectionManager {
    private static ConnectionManager instance;
    private long connectedAt = 0;
    private SocketConnection client;
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public void init() {
        AnalyticsBridge.getInstance().init();
    }

    public SocketConnection getClient() {
        return client;
    }

    /**
     * Before the first open, connectedAt is 0 and the current time is returned instead. After an
     * open, the value stays at the time of the most recent open.
     */
    public long getConnectTime() {
        return connectedAt > 0 ? connectedAt : System.currentTimeMillis();
    }

    public void connect() {
        if (client != null) {
            // The old client is recycled before it is replaced, so only one client is held at a
            // time.
            client.recycle();
            client = null;
        }

        client = new SocketConnection();
        client.setVerboseLogging(LogFlags.isVerbose());

        client.addListener(new SocketListener() {
            @Override
            public void onOpen(SocketConnection c, JSONObject o) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                connectedAt = System.currentTimeMillis();
                SdkFacade.getInstance().reportOpen();
                EventBus.getInstance().publish(EventNamesB.CONNECTED, null);
            }
        });

        client.addListener(new MessageListener() {
            @Override
            public void onMessage(String msg) {
                try {
                    JSONObject push = new JSONObject(msg);
                    StringPair sp = new StringPair();
                    // optString returns an empty string for a missing key, so a message that lacks
                    // body or route is still published with empty strings. Malformed JSON throws
                    // and is printed instead.
                    sp.keyName = push.optString("body");
                    sp.keyValue = push.optString("route");
                    EventBus.getInstance().publish(EventNamesB.MESSAGE_RECEIVED, sp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        client.connect();
        // This runs as soon as client.connect() returns, not on open, because
        // requestAllConversions only needs the client field to be non-null.
        AnalyticsBridge.getInstance().requestAllConversions();
    }

    public void sendBytes(ByteString frame) {
        if (client != null) {
            client.write(ByteBuffer.wrap(frame.toByteArray()));
        }
    }

    public void close(int code, String reason) {
        if (client != null) {
            client.close(code, reason);
            // reportClose is sent only when a client existed to close.
            SdkFacade.getInstance().reportClose();
        }
    }

    public void sendText(String msg) {
        if (client != null) {
            client.sendText(msg);
        }
    }
}
