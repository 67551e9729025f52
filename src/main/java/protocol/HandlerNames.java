/*
 * Holds only string constants and has no behaviour.
 */
package protocol;

// Route names and message-type prefixes of the server protocol.
public class HandlerNames {
    public static final String connTestHandler = "conn.handler.test";
    public static final String connLoginHandler = "conn.handler.login";
    /**
     * Routes take the form area.handler.action: connection routes use conn and account routes use
     * user.
     */
    public static final String userGoodsListHandler = "user.handler.goodsList";
    public static final String userExchangeOrderHandler = "user.handler.exchangeOrder";
    public static final String userExchangeListHandler = "user.handler.exchangeList";
    /**
     * The iap routes come in three forms (order, callback and notify acknowledgement), while
     * subscribe has only order and callback.
     */
    public static final String userIapOrderHandler = "user.handler.iapOrder";
    public static final String userIapCallbackHandler = "user.handler.iapCallback";
    public static final String userIapNotifyAckHandler = "user.handler.iapNotifyAck";
    public static final String userSubscribeOrderHandler = "user.handler.subscribeOrder";
    public static final String userSubscribeCallbackHandler = "user.handler.subscribeCallback";
    /**
     * All four notifyUpdate names below begin with this prefix, so a startsWith check against it
     * matches each of them.
     */
    public static final String notifyPrefix = "NOTIFY_";
    public static final String responsePrefix = "RESPONSE_";
    public static final String notifyUpdateUserInfo = "NOTIFY_UPDATE_USER_INFO";
    public static final String notifyUpdateUserExchange = "NOTIFY_UPDATE_USER_EXCHANGE";
    public static final String notifyUpdateUserIap = "NOTIFY_UPDATE_USER_IAP";
    public static final String notifyUpdateUserSubscribe = "NOTIFY_UPDATE_USER_SUBSCRIBE";
}
