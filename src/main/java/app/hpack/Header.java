/*
 * Holds one header as a name/value pair of byte strings. String inputs are encoded as UTF-8 by
 * constructors that chain into the ByteString one, which also computes the pair's size. Equality
 * and hashing use only the name and value bytes.
 */
package app.hpack;

import okio.ByteString;
import codec.StringDecoder;
import okhttp3.internal.Util;

public final class Header {

    /**
     * Shared name constants, each built once at class load by decoding a string and encoding it as
     * UTF-8 bytes.
     */
    public static final ByteString headerName1 = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));
    public static final ByteString headerName2 = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));
    public static final ByteString headerName3 = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));
    public static final ByteString headerName4 = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));
    public static final ByteString headerName5 = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));
    public static final ByteString headerName6 = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));

    public final ByteString name;
    public final ByteString value;
    /**
     * Size charged for this pair: both byte lengths plus a fixed 32, so a 4-byte name with a
     * 3-byte value gives 39.
     */
    final int hpackSize;

    public Header(String name, String value) {
        this(ByteString.encodeUtf8(name), ByteString.encodeUtf8(value));
    }

    public Header(ByteString name, String value) {
        this(name, ByteString.encodeUtf8(value));
    }

    /**
     * Every constructor ends here, and neither argument may be null because both sizes are read.
     */
    public Header(ByteString name, ByteString value) {
        this.name = name;
        this.value = value;
        this.hpackSize = 32 + name.size() + value.size();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Header)) return false;
        Header header = (Header) other;
        return name.equals(header.name) && value.equals(header.value);
    }

    @Override
    public int hashCode() {
        // Seeded with 17*31=527 so both fields affect the result, which stays consistent with
        // equals because hpackSize is derived from them.
        return (527 + name.hashCode()) * 31 + value.hashCode();
    }

    @Override
    public String toString() {
        // Decodes the pattern on each call, then fills it with the name and then the value as
        // UTF-8 text.
        return Util.format(StringDecoder.decode(new byte[]{}, ""), name.utf8(), value.utf8());
    }
}
