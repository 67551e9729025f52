/*
 * Two public fields, filled in BillingClientWrapper.processPurchase from the billing globals and
 * the purchase.
 */
package analytics;

/** The channel and product of a purchase being processed. */
public class AnalyticsEventBuilder {
    public String channel;
    public String sku;
}
