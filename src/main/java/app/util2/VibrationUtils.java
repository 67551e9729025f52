/*
 * Runs single and patterned vibrations through the system Vibrator, using VibrationEffect on API
 * 26 and later and the older calls below it. Each method does nothing when the device has no
 * vibrator.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** Vibrations the game asks for. */
public class VibrationUtils {

    private static Vibrator vibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** One vibration of {@code millis} ms at {@code amplitude} (1-255, or -1 for the default). */
    public static void vibrateOneShot(Context context, int millis, int amplitude) {
        Vibrator v = vibrator(context);
        if (v == null || !v.hasVibrator()) return;
        // Below API 26 the amplitude is not used, and the vibration runs at the device's own
        // strength.
        if (Build.VERSION.SDK_INT >= 26) v.vibrate(VibrationEffect.createOneShot(millis, amplitude));
        else v.vibrate(millis);
    }

    /** A pattern of off/on timings in ms ("t1,t2,..."), repeated from index {@code repeat} (-1: once). */
    public static void vibrateWaveform(Context context, String timings, int repeat) {
        Vibrator v = vibrator(context);
        if (v == null || !v.hasVibrator() || timings == null) return;
        String[] parts = timings.split(",");
        long[] pattern = new long[parts.length];
        try {
            // For example "0, 200, 100, 300" gives a wait of 0, then 200 ms on, 100 ms off and 300
            // ms on; an empty or non-numeric entry ends the whole call with no vibration.
            for (int i = 0; i < parts.length; i++) pattern[i] = Long.parseLong(parts[i].trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) v.vibrate(VibrationEffect.createWaveform(pattern, repeat));
        else v.vibrate(pattern, repeat);
    }

    public static void cancel(Context context) {
        Vibrator v = vibrator(context);
        if (v != null) v.cancel();
    }
}
