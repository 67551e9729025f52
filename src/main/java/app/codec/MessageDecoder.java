/*
 * Decodes a protobuf-style byte array into a JSONObject by walking a tagged schema of the kind
 * SchemaConverter builds. decode wraps the bytes and resets the cursor. decodeFields then loops:
 * readTagHeader reads a varint header, a lookup object in the schema maps the field number to a
 * field name, and decodeValue or decodeRepeated reads the value by the field's type, recursing
 * into decodeFields for nested messages. The fields buffer and offset form one shared cursor that
 * every read moves in step, and nested calls continue from it, so calls on one instance must not
 * overlap.
 */
package app.codec;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.errors.CryptoException;
import codec.StringDecoder;
import app.util.StringUtils;

public class MessageDecoder {

    /**
     * Root schema mapping message names to tagged definitions; decode returns null while it is
     * unset.
     */
    private JSONObject schema;
    private ByteBuffer buffer;
    /**
     * Count of bytes consumed so far, kept equal to the buffer's position so it can be compared
     * with the absolute end bounds.
     */
    private int offset;

    public MessageDecoder() {}

    public MessageDecoder(JSONObject schema) {
        this.schema = schema;
    }

    public JSONObject getSchema() {
        return schema;
    }

    public void setSchema(JSONObject schema) {
        this.schema = schema;
    }

    /**
     * Returns the decoded message as a JSON string. An empty name or null data raises
     * CryptoException, a null schema returns null after the cursor is reset, and a messageName
     * missing from the schema makes getJSONObject throw JSONException.
     */
    public String decode(String messageName, byte[] data) throws CryptoException, JSONException {
        if (StringUtils.isEmpty(messageName) || data == null) {
            throw new CryptoException(StringDecoder.decode(new byte[]{}, "") + messageName);
        }

        buffer = ByteBuffer.wrap(data);
        offset = 0;
        if (schema != null) {
            JSONObject m = schema.getJSONObject(messageName);
            // The whole array is one message, so decoding stops at data.length.
            return decodeFields(new JSONObject(), m, data.length).toString();
        }
        return null;
    }

    private JSONObject decodeFields(final JSONObject message, JSONObject schema, int end)
            throws JSONException {
        // end is absolute: data.length at the top level, or the cursor plus the declared body
        // length for a nested message.
        while (offset < end) {
            final JSONObject key = readTagHeader();
            JSONObject tagList = schema.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            int tag = key.getInt(StringDecoder.decode(new byte[]{}, ""));
            key.getInt(StringDecoder.decode(new byte[]{}, ""));
            // Field numbers are looked up as strings; a number absent from the lookup makes
            // getString throw JSONException, so an unknown field ends the decode instead of being
            // skipped.
            String name = tagList.getString("" + tag);
            JSONObject fieldType = schema.getJSONObject(name);
            String f = fieldType.getString(StringDecoder.decode(new byte[]{}, ""));
            String t = fieldType.getString(StringDecoder.decode(new byte[]{}, ""));
            // valueOf throws IllegalArgumentException for a kind string that is not a FieldKind
            // constant.
            FieldKind kind = FieldKind.valueOf(f);
            switch (kind) {
                case REQUIRED:
                case OPTIONAL:
                case SINGULAR:
                    // A singular field seen twice keeps its last value, since put replaces the
                    // earlier one.
                    message.put(name, decodeValue(t, schema));
                    break;
                case REPEATED:
                    // The first occurrence creates the array; later occurrences of the same field
                    // append to it.
                    if (message.isNull(name)) {
                        message.put(name, new JSONArray());
                    }
                    JSONArray a = message.getJSONArray(name);
                    decodeRepeated(a, t, schema);
                    break;
                default:
                    break;
            }
        }
        return message;
    }

    /**
     * Peeks four raw bytes without moving the cursor and reports whether their field number has no
     * entry in the tag lookup of the top-level schema rather than a nested one.
     */
    private boolean isFieldAbsent() throws JSONException {
        JSONObject schemaTags = schema.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
        int number = peekFixedKey().getInt(StringDecoder.decode(new byte[]{}, ""));
        return schemaTags.isNull("" + number);
    }

    /**
     * Splits a varint header into its low three bits and the remaining field number; for example
     * 0x12 (18) gives 2 and 18 >> 3 = 2.
     */
    private JSONObject readTagHeader() throws JSONException {
        int i = (int) readVarint();
        final JSONObject key = new JSONObject();
        key.put(StringDecoder.decode(new byte[]{}, ""), i & 0x07);
        key.put(StringDecoder.decode(new byte[]{}, ""), i >> 3);
        return key;
    }

    /**
     * Same split as readTagHeader, but taken from four fixed bytes via ByteConverter, and the
     * cursor moves past them.
     */
    private JSONObject readFixedKey() throws JSONException {
        int i = ByteConverter.bytesToInt(readInt32Bytes(false));
        final JSONObject key = new JSONObject();
        key.put(StringDecoder.decode(new byte[]{}, ""), i & 0x07);
        key.put(StringDecoder.decode(new byte[]{}, ""), i >> 3);
        return key;
    }

