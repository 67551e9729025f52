/*
 * Holds ad unit identifiers and app credentials as string constants, each produced by passing a
 * byte array and a string to StringDecoder.c, so no value appears as a plain literal.
 */
package ads;

import codec.StringDecoder;

public class AdUnitIds {

    // Max广告位ID
    public static final String maxBannerUnitId = StringDecoder.c(new byte[]{}, "");
    public static final String maxInterstitialUnitId = StringDecoder.c(new byte[]{}, "");
    public static final String maxRewardUnitId = StringDecoder.c(new byte[]{}, "");

    /**
     * AppId
     */
    public static final String topOnAppId = StringDecoder.c(new byte[]{}, "");
    /**
     * AppKey
     */
    public static final String topOnAppKey = StringDecoder.c(new byte[]{}, "");

    /**
     * 横幅
     */
    public static final String topOnBannerUnitId = StringDecoder.c(new byte[]{}, "");

    /**
     * 插屏
     */
    public static final String topOnInterstitialUnitId = StringDecoder.c(new byte[]{}, "");

    /**
     * 激励视频
     */
    public static final String topOnRewardUnitId = StringDecoder.c(new byte[]{}, "");

}
