/*
 * Wraps each outgoing request in an envelope with a fresh numeric id and sends it over
 * WebSocketClient; incoming messages arrive as MESSAGE_RECEIVED events. Each message's text is
 * parsed against several envelope shapes, so one message can carry a time, config, a login answer
 * and an update at once. The login answer is recognised by the id kept in loginId, and command
 * answers by the ids held in a set. Registration happens on first getInstance, which AltSession
 * reaches when the socket opens.
 */
package app.core3;

import com.appsflyer.GsonHolder;
import com.appsflyer.SdkContext;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import analytics.PrefReader;
import analytics2.AdEventBroker;
import api.ConfigBase;
import api.TimeResponse;
import api.UpdateResponse;
import app.connection.AltSession;
import app.connection.WebSocketClient;
import app.hub.SdkFacade;
import app.util2.DeviceChecks;
import config.ConfigManager;
import config.ConfigStoreA;
import config.UserInfoStore;
import events.EventBus;
import events.EventListener;
import events.EventType;
import net.renvatec.Envelope;
import net.renvatec.ProtocolTypes;
import net.renvatec.ResponseMessage;

/**
 * The alt backend's messages: the login and the game's server commands go out as envelopes; each
 * answer is matched to its request by messageId. Whatever a message carries is applied: the login's
 * user, settings and switches, the user's config (tags), the server's time, an app update. The answers
 * to the game's commands are handed to the game.
 */
public class MessageHandler implements EventListener {

    /** What the login answer carries beside the config and time. */
    static class Login {
        UserInfoStore.UserInfo user;
        boolean enabled, cacheEnabled, secure, testMode;
        /**
         * A positive value means the server refused the login for that many seconds; the other
         * fields are then not applied.
         */
        int blockSeconds;
    }

    private static MessageHandler instance;

    /**
     * Ids count up from 1 and are sent as text; for example, the third send gets "3".
     */
    private int nextId = 0;
    private String loginId;
    /**
     * Holds the ids of sent commands whose answer has not arrived yet; each id is removed by its
     * first answer.
     */
    private final Set<String> commands = new HashSet<>();

    public static MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
            EventBus.getInstance().register(instance, EventType.MESSAGE_RECEIVED);
        }
        return instance;
    }

    private boolean send(Envelope<?> envelope) {
        // The id is set on the envelope before sending, so callers can read it right afterwards.
        envelope.messageId = String.valueOf(++nextId);
        return WebSocketClient.getInstance().sendMessage(envelope);
    }

    private boolean command(String type, Object body) {
        Envelope<Object> envelope = new Envelope<>();
        envelope.type = type;
        envelope.data = body;
        boolean sent = send(envelope);
        // Only commands that actually went out are tracked, so a failed send never waits for an
        // answer.
        if (sent) commands.add(envelope.messageId);
        return sent;
    }

    /** Logs in on a new socket, with the device's info and the stored user. */
    public void login() {
        api.model.ConfigResponse request = new api.model.ConfigResponse();
        request.data.putAll(DeviceChecks.getDeviceInfo(SdkContext.getContext()));
        request.data.put("user", PrefReader.getStoredUid());
        // The login goes through send rather than command, so its id goes into loginId instead of
        // the command set, and its answer takes the onLogin path.
        send(request);
        loginId = request.messageId;
    }

    public void sendIdList(List<Integer> ids) {
        command(ProtocolTypes.c2sGetPMaxConfig, ids);
    }

    public void sendEvent(int eventId, Map<String, String> params) {
        Map<String, Object> body = new HashMap<>();
        body.put("id", eventId);
        body.put("params", params);
        command(ProtocolTypes.c2sCreateOrder, body);
    }

    public void sendEventWithValue(int eventId, String value) {
        Map<String, Object> body = new HashMap<>();
        body.put("id", eventId);
        body.put("value", value);
        command(ProtocolTypes.c2sCreateOrder, body);
    }

    /** Asks for the user's config again (restore purchases). */
    public void requestRefresh() {
        command(ProtocolTypes.c2sGetOrder, null);
    }

    /** Asks for the order history of a product type. */
    public void sendRefreshRequest(String skuType) {
        command(ProtocolTypes.c2sGetOrder, skuType);
    }

    /** Hands the game's order update to the server. */
    public void parseItemList(String value) {
        command(ProtocolTypes.s2cUpdateOrderState, value);
    }

    /**
     * Returns the envelope's data, or null when the text does not fit the shape or fails to parse,
     * so each caller only checks for null.
     */
    private <T> T data(String raw, TypeToken<? extends Envelope<T>> type) {
        try {
            Envelope<T> envelope = GsonHolder.gson().fromJson(raw, type.getType());
            return envelope == null ? null : envelope.data;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onEvent(EventType type, Object payload) {
        ResponseMessage message = (ResponseMessage) payload;
        // All the parsers below read this same text, which is held in the sessionId field.
        String raw = message.sessionId;

        TimeResponse.TimeBody time = data(raw, new TypeToken<TimeResponse>() {});
        // The server sends seconds, so 1700 becomes 1,700,000 ms; a zero or missing time leaves
        // the clock alone.
        if (time != null && time.time > 0) ServerTimeSync.getInstance().update(time.time * 1000L);

        ConfigBase.Wrapper user = data(raw, new TypeToken<ConfigBase>() {});
        boolean tags = user != null && user.config != null;
        if (tags) ConfigStoreA.getInstance().update(user.config);

        // The login id is checked first. Only other ids are looked up in the command set, and an
        // unknown or repeated id reaches neither path.
        if (message.messageId != null && message.messageId.equals(loginId)) {
            onLogin(raw);
        } else if (commands.remove(message.messageId)) {
            AdEventBroker.getInstance().logMessage(raw);
        }
        // TAGS_UPDATED is published after the login is applied, so its listeners already see the
        // new user, switches and session state.
        if (tags) EventBus.getInstance().publish(EventType.TAGS_UPDATED, null);

        UpdateResponse.UpdateInfo update = data(raw, new TypeToken<UpdateResponse>() {});
        if (update != null && update.hasUpdate) {
            SdkFacade.getInstance().showUpdateDialog(update.description,
                    update.fileInfo != null && update.fileInfo.forced, update.shortName, update.link);
        }
    }

    private void onLogin(String raw) {
        Login login = data(raw, new TypeToken<Envelope<Login>>() {});
        if (login == null) return;
        // A blocked login returns before the user and switches are stored and never reaches
        // onLoggedIn, so the session stays BLOCKED.
        if (login.blockSeconds > 0) {
            AltSession.getManager().onBlocked(login.blockSeconds);
            return;
        }
        UserInfoStore.getInstance().setUserInfo(login.user);
        KeywordFilter filter = KeywordFilter.getInstance();
        filter.enabled = login.enabled;
        filter.cacheEnabled = login.cacheEnabled;
        filter.secure = login.secure;
        filter.testMode = login.testMode;
        api.ConfigResponse.Holder holder = data(raw, new TypeToken<api.ConfigResponse>() {});
        // The holder is set even when it is null, so a login without config replaces the previous
        // holder.
        ConfigManager.getInstance().setHolder(holder);
        if (holder != null && holder.settings != null) {
            ads.AdManager.getInstance().applyPriorityMap(holder.settings.rewardsB);
        }
        // This is called last, so READY listeners see the stored user, switches and config.
        AltSession.getManager().onLoggedIn();
    }
}
