/*
 * Reports revenue from an AppLovin MAX ad. trackMaxAdObject casts an untyped object to MaxAd and
 * passes it to trackMaxAd. trackMaxAd normalizes the ad's network name, sends a detailed revenue
 * value through Analytics, and then calls sendAdEvent. sendAdEvent builds one key from the revenue
 * source and ad type, passes it to h_2.cA, and then hands it to a static method found by
 * reflection. Each outbound call sits in its own try, so a failure in one does not stop the next.
 * No state is kept between calls apart from the log tag.
 */
package ads2;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.h_2;

import analytics.Analytics;
import com.appsflyer.SdkContext;
import codec.StringDecoder;

import java.lang.reflect.InvocationTargetException;

public class MaxAdReporter {

    /**
     * Tag for the error log written when a network name matches no case.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Switches on the hash code first and then confirms with equals, because different strings can
     * share a hash. A hash match whose equals fails breaks out to the shared fallback below. The
     * name must be non-null, since hashCode is called on it before anything else.
     */
    public static String normalizeNetworkName(String networkName) {
        // Known network names map to fixed names; anything else is logged and returned unchanged.
        switch (networkName.hashCode()) {
            case -2118473762:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -2101398755:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -2101048242:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1911674237:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1815097323:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1797095055:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1721428911:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1654014959:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1164953351:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -885611305:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -795510179:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -792031545:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -513187163:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2336756:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2390490:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2424269:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2581482:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 149942051:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 561774310:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 822154038:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 1214795319:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 1536087374:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 1553154373:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2015979731:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            default:
                break;
        }
        // Only names with no matching case reach this log, so an entry here marks a network the
        // table does not know. The raw name is still returned and used by both sinks.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + networkName);
        return networkName;
    }

    /**
     * Takes Object so callers without the MaxAd type can pass the ad. The cast throws
     * ClassCastException for any other type. A null passes the cast but then fails when trackMaxAd
     * reads its network name.
     */
    public static void trackMaxAdObject(String adFormat, String revenueSource, Object maxAdObject) {
        MaxAd ad = (MaxAd) maxAdObject;
        trackMaxAd(adFormat, revenueSource, ad);
    }

    public static void trackMaxAd(String adFormat, String revenueSource, MaxAd ad) {
        // The name is normalized once and reused, so the analytics call and the ad event always
        // see the same name.
        String normalizedNetworkName = normalizeNetworkName(ad.getNetworkName());
        // Revenue is ad.getRevenue() as MAX reports it, and the ad unit id is passed in two
        // positions of the argument list.
        Analytics.trackValueDetailed(StringDecoder.decode(new byte[]{}, ""),
                revenueSource, ad.getAdUnitId(), StringDecoder.decode(new byte[]{}, ""),
                adFormat, ad.getRevenue(), StringDecoder.decode(new byte[]{}, ""),
                ad.getAdUnitId(), normalizedNetworkName, ad.getNetworkPlacement());
        // sendAdEvent takes the revenue source before the ad format, the reverse of this method's
        // own parameter order.
        sendAdEvent(revenueSource, adFormat, normalizedNetworkName);
    }

    private static void sendAdEvent(String revenueSource, String adType, String normalizedNetworkName) {
        recordAdEvent(adType, revenueSource);
        // The key joins revenue source and ad type with a fixed separator: source "a" and type "b"
        // give "a", then the separator, then "b". The same key goes to both receivers below.
        String key = revenueSource + StringDecoder.decode(new byte[]{}, "") + adType;

        // A failure here is printed and swallowed, so the reflective call below still runs.
        try {
            h_2.cA(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The class and method are looked up by name at run time, so this compiles without
            // that class. If the class is absent, the exception is printed and the event is simply
            // not forwarded. The target must be static, since invoke gets a null receiver, and
            // must take (Context, String, String).
            Class<?> targetClass = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            targetClass.getMethod(StringDecoder.decode(new byte[]{}, ""),
                            Context.class, String.class, String.class)
                    .invoke(null, SdkContext.getContext(), key, normalizedNetworkName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void recordAdEvent(String adType, String revenueSource) {
    }
}
