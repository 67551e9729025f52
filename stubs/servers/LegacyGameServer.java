/*
 * Stand-in for the legacy backend's game server (a game's server is not rebuilt here), on loopback,
 * for tests. It speaks the route-socket frames of the gi.SocketConnection stand-in: a handshake on
 * open, then each request {id, route, body} is answered {id, body} from what it carried: the product
 * config for a product query (topics), an opened order for a purchase request (timestamp), an
 * accepted receipt, token or consume; a request with no body gets the session (user, time, remote
 * config values, pacing threshold and consent); anything else is echoed with its route. A receipt
 * is then verified: a paid purchase of one of its products becomes an order, pushed on the receipt's
 * route with status 1 and the order's id; anything else is pushed with status 3 (refused).
 */
package servers;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegacyGameServer extends SocketServer {

    private final JSONObject values;
    private final String[] products;
    private int users;
    private int orders;
    /** The consent the server sends: whether the user is opted out. */
    public boolean forced;

    public LegacyGameServer(JSONObject values, String... products) {
        this.values = values;
        this.products = products;
    }

    @Override
    String greeting() {
        return "{\"handshake\":{\"server\":\"loopback\"}}";
    }

    @Override
    synchronized String answer(JSONObject request) throws JSONException {
        JSONObject body = request.optJSONObject("body");
        JSONObject answer = new JSONObject().put("errorCode", 0).put("message", "");
        if (body == null && request.isNull("body")) {
            long now = System.currentTimeMillis();
            answer.put("uid", "legacy-user-" + (++users)).put("timestamp", now).put("serverTime", now)
                    .put("threshold", 0).put("values", values).put("update", new JSONObject().put("forced", forced));
        } else if (body != null && body.has("topics")) {
            JSONArray rewards = new JSONArray();
            for (int i = 0; i < products.length; i++) {
                rewards.put(new JSONObject().put("id", i + 1).put("label", new JSONObject().put("deviceToken", products[i])));
            }
            answer.put("data", new JSONObject().put("rewards", rewards));
        } else if (body != null && body.has("timestamp")) {
            answer.put("data", new JSONObject().put("order", body.getLong("timestamp")));
        } else if (body == null || !(body.has("appInfo") || body.has("token") || body.has("id"))) {
            answer.put("route", request.getString("route")).put("received", request.opt("body"));
        }
        return new JSONObject().put("id", request.getInt("id")).put("body", answer).toString();
    }

    @Override
    synchronized String push(JSONObject request) throws JSONException {
        JSONObject body = request.optJSONObject("body");
        if (body == null || !body.has("appInfo")) return null;
        JSONObject receipt = body.getJSONObject("appInfo");
        JSONObject purchase = new JSONObject(receipt.getString("appId"));
        String sku = purchase.optString("productId");
        boolean paid = purchase.optInt("purchaseState") == 1 && Arrays.asList(products).contains(sku);
        JSONObject status = new JSONObject().put("status", paid ? 1 : 3).put("id", paid ? ++orders : 0)
                .put("deviceInfo", new JSONObject().put("deviceToken", sku).put("appInfo", receipt));
        return new JSONObject().put("route", request.getString("route")).put("body", status).toString();
    }

}
