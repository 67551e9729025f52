/*
 * Test Application that writes the sdk.useAltBackend flag into Robolectric's mutable package info
 * and then runs the inherited start, so the flag is already set when that start runs.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import app.hub.SdkApplication;

/** The program's start with the legacy backend chosen: the sdk.useAltBackend setting off. */
public class LegacyStart extends SdkApplication {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                .applicationInfo.metaData.putBoolean("sdk.useAltBackend", false);
        super.onCreate();
    }
}
