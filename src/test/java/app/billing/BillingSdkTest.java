/*
 * Drives BillingSdk against the test BillingClient, whose offered products, bought flags and
 * consumed and acknowledged lists are set and read directly. Before each test, connect() resets
 * that client and offers two products. It then initializes BillingSdk with an activity and a
 * Recorder, queries three ids (one of them not offered) and idles the main looper. That way the
 * asynchronous setup and query callbacks have reached the Recorder before the test body runs.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingSdkTest {

    /**
     * onPurchased and onSubscribed both append to the same list, so a test sees that a purchase
     * was delivered but not by which path.
     */
    static class Recorder implements BillingListener {
        int ready;
        final List<String> purchased = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();

        public void onReady() { ready++; }
        public void onPurchased(String purchase, String signature) { purchased.add(purchase); }
        public void onSubscribed(String purchase) { purchased.add(purchase); }
        public void onResponseCode(int responseCode) { codes.add(responseCode); }
    }

    private final Recorder game = new Recorder();

    /**
     * Billing callbacks are posted to the main looper, so every BillingSdk call here is followed
     * by idle() before asserting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void connect() {
        BillingClient.reset();
        BillingClient.offerProduct("gems", "$0.99", 990000, "USD");
        BillingClient.offerProduct("coins", "$1.99", 1990000, "USD");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingSdk.initialize(activity, game);
        BillingSdk.queryProducts(new String[]{"gems", "coins", "not-offered"}, null);
        idle();
    }

    @Test
    public void setUpHandsOnThePricesOfTheQueriedProducts() {
        assertTrue(BillingSdk.isBillingInitSuccess());
        assertEquals(1, game.ready);
        assertEquals("$0.99", BillingSdk.getPrice("gems"));
        assertEquals(1990000, BillingSdk.getPriceAmountMicros("coins"));
        assertEquals("USD", BillingSdk.getLocalizedPrice("coins"));
        // An id the store did not return yields an empty price string rather than null.
        assertEquals("", BillingSdk.getPrice("not-offered"));
    }

    @Test
    public void onlyAPaidPurchaseIsDeliveredAndThenSettledWithTheStore() {
        // coins was offered but not marked bought, so the flow delivers nothing and the first
        // recorded response code is 1.
        BillingSdk.launchBillingFlow("coins");
        idle();
        assertTrue("unpaid: nothing delivered", game.purchased.isEmpty());
        assertEquals(Integer.valueOf(1), game.codes.get(0));

        // setBought marks gems as paid, so this second flow delivers exactly one purchase whose
        // string contains the quoted product id.
        BillingClient.setBought("gems");
        BillingSdk.launchBillingFlow("gems");
        idle();
        assertEquals(1, game.purchased.size());
        assertTrue(game.purchased.get(0).contains("\"gems\""));
        // Both product types are queried under the same hidden type name, so the store's answer
        // decides nothing here: what counts is that the purchase is settled once.
        assertEquals(1, BillingClient.consumed.size() + BillingClient.acknowledged.size());

        // After release, isBillingInitSuccess is false, so BillingSdk has to be initialized again
        // before further use.
        BillingSdk.release(null);
        assertFalse(BillingSdk.isBillingInitSuccess());
    }

    @Test
    public void restoreHandsOnThePurchaseHistory() {
        // restorePurchases reads the purchase history, so a purchase added straight to the client
        // reaches the listener without a billing flow, and every delivered purchase must be coins.
        BillingClient.addPurchase("coins");
        BillingSdk.restorePurchases();
        idle();
        assertFalse(game.purchased.isEmpty());
        for (String p : game.purchased) assertTrue(p.contains("\"coins\""));
    }
}
