/*
 * A single static flag shared across the process, starting false.
 */
package analytics;

/** Flags the game sets for analytics reports. */
public class ReportFlags {
    public static boolean initialized = false;
}
