/*
 * Turns a byte array into text by reading it as UTF-8, for every hidden string; c is a second name
 * for decode, and the private constructor allows no instances.
 */
package codec;

import java.nio.charset.StandardCharsets;

/**
 * The one place the hidden strings pass through. It decodes nothing: the bytes are handed back
 * as they are, as text, and the key is not applied.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String c(byte[] data, String key) {
        return decode(data, key);
    }
}
