/*
 * Runs Analytics against the Umeng and install-referrer classes on the test classpath, whose
 * recorded events and connection counters the assertions read. freshStart uses reflection to clear
 * Analytics' backend, SessionTracker's init flag and InstallReferrerManager's handled flag, and it
 * empties the recorded events, so each test starts as if the app had just launched. Each test
 * idles the main looper before asserting so that handler-posted work has run.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import app.analytics.SessionTracker;
import app.connection.AltSession;
import app.referrer.InstallReferrerManager;
import support.Loop;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a private static field by reflection, passing a null receiver because the field is
     * static. A renamed field makes getDeclaredField throw, which fails every test here.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Before
    public void freshStart() throws Exception {
        setStatic(Analytics.class, "backend", null);
        setStatic(SessionTracker.class, "isInit", false);
        setStatic(InstallReferrerManager.class, "referrerHandled", false);
        MobclickAgent.events.clear();
    }

    @Test
    public void sessionDurationReachesUmengWhenTheAppGoesToTheBackground() {
        Analytics.init(app);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        int before = MobclickAgent.events.size();
        // Pausing and stopping the only activity sends the app to the background, which triggers
        // the session report. Idling the main looper runs anything posted before the events are
        // read.
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();

        MobclickAgent.Event sessionEnd = null;
        // Only events recorded after the activity was set up are searched, and the test counts any
        // event with a value of zero or more as a reported duration.
        for (MobclickAgent.Event e : MobclickAgent.events.subList(before, MobclickAgent.events.size())) {
            if (e.value >= 0) sessionEnd = e;
        }
        assertTrue("a session's duration was reported", sessionEnd != null);
    }

    @Test
    public void theStoreReferrerIsRetriedReportedAndStored() throws Exception {
        // The start's failed connection stores the hosts' weights under the same hidden pref key.
        Loop.until(() -> AltSession.getManager().currentAction() == AltSession.ActionType.FAILED);
        Analytics.init(app);
        InstallReferrerClient.setStoreAnswer(new ReferrerDetails("utm_source=loopback", 10, 20));
        // One dropped connection is scripted before the store answers, so the manager has to
        // connect again. That makes two connections in total, which the assertion on connections +
        // 2 checks.
        InstallReferrerClient.disconnectNext(1);
        int connections = InstallReferrerClient.connections;
        int eventsBefore = MobclickAgent.events.size();

        InstallReferrerManager.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("a dropped connection is tried again", connections + 2, InstallReferrerClient.connections);
        assertEquals("utm_source=loopback", InstallReferrerManager.getInstance().getInstallReferrer());
        assertTrue("its parameters were reported", MobclickAgent.events.size() > eventsBefore);
    }
}
