/*
 * Three string constants for network and attribution-time entries, each computed once by
 * StringDecoder when the class initializes.
 */
package app.core2;

import codec.StringDecoder;

public class AdjustKeys {
    public static final String adjustNoOrganicNetworkKey = StringDecoder.decode(new byte[]{}, "");
    public static final String adjustNetworkKey = StringDecoder.decode(new byte[]{}, "");
    public static final String adjustAttributionTimeKey = StringDecoder.decode(new byte[]{}, "");
}
