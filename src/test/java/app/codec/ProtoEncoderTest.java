/*
 * Checks ProtoEncoder's output against the protobuf wire format. The encoder appends every write
 * to one buffer, so the expected bytes are concatenated in call order.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ProtoEncoderTest {

    /**
     * Takes ints so that values above 0x7f can be listed without casts; each is cut to its low
     * eight bits.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void writesTheWireFormat() throws Exception {
        ProtoEncoder e = new ProtoEncoder();
        // Trace: 300 is 0b100101100. Its low seven bits are 0x2c, plus the continuation bit,
        // giving 0xac; 300 >> 7 = 2 follows as 0x02.
        e.writeUInt32(300);        // varint: ac 02
        e.writeSInt32(-2);         // zigzag 3
        e.writeSInt64(1);          // zigzag 2
        // A negative int32 is widened to 64 bits before varint encoding. That takes ten bytes:
        // nine carrying the continuation bit and a final 0x01.
        e.writeInt32(-1);          // sign-extended: ten bytes
        e.writeFixed32Value(1);    // little endian
        e.writeFixed64(0x0102030405060708L);
        e.writeBool(true);
        assertArrayEquals(bytes(0xac, 0x02, 0x03, 0x02,
                0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0x01,
                0x01, 0, 0, 0,
                0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01,
                0x01), e.toByteArray());
    }
}
