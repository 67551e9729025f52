/*
 * Routes process lifecycle events to AppsFlyerAppOpenAd. Only ON_START is acted on, and it calls
 * onStart. When a logger is passed, onStart runs only if approveCall allows it, which keeps it
 * from being called twice for one event.
 */
package com.appsflyer.ad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches lifecycle events to the receiver's annotated methods.
 */
public class AppsFlyerAppOpenAd_LifecycleAdapter implements GeneratedAdapter {
    final AppsFlyerAppOpenAd mReceiver;

    AppsFlyerAppOpenAd_LifecycleAdapter(AppsFlyerAppOpenAd receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The receiver has no method for every event, so the any-event pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall(p.a.b(new byte[]{}, ""), 1)) {
                mReceiver.onStart();
            }
            return;
        }
    }
}
