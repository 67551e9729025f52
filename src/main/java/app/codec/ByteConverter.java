/*
 * Static converters between int or long values and byte arrays, each delegating to ByteUtil, whose
 * byte order and expected array lengths they inherit. Each Alt method calls the same ByteUtil
 * method as its plain counterpart, so the two return identical results.
 */
package app.codec;

import app.util.ByteUtil;

public class ByteConverter {

    public static byte[] intToBytes(int i) {
        return ByteUtil.intBytes(i);
    }

    public static int bytesToInt(byte[] bytes) {
        return ByteUtil.toInt(bytes);
    }

    public static byte[] intToBytesAlt(int int32) {
        return ByteUtil.intBytes(int32);
    }

    public static int bytesToIntAlt(byte[] bytes) {
        return ByteUtil.toInt(bytes);
    }

    public static byte[] longToBytes(long v) {
        return ByteUtil.longBytes(v);
    }

    public static long bytesToLong(byte[] bytes) {
        return ByteUtil.toLong(bytes);
    }

    public static byte[] longToBytesAlt(long int64) {
        return ByteUtil.longBytes(int64);
    }

    public static long bytesToLongAlt(byte[] bytes) {
        return ByteUtil.toLong(bytes);
    }

}
