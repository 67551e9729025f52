/*
 * Envelope with an untyped Object payload, plus a session id field.
 */
package net.renvatec;

public class ResponseMessage extends Envelope<Object>{
    // 会话Id
    public String sessionId;
}
