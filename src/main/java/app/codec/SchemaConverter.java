/*
 * Turns a typed description into the tagged form MessageDecoder walks. In that description each
 * key reads kind, type and name separated by spaces, and each value is a tag number. convertAll
 * converts each top-level entry. convertMessage stores TypedTag JSON under each field name and
 * builds a tag-to-name lookup, recursing into MESSAGE entries and keeping them in a messages
 * sub-object.
 */
package app.codec;

import java.nio.charset.Charset;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import codec.StringDecoder;

/**
 * Converts a typed field description into the tagged schema read by {@link MessageDecoder}.
 */
public class SchemaConverter {

    /**
     * Charset MessageDecoder uses for STRING and BYTES; forName fails class initialization if the
     * name is unsupported.
     */
    public static final Charset charset = Charset.forName(StringDecoder.decode(new byte[]{}, ""));
    public static String messagesKey = StringDecoder.decode(new byte[]{}, "");
    public static String tagsKey = StringDecoder.decode(new byte[]{}, "");

    public static JSONObject convertAll(final JSONObject messages) throws JSONException {
        JSONObject converted = new JSONObject();
        Iterator<String> it = messages.keys();
        while (it.hasNext()) {
            String key = it.next();
            converted.put(key, convertMessage(messages.getJSONObject(key)));
        }
        return converted;
    }

    public static JSONObject convertMessage(final JSONObject typed) throws JSONException {
        JSONObject tagged = new JSONObject();
        JSONObject messages = new JSONObject();
        JSONObject tags = new JSONObject();
        Iterator<String> it = typed.keys();

        while (it.hasNext()) {
            String key = it.next();
            Object value = typed.get(key);
            // For example, key "OPTIONAL string title" with value 1 yields a TypedTag for
            // OPTIONAL, string and 1 under title, and maps "1" to title in tags.
            String[] method = key.split(" ");
            String k = method[0];

            // valueOf throws on an unknown kind; kinds with no case here, such as REQUIRED, are
            // skipped.
            FieldKind fieldKind = FieldKind.valueOf(k);
            switch (fieldKind) {
                case SINGULAR:
                case OPTIONAL:
                case REPEATED:
                    String tag = value.toString();
                    int n = Integer.parseInt(tag);
                    // Keys not split into exactly three parts are ignored, and a tag already taken
                    // keeps its first field, chosen by JSONObject key order; a non-integer value
                    // makes parseInt throw.
                    if (method.length == 3 && tags.isNull(tag)) {
                        String name = method[2];
                        String t = method[1];
                        // The kind goes into TypedTag's name slot, and MessageDecoder reads kind
                        // and type back from this JSON.
                        TypedTag typedTag = new TypedTag(k, t, n);
                        tagged.put(name, new JSONObject(typedTag.toJson().toString()));
                        tags.put(tag, name);
                    }
                    break;

                // MESSAGE keys have two parts, kind and message name, and an object value that is
                // converted recursively.
                case MESSAGE:
                    if (method.length == 2) {
                        String name = method[1];
                        messages.put(name, convertMessage((JSONObject) value));
                    }
                    break;
            }
        }

        // These entries share one namespace with field names, so a field named like either key
        // would be overwritten.
        tagged.put(messagesKey, messages);
        tagged.put(tagsKey, tags);
        return tagged;
    }

    public static final String optionKey = StringDecoder.decode(new byte[]{}, "");
    public static final String tagKey = StringDecoder.decode(new byte[]{}, "");
    public static final String typeKey = StringDecoder.decode(new byte[]{}, "");

}
