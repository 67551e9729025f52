package app.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import codec.StringDecoder;

/**
 * Protobuf-style wire encoding into an in-memory buffer.
 */
public final class ProtoEncoder {

    private ByteArrayOutputStream output = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return output.toByteArray();
    }

    /**
     * Write a {@code double} field to the stream.
     */
    public void writeDouble(double value) {
        writeRawFixed64(Double.doubleToRawLongBits(value));
    }

    /**
     * Write a {@code float} field to the stream.
     */
    public void writeFloat(float value) {
        writeRawFixed32(Float.floatToRawIntBits(value));
    }


    /**
     * Write an {@code int64} field to the stream.
     */
    public void writeInt64(long value) throws IOException {
        writeRawVarint64(value);
    }

    /**
     * Write a {@code uint64} field to the stream.
     */
    public void writeUInt64(long value) {
        writeRawVarint64(value);
    }

    /**
     * Write an {@code int32} field to the stream.
     */
    public void writeInt32(int value) {
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            // Must sign-extend.
            writeRawVarint64(value);
        }
    }

    /**
     * Write a {@code fixed64} field to the stream.
     */
    public void writeFixed64Checked(long value) throws IOException {
        writeRawFixed64(value);
    }

    /**
     * Write a {@code sfixed32} field to the stream.
     */
    public void writeSFixed32(int value) throws IOException {
        writeRawFixed32(value);
    }

    /**
     * Write a {@code bool} field to the stream.
     */
    public void writeBool(boolean value) throws IOException {
        writeByteValue(value ? 1 : 0);
    }

    /**
     * Write a {@code string} field to the stream.
     */
    public void writeString(String value) throws IOException {
        final byte[] bytes = value.getBytes(StringDecoder.decode(new byte[]{}, ""));
        writeRawVarint32(bytes.length);
        writeRawBytes(bytes);
    }

    /**
     * Write a {@code uint32} field to the stream.
     */
    public void writeUInt32(int value) throws IOException {
        writeRawVarint32(value);
    }

    /**
     * Write an enum field to the stream. Caller is responsible
     * for converting the enum value to its numeric value.
     */
    public void writeEnum(int value) throws IOException {
        writeInt32(value);
    }

    /**
     * Write an {@code fixed32} field to the stream.
     */
    public void writeFixed32Value(int value) throws IOException {
        writeRawFixed32(value);
    }

    /**
     * Write an {@code fixed64} field to the stream.
     */
    public void writeFixed64(long value) throws IOException {
        writeRawFixed64(value);
    }

    /**
     * Write an {@code sint32} field to the stream.
     */
    public void writeSInt32(int value) {
        writeRawVarint32(zigZag32(value));
    }

    /**
     * Write an {@code sint64} field to the stream.
     */
    public void writeSInt64(long value) throws IOException {
        writeRawVarint64(zigZag64(value));
    }



    // -----------------------------------------------------------------

    /**
     * Encode and write a raw byte to the buffer.
     */
    public void writeRawByte(final byte value) {
        output.write(value);
    }

    /**
     * Encode and write a int value as a byte.
     */
    public void writeByteValue(final int value) {
        writeRawByte((byte) value);
    }

    /**
     * Write an array of bytes.
     */
    public void writeRawBytes(final byte[] value) {
        writeRawBytesRange(value, 0, value.length);
    }

    /**
     * Write part of an array of bytes.
     */
    public void writeRawBytesRange(final byte[] value, final int offset, final int length) {
        output.write(value, offset, length);
    }

    /**
     * Encode and write a 32-bit integer.
     */
    public void writeRawVarint32(int value) {
        while (true) {
            if ((value & ~0x7F) == 0) {
                writeByteValue(value);
                return;
            } else {
                writeByteValue((value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    /**
     * Encode and write a 64-bit integer.
     */
    public void writeRawVarint64(long value) {
        while (true) {
            if ((value & ~0x7FL) == 0) {
                writeByteValue((int) value);
                return;
            } else {
                writeByteValue(((int) value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    public void writeRawFixed32(int v) {
        writeByteValue(v & 255);
        writeByteValue(v >> 8 & 255);
        writeByteValue(v >> 16 & 255);
        writeByteValue(v >> 24 & 255);
    }

    public void writeRawFixed64(long v) {
        writeByteValue((int) v & 255);
        writeByteValue((int) (v >> 8) & 255);
        writeByteValue((int) (v >> 16) & 255);
        writeByteValue((int) (v >> 24) & 255);
        writeByteValue((int) (v >> 32) & 255);
        writeByteValue((int) (v >> 40) & 255);
        writeByteValue((int) (v >> 48) & 255);
        writeByteValue((int) (v >> 56) & 255);
    }

    // -----------------------------------------------------------------


    /**
     * Encode a ZigZag-encoded 64-bit value.  ZigZag encodes signed integers
     * into values that can be efficiently encoded with varint.  (Otherwise,
     * negative values must be sign-extended to 64 bits to be varint encoded,
     * thus always taking 10 bytes on the wire.)
     *
     * @param n A signed 64-bit integer.
     * @return An unsigned 64-bit integer, stored in a signed int because
     * Java has no explicit unsigned support.
     */
    public static long zigZag64(final long n) {
        // Note:  the right-shift must be arithmetic
        return (n << 1) ^ (n >> 63);
    }

    /**
     * Compute the number of bytes that would be needed to encode a varint.
     * {@code value} is treated as unsigned, so it won't be sign-extended if
     * negative.
     */
    public static int varint64Size(final long value) {
        if ((value & (0xffffffffffffffffL << 7)) == 0) return 1;
        if ((value & (0xffffffffffffffffL << 14)) == 0) return 2;
        if ((value & (0xffffffffffffffffL << 21)) == 0) return 3;
        if ((value & (0xffffffffffffffffL << 28)) == 0) return 4;
        if ((value & (0xffffffffffffffffL << 35)) == 0) return 5;
        if ((value & (0xffffffffffffffffL << 42)) == 0) return 6;
        if ((value & (0xffffffffffffffffL << 49)) == 0) return 7;
        if ((value & (0xffffffffffffffffL << 56)) == 0) return 8;
        if ((value & (0xffffffffffffffffL << 63)) == 0) return 9;
        return 10;
    }

    /**
     * Encode a ZigZag-encoded 32-bit value.  ZigZag encodes signed integers
     * into values that can be efficiently encoded with varint.  (Otherwise,
     * negative values must be sign-extended to 64 bits to be varint encoded,
     * thus always taking 10 bytes on the wire.)
     *
     * @param n A signed 32-bit integer.
     * @return An unsigned 32-bit integer, stored in a signed int because
     * Java has no explicit unsigned support.
     */
    public static int zigZag32(final int n) {
        // Note:  the right-shift must be arithmetic
        return (n << 1) ^ (n >> 31);
    }

    /**
     * Compute the number of bytes that would be needed to encode a varint.
     */
    public static int varint32Size(final int value) {
        if ((value & (0xffffffff << 7)) == 0) return 1;
        if ((value & (0xffffffff << 14)) == 0) return 2;
        if ((value & (0xffffffff << 21)) == 0) return 3;
        if ((value & (0xffffffff << 28)) == 0) return 4;
        return 5;
    }

    public static final int fixed32Size = 4;
    public static final int fixed64Size = 8;

}
