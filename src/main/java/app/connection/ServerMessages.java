/*
 * Holds three server message texts as constants, each produced by StringDecoder once when the
 * class is first loaded.
 */
package app.connection;

import codec.StringDecoder;

public class ServerMessages {
    public static final String RELOGIN_DELAY_MESSAGE = StringDecoder.decode(new byte[]{}, "");
    public static final String CFC_MISMATCH_MESSAGE = StringDecoder.decode(new byte[]{}, "");
    public static final String UPDATE_REQUIRED_MESSAGE = StringDecoder.decode(new byte[]{}, "");
}
