package net.renvatec;

/**
 * 通用消息格式
 * @param <T> 数据体
 */
public class Envelope<T> {
    @jz.a_2("")
    public String messageId;
    @jz.a_2("")
    public String type;
    @jz.a_2("")
    public T data;
}
