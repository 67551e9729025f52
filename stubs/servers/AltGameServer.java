/*
 * Stand-in for the alt backend's game server (a game's server is not rebuilt here), on loopback, for
 * tests and the start's example. Every path upgrades to a WebSocket; each {messageId, type, data}
 * frame is answered with the same messageId and type and a body computed from what it carried:
 * a login (the device's info) gets a user (or, where the server blocks, the seconds to stay away), the remote config and ad priorities the server was given, the products on
 * sale, the user's items and the time; a purchase to verify becomes an item of the user; a consumed
 * order stops being one; a request with no body gets the user's items; anything else is echoed.
 */
package servers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AltGameServer extends SocketServer {

    private final JSONObject attributes;
    private final JSONArray codes = new JSONArray();
    private final JSONArray items = new JSONArray();
    private int users;
    /** An app update to announce at login, or null. */
    public JSONObject update;
    /** Ad priorities (lists of tier rules by name) to send in the login's settings, or null. */
    public JSONObject priorities;
    /** Where above 0, a login is refused and the client told to stay away this many seconds. */
    public int blockSeconds;

    public AltGameServer(JSONObject attributes, String... products) throws JSONException {
        this.attributes = attributes;
        for (String p : products) codes.put(new JSONObject().put("code", p).put("name", p));
    }

    @Override
    synchronized String answer(JSONObject frame) throws JSONException {
        JSONObject data = frame.optJSONObject("data");
        JSONObject body;
        if (data != null && data.has("model") && blockSeconds > 0) {
            body = new JSONObject().put("blockSeconds", blockSeconds);
        } else if (data != null && data.has("model")) {
            body = new JSONObject()
                    .put("user", new JSONObject().put("userId", "user-" + (++users)).put("channel", "loopback"))
                    .put("settings", new JSONObject().put("attributes", attributes)
                            .put("rate", new JSONObject().put("rate", 0))
                            .put("nameLists", new JSONObject().put("codes", codes)).putOpt("rewardsB", priorities))
                    .put("config", userConfig())
                    .put("time", System.currentTimeMillis() / 1000);
            if (update != null) {
                for (java.util.Iterator<String> k = update.keys(); k.hasNext(); ) {
                    String key = k.next();
                    body.put(key, update.get(key));
                }
            }
        } else if (data != null && data.has("adId")) {
            JSONObject purchase = new JSONObject(data.getString("adId"));
            items.put(new JSONObject().put("id", purchase.getString("productId"))
                    .put("keyword", purchase.getString("orderId")).put("count", 1));
            body = new JSONObject().put("config", userConfig());
        } else if (data != null && data.has("label")) {
            for (int i = items.length() - 1; i >= 0; i--) {
                if (items.getJSONObject(i).getString("keyword").equals(data.getString("label"))) items.remove(i);
            }
            body = new JSONObject().put("config", userConfig());
        } else if (frame.isNull("data")) {
            body = new JSONObject().put("config", userConfig());
        } else {
            body = new JSONObject().put("received", frame.get("data"));
        }
        return new JSONObject().put("messageId", frame.optString("messageId")).put("type", frame.optString("type"))
                .put("data", body).toString();
    }

    private JSONObject userConfig() throws JSONException {
        return new JSONObject().put("tags", new JSONArray(items.toString())).put("keyword", "channel=loopback");
    }
}
