/*
 * Checks that ConfigBase.Config.merge overlays only the fields present in the update JSON. The
 * update parsed from scale and enabled keeps Integer.MIN_VALUE as its priority. After merging,
 * base still has priority 5, minRatio 0.25 and its tags, and it takes scale 2.0 and enabled true.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.GsonHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigBaseTest {

    @Test
    public void mergeKeepsUnsentFieldsAndTakesSentOnes() {
        ConfigBase.Config base = GsonHolder.gson().fromJson(
                "{\"tags\":[{\"id\":\"vip\",\"count\":2}],\"priority\":5,\"scale\":1.5,\"minRatio\":0.25}",
                ConfigBase.Config.class);
        assertEquals("vip", base.tags.get(0).id);
        assertTrue(base.tags.get(0).isValid());

        ConfigBase.Config update = GsonHolder.gson().fromJson("{\"scale\":2.0,\"enabled\":true}", ConfigBase.Config.class);
        assertEquals("defaults survive Gson", Integer.MIN_VALUE, update.priority);
        // A priority of Integer.MIN_VALUE in the update must leave the base's 5 in place, as the
        // assertion below shows.
        base.merge(update, null);

        assertEquals(5, base.priority);
        assertEquals(0.25f, base.minRatio, 0f);
        assertEquals("vip", base.tags.get(0).id);
        assertEquals(2.0f, base.scale, 0f);
        assertTrue(base.enabled);
    }
}
