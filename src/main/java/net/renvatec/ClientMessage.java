/*
 * Plain holder pairing a message type with a session id, without JSON annotations.
 */
package net.renvatec;

public class ClientMessage {
    public String type;
    // 会话Id
    public String sessionId;
}
