/*
 * Turns a JSON string into protobuf-style wire bytes, guided by a schema held as a JSONObject that
 * maps message type names to per-field descriptions. encodeMessage looks up the type's field map,
 * parses the data, runs validateFields over the whole tree and only then streams fields into a
 * ProtoEncoder through writeFields. writeFields hands each value to writeValue or, for arrays, to
 * writeRepeated. Nested messages recurse back into writeFields with a fresh encoder so they can be
 * length-prefixed. The schema field is shared by every call and must be set before encoding.
 */
package app.codec;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core3.CryptoException;
import util.StringUtils;
import codec.StringDecoder;

public class JsonSchemaEncoder {

    /**
     * Maps each message type name to its field map; it stays null until a constructor or setSchema
     * supplies one, and encodeMessage reads it without a null check.
     */
    private JSONObject schema;

    /**
     * Leaves the schema null, so setSchema must run before encodeMessage.
     */
    public JsonSchemaEncoder() {

    }

    public JsonSchemaEncoder(final JSONObject schema) {
        this.schema = schema;
    }

    public JSONObject getSchema() {
        return schema;
    }

    public void setSchema(final JSONObject schema) {
        this.schema = schema;
    }

    /**
     * Returns objectData encoded as messageType. A null or empty argument, a type missing from the
     * schema, or data that fails validation raises CryptoException, whose message carries both
     * arguments. Malformed JSON raises JSONException from the JSONObject constructor.
     */
    public byte[] encodeMessage(final String messageType, final String objectData) throws CryptoException, JSONException {
        final ProtoEncoder encoder;
        final JSONObject typeSchema;
        final JSONObject json;

        if (StringUtils.isEmpty(messageType) || StringUtils.isEmpty(objectData)) {
            throw new CryptoException(StringDecoder.decode(new byte[]{}, "") + objectData
                    + StringDecoder.decode(new byte[]{}, "") + messageType);
        }

        // isNull is true both for a missing key and for a JSON null, so either one makes the type
        // unknown.
        if (this.schema.isNull(messageType)) {
            throw new CryptoException(StringDecoder.decode(new byte[]{}, "") + objectData
                    + StringDecoder.decode(new byte[]{}, "") + messageType);
        }

        typeSchema = this.schema.getJSONObject(messageType);

        json = new JSONObject(objectData);
        // Validation covers the whole object tree before any byte is written, so a failing nested
        // field never leaves a half-filled encoder behind.
        if (!validateFields(json, typeSchema)) {
            throw new CryptoException(StringDecoder.decode(new byte[]{}, "") + objectData
                    + StringDecoder.decode(new byte[]{}, "") + messageType);
        }

        encoder = new ProtoEncoder();
        if (typeSchema != null) {
            writeFields(encoder, typeSchema, json);
            return encoder.toByteArray();
        }
        return null;
    }