    /**
     * Like readFixedKey, but offset and buffer position stay unchanged.
     */
    private JSONObject peekFixedKey() throws JSONException {
        int i = ByteConverter.bytesToInt(peekInt32Bytes());
        final JSONObject key = new JSONObject();
        key.put(StringDecoder.decode(new byte[]{}, ""), i & 0x07);
        key.put(StringDecoder.decode(new byte[]{}, ""), i >> 3);
        return key;
    }

    private Object decodeValue(String t, JSONObject schema) throws JSONException {

        // ScalarType values not listed below fall to the default branch, which treats t as a
        // nested message type.
        ScalarType scalar = ScalarType.fromName(StringDecoder.decode(new byte[]{}, "")+ t);
        switch (scalar) {

            case BOOL:
                // BOOL comes back as an unsigned byte value in an int, 0 or 1 for what writeBool
                // emits, rather than as a Boolean.
                return readByte() & 0xff;
            case INT32:
                // The cast keeps the low 32 bits, so a negative int32 written as a sign-extended
                // ten-byte varint, such as -1, returns to its negative value.
                return (int) readVarint();
            case UINT32:
            case INT64:
            case UINT64:
                // Returned unchanged as a long; a uint64 above Long.MAX_VALUE reads as negative.
                return readVarint();
            case SINT32:
            case SINT64: {
                long n = readVarint();
                // ZigZag decode: n = 3 gives 1 ^ -1 = -2, and n = 4 gives 2 ^ 0 = 2. Both widths
                // return a long.
                return (n >>> 1) ^ -(n & 1);
            }


            case FLOAT:
                // wrap leaves the buffer big-endian, so reverseBytes restores the little-endian
                // order that fixed32 uses. The relative getInt already moved the position, so
                // offset is advanced by hand to match.
                float f = Float.intBitsToFloat(Integer.reverseBytes(buffer.getInt()));
                offset = offset + 4;
                return f;
            case DOUBLE:
                double d = Double.longBitsToDouble(Long.reverseBytes(buffer.getLong()));
                offset = offset + 8;
                return d;



            case STRING:
            case BYTES: {
                // Length-prefixed: a varint size, then that many bytes decoded with
                // SchemaConverter.charset, so BYTES fields also come back as text. A size beyond
                // the remaining bytes makes get throw BufferUnderflowException.
                int size = (int) readVarint();
                byte[] data = new byte[size];
                buffer.get(data, 0, size);
                offset = offset + size;
                return new String(data, SchemaConverter.charset);
            }
            default:

                JSONObject m;
                // Nested message types live in a sub-object of the current schema; when it is
                // absent, an empty object is used so the lookup below yields null.
                if (schema.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                    m = new JSONObject();
                } else {
                    m = schema.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                }

                if (m.isNull(t)) {
                    return null;
                }

                JSONObject mt = m.getJSONObject(t);
                // Nested body: a varint byte length, then fields decoded until offset reaches the
                // position just after that body.
                int length = (int) readVarint();
                JSONObject msg = new JSONObject();
                decodeFields(msg, mt, offset + length);
                return msg;
        }

    }

    /**
     * Non-string types are read as a varint element count followed by that many values, for
     * example 03 then three varints; each STRING or BYTES occurrence adds exactly one element.
     */
    private void decodeRepeated(JSONArray a, String t, JSONObject schema) throws JSONException {
        ScalarType scalar = ScalarType.fromName(t);
        if (scalar != ScalarType.STRING && scalar != ScalarType.BYTES) {
            // Count-prefixed list of values.
            int length = (int) readVarint();
            for (int i = 0; i < length; i++) {
                a.put(decodeValue(t, schema));
            }
        } else {
            a.put(decodeValue(t, schema));
        }

    }

    /**
     * Every single-byte read passes through here, so offset and buffer position stay equal.
     */
    private byte readByte() {
        byte b = buffer.get();
        ++offset;
        return b;
    }

    /** Reads a base-128 varint, as the encoder writes lengths, counts, tags and integers. */
    private long readVarint() {
        long value = 0;
        byte b;
        int shift = 0;
        do {
            b = readByte();
            // Seven payload bits per byte, lowest group first; bytes 0x96 0x01 give 22 + (1 << 7)
            // = 150.
            value |= (long) (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    /**
     * Reads four bytes at the current offset; advances the offset only when not peeking.
     */
    private byte[] readInt32Bytes(boolean peek) {
        // The absolute getInt at localOffset does not move the buffer, so a peek leaves the cursor
        // alone, and only the non-peek path writes offset and position. The returned array holds
        // the four bytes in buffer order.
        ByteBuffer peeked = ByteBuffer.allocate(4);

        int localOffset = offset;

        peeked.putInt(buffer.getInt(localOffset));
        localOffset += 4;
        if (peek == false) {
            offset = localOffset;
            ((Buffer) buffer).position(localOffset);
        }
        ((Buffer) peeked).flip();
        return peeked.array();
    }

    private byte[] peekInt32Bytes() {
        return readInt32Bytes(true);
    }

}
