/*
 * Serializable holder for a field's name, type and tag number, filled by the constructor or by
 * setters. toJson copies the three values into a new JSONObject under keys produced by
 * StringDecoder. An exception during put is printed and the object built so far is returned, so a
 * caller such as SchemaConverter may receive fewer than three entries.
 */
package app.codec;

import java.io.Serializable;

import org.json.JSONObject;

import codec.StringDecoder;

public class TypedTag implements Serializable {

    private String name;
    private String type;
    private int tag;

    public TypedTag() {
    }

    public TypedTag(String name, String type, int tag) {
        this.name = name;
        this.type = type;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[]{}, ""), name);
            json.put(StringDecoder.decode(new byte[]{}, ""), type);
            json.put(StringDecoder.decode(new byte[]{}, ""), tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