    /**
     * Walks the schema's fields, not the data's, so extra keys in the JSON pass unchecked. Returns
     * false at the first required field that is absent or null, or at the first nested object or
     * array element whose own fields fail, recursing once per nesting level. A null argument
     * throws CryptoException.
     */
    private boolean validateFields(final JSONObject json, final JSONObject typeSchema) throws CryptoException, JSONException {
        final Iterator<?> keys;
        FieldKind fieldKind;
        JSONObject fieldSchema;
        String fieldName;
        String fieldKindName;
        String fieldTypeName;
        JSONObject messageSchema;
        JSONObject enumSchema;

        if (json == null || typeSchema == null) {
            throw new CryptoException(StringDecoder.decode(new byte[]{}, "") + json
                    + StringDecoder.decode(new byte[]{}, "") + typeSchema);
        }

        keys = typeSchema.keys();
        while (keys.hasNext()) {
            fieldName = (String) keys.next();
            fieldSchema = typeSchema.getJSONObject(fieldName);
            // Fields whose description lacks this entry are skipped. Otherwise the kind and type
            // entries read next must exist, or getString throws JSONException.
            if (!fieldSchema.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                fieldKindName = fieldSchema.getString(StringDecoder.decode(new byte[]{}, ""));
                fieldTypeName = fieldSchema.getString(StringDecoder.decode(new byte[]{}, ""));
                // Absent sub-schema maps fall back to empty objects, so the later isNull lookups
                // simply report that there is no nested type.
                if (fieldSchema.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                    messageSchema = new JSONObject();
                } else {
                    messageSchema = fieldSchema.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                }
                if (fieldSchema.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                    enumSchema = new JSONObject();
                } else {
                    enumSchema = fieldSchema.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                }
                // valueOf throws IllegalArgumentException for a kind name that is not a FieldKind
                // constant.
                fieldKind = FieldKind.valueOf(fieldKindName);
                switch (fieldKind) {
                    // A required field that is present falls through so its nested content is
                    // checked as well.
                    case REQUIRED: {
                        if (json.isNull(fieldName)) {
                            return false;
                        }
                        // fall through to OPTIONAL
                    }
                    case OPTIONAL: {
                        if (!json.isNull(fieldName) && !json.isNull(fieldName)) {
                            // Only type names found in the nested schema map are treated as
                            // messages and recursed into; scalar fields need no further check.
                            if (!messageSchema.isNull(fieldTypeName) &&
                                    !validateFields(json.getJSONObject(fieldName), messageSchema.getJSONObject(fieldTypeName))) {
                                return false;
                            }
                        }
                        break;
                    }
                    // When the type is a nested message, each element must be a JSON object, or
                    // getJSONObject throws JSONException.
                    case REPEATED: {
                        if (!json.isNull(fieldName) && !messageSchema.isNull(fieldTypeName)) {
                            JSONArray array = json.getJSONArray(fieldName);
                            for (int i = 0; i < array.length(); i++) {
                                if (!validateFields(array.getJSONObject(i), messageSchema.getJSONObject(fieldTypeName))) {
                                    return false;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Iterates the data's keys rather than the schema's. Output order therefore follows the
     * JSONObject's key iteration, not tag order, and keys without a schema entry are dropped. Each
     * singular field emits its tag and then its value; arrays go to writeRepeated.
     */
    private void writeFields(final ProtoEncoder protoEncoder, final JSONObject schema, final JSONObject json) throws JSONException {
        FieldKind fieldKind;
        JSONObject fieldSchema;
        Iterator<?> keys;
        String fieldName;
        Object objectValue;
        String fieldTypeName;
        int fieldTag;

        keys = json.keys();
        while (keys.hasNext()) {
            fieldName = (String) keys.next();
            if (schema.isNull(fieldName)) {
                continue;
            }
            objectValue = json.get(fieldName);
            fieldSchema = schema.getJSONObject(fieldName);

            // Kind, type name and field number all come from the field's schema entry, and a
            // missing entry throws JSONException.
            fieldKind = FieldKind.valueOf(fieldSchema.getString(StringDecoder.decode(new byte[]{}, "")));
            fieldTypeName = fieldSchema.getString(StringDecoder.decode(new byte[]{}, ""));
            fieldTag = fieldSchema.getInt(StringDecoder.decode(new byte[]{}, ""));
            switch (fieldKind) {
                case REQUIRED:
                case OPTIONAL: {
                    protoEncoder.writeInt32(makeTag(fieldTypeName, fieldTag));
                    writeValue(objectValue, fieldTypeName, protoEncoder, schema);
                    break;
                }
                case REPEATED: {
                    // An empty array writes nothing, not even a tag. objectValue must be a
                    // JSONArray, or the cast throws ClassCastException.
                    if (objectValue != null && ((JSONArray) objectValue).length() > 0) {
                        writeRepeated((JSONArray) objectValue, fieldSchema, protoEncoder, schema);
                    }
                    break;
                }
            }
        }
    }

    /**
     * String and bytes elements each get their own tag and length prefix. Every other type is
     * written as one tag, then the element count, then the values back to back. For example, int32
     * values 1, 2, 3 give the tag, then 3, then 1, 2 and 3.
     */
    private void writeRepeated(final JSONArray values, final JSONObject fieldSchema, final ProtoEncoder protoEncoder, final JSONObject schema) throws JSONException {
        final String fieldTypeName;
        final int fieldTag;

        fieldTypeName = fieldSchema.getString(StringDecoder.decode(new byte[]{}, ""));
        fieldTag = fieldSchema.getInt(StringDecoder.decode(new byte[]{}, ""));

        if (ScalarType.fromName(fieldTypeName) == ScalarType.STRING ||
                ScalarType.fromName(fieldTypeName) == ScalarType.BYTES) {
            for (int i = 0; i < values.length(); i++) {
                protoEncoder.writeInt32(makeTag(fieldTypeName, fieldTag));
                writeValue(values.get(i), fieldTypeName, protoEncoder, schema);

            }
        } else {
            protoEncoder.writeInt32(makeTag(fieldTypeName, fieldTag));
            protoEncoder.writeInt32(values.length());
            for (int i = 0; i < values.length(); i++) {
                writeValue(values.get(i), fieldTypeName, protoEncoder, schema);
            }
        }
    }

    private void writeValue(final Object obj, final String fieldTypeName, final ProtoEncoder protoEncoder, final JSONObject schema) throws JSONException {
        ProtoEncoder valueEncoder;
        JSONObject messageSchema;

        // The type name gets a decoded prefix before lookup. Any result other than the listed
        // scalar types reaches the default branch, which encodes a nested message.
        switch (ScalarType.fromName(StringDecoder.decode(new byte[]{}, "") + fieldTypeName)) {
            case SINT32: {
                protoEncoder.writeSInt32(Integer.parseInt(obj.toString()));
                break;
            }
            case SINT64: {
                protoEncoder.writeRawVarint64(ProtoEncoder.zigZag64(Long.parseLong(obj.toString())));
                break;
            }
            case INT32: {
                protoEncoder.writeInt32(Integer.parseInt(obj.toString()));
                break;
            }
            // These are parsed as long, so a uint32 above Integer.MAX_VALUE, such as 4000000000,
            // still parses.
            case UINT32:
            case INT64:
            case UINT64: {
                protoEncoder.writeRawVarint64(Long.parseLong(obj.toString()));
                break;
            }
            case BOOL: {
                // parseBoolean is true only for the text true in any letter case; anything else,
                // including 1, writes 0.
                protoEncoder.writeByteValue(Boolean.parseBoolean(obj.toString()) ? 1 : 0);
                break;
            }
            case DOUBLE: {
                protoEncoder.writeDouble(Double.parseDouble(obj.toString()));
                break;
            }
            case FLOAT: {
                protoEncoder.writeFloat(Float.parseFloat(obj.toString()));
                break;
            }
            case STRING:
            case BYTES: {
                // The length prefix counts encoded bytes, not characters.
                byte[] bytes = obj.toString().getBytes(SchemaConverter.utf8);
                protoEncoder.writeInt32(bytes.length);
                protoEncoder.writeRawBytes(bytes);
                break;
            }
            default: {
                // The nested-message map is looked up in the field map passed in, with an empty
                // fallback, so a type name listed in neither place writes no value bytes.
                if (schema.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                    messageSchema = new JSONObject();
                } else {
                    messageSchema = schema.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                }
                if (!messageSchema.isNull(fieldTypeName)) {
                    // The nested object is encoded into its own encoder first because its byte
                    // length has to be written before its content.
                    valueEncoder = new ProtoEncoder();
                    writeFields(valueEncoder, messageSchema.getJSONObject(fieldTypeName), (JSONObject) obj);
                    byte[] bytes = valueEncoder.toByteArray();
                    protoEncoder.writeInt32(bytes.length);
                    protoEncoder.writeRawBytes(bytes);
                }

            }
        }
    }

    /**
     * Packs the field number above the three low bits that hold the type's value: field 3 with a
     * value of 2 gives 3 << 3 | 2 = 26.
     */
    private int makeTag(final String fieldTypeName, final int fieldTag) {
        return fieldTag << 3 | ScalarType.fromName(StringDecoder.decode(new byte[]{}, "") + fieldTypeName).getValue();
    }
}
