/*
 * Two ad type constants, each obtained from StringDecoder.decode when the class initializes.
 */
package ads.base;

import codec.StringDecoder;

public class AdTypes {
    public static final String mediationType= StringDecoder.decode(new byte[]{}, "");
    public static final String miscType= StringDecoder.decode(new byte[]{}, "");
}
