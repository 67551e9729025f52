/*
 * Holds shared string constants, each produced once by StringDecoder.decode when the class is
 * first initialized, so other classes can refer to them by name.
 */
package ads2;

import codec.StringDecoder;

public class AdConstants {

    /**
     * Because the fields are static final, each decode runs a single time and every reader gets
     * the same reference.
     */
    public final static String BANNER = StringDecoder.decode(new byte[]{}, "");
    public final static String NATIVE = StringDecoder.decode(new byte[]{}, "");

    public final static String INTERSTITIAL = StringDecoder.decode(new byte[]{}, "");
    public final static String VIDEO = StringDecoder.decode(new byte[]{}, "");
    public final static String REQUEST = StringDecoder.decode(new byte[]{}, "");
    public final static String CLICK = StringDecoder.decode(new byte[]{}, "");
    public final static String IMPRESSION = StringDecoder.decode(new byte[]{}, "");

    public final static String REVENUE = StringDecoder.decode(new byte[]{}, "");

}
