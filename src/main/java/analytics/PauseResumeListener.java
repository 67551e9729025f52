/*
 * Implementations receive events through sendEvent and changes in the app's lifecycle and enabled
 * state through the other methods.
 */
package analytics;

import app.callback.Payload;

/** The analytics backend, as {@link Analytics} drives it. */
public interface PauseResumeListener {

    void sendEvent(String method, Payload payload, boolean immediate);

    void onAdViewed();

    void onStop();

    void setEnabled(boolean enabled);

    void onResume();

    void onPause();

    void onReset();
}
