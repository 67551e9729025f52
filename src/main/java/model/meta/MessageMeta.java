/*
 * Holder for a tag, code and level string plus offset and limit integers, each marked with
 * jz.JsonField.
 */
package model.meta;

public class MessageMeta {
    @jz.JsonField("")
    public String tag;
    @jz.JsonField("")
    public String code;
    @jz.JsonField("")
    public String level;
    @jz.JsonField("")
    public int offset;
    @jz.JsonField("")
    public int limit;
}
