/*
 * Checks that FrequencyCapper enforces two caps through a small subclass that only records
 * impressions and always reports ready. The session count belongs to one instance. The total count
 * for a unit id carries over to a later instance with the same id, and reset clears it.
 */
package ads.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrequencyCapperTest {

    /**
     * Overrides requestLoad and isReady as no-ops so that only the counting is exercised, and
     * shown() exposes the protected impression recording.
     */
    static class Item extends FrequencyCapper {
        Item(String unitId) {
            super(RuntimeEnvironment.getApplication(), unitId);
        }

        void shown() {
            recordImpression();
        }

        @Override
        public void requestLoad(String posId) {
        }

        @Override
        public boolean isReady() {
            return true;
        }
    }

    @Test
    public void refusesPastTheSessionCapAndKeepsTheTotalAcrossInstances() {
        Item item = new Item("unit-a");
        item.setMaxSession(2);
        item.setMaxTotal(3);
        item.shown();
        assertTrue(item.canShow());
        item.shown();
        assertFalse("session cap", item.canShow());

        // Trace: two impressions so far against a total cap of 3, so one more is allowed and
        // isNearLimit holds. The third impression then reaches the total cap, although this
        // instance's session count is only 1.
        Item later = new Item("unit-a");
        later.setMaxSession(2);
        later.setMaxTotal(3);
        assertTrue("a new session starts at zero", later.canShow());
        assertTrue(later.isNearLimit());
        later.shown();
        assertFalse("total cap across instances", later.canShow());
        later.reset();
        assertTrue(later.canShow());
    }
}
