/*
 * Generic wrapper with a message id, a type and a payload of type T, all marked jz.JsonField.
 */
package net.renvatec;

/**
 * 通用消息格式
 * @param <T> 数据体
 */
public class Envelope<T> {
    @jz.JsonField("")
    public String messageId;
    @jz.JsonField("")
    public String type;
    @jz.JsonField("")
    public T data;
}
