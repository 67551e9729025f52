/*
 * Sends each game command through AnalyticsBridge on a named route. The arguments are packed into
 * a ResultPayload's code, message and payload fields. Every answer's text is passed to
 * AdEventBroker, as MessageHandler does on the alt backend.
 */
package app.sync;

import java.util.List;
import java.util.Map;

import analytics2.AdEventBroker;
import app.analytics2.AnalyticsBridge;
import app.model.EmptyPayload;
import app.model.ResultPayload;
import net.BaseModel;
import protocol.HandlerNames;

/** The game's server commands on the legacy backend: each goes out on its route and its answer is handed to the game. */
public class ServerRequestHandler {

    private static final ServerRequestHandler instance = new ServerRequestHandler();

    public static ServerRequestHandler getInstance() {
        return instance;
    }

    private void send(String route, BaseModel body) {
        // The callback hands on only the answer's text, so AdEventBroker receives no record of
        // which request it answers.
        AnalyticsBridge.getInstance().sendEvent(route, body, answer -> AdEventBroker.getInstance().logMessage(answer.keyName));
    }

    private static ResultPayload body(int code, String message, Object payload) {
        ResultPayload body = new ResultPayload();
        body.code = code;
        body.message = message;
        body.payload = payload;
        return body;
    }

    public void fetchItems(List<Integer> ids) {
        send(HandlerNames.userGoodsListHandler, body(0, null, ids));
    }

    public void postData(int eventId, Map<String, String> params) {
        // The event id travels in the code field; for example, postData(7, params) sends code 7,
        // no message and the map as payload.
        send(HandlerNames.userExchangeOrderHandler, body(eventId, null, params));
    }

    public void postSingle(int eventId, String value) {
        send(HandlerNames.userExchangeOrderHandler, body(eventId, value, null));
    }

    /** Asks for the user's orders again (restore purchases). */
    public void fetchRecords() {
        // Unlike onRefreshRequested, this sends an empty body on the same route.
        send(HandlerNames.userExchangeListHandler, new EmptyPayload());
    }

    /** Asks for the order history of a product type. */
    public void onRefreshRequested(String skuType) {
        send(HandlerNames.userExchangeListHandler, body(0, skuType, null));
    }

    /** Hands the game's order update to the server. */
    public void onStateChanged(String value) {
        send(HandlerNames.userIapNotifyAckHandler, body(0, value, null));
    }
}
