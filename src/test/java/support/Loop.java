/*
 * Used by every test here to wait for asynchronous results.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, 10 ms of its clock at a time, until a condition holds (loopback servers answer from other threads); 5 s at most. */
public final class Loop {

    private Loop() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        // Each pass advances the main looper's clock by 10 ms and sleeps 10 ms of real time. After
        // 500 passes it returns without failing, so callers must assert afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
