package model.meta;

public class MessageMeta {
    @jz.a_2("")
    public String tag;
    @jz.a_2("")
    public String code;
    @jz.a_2("")
    public String level;
    @jz.a_2("")
    public int offset;
    @jz.a_2("")
    public int limit;
}
