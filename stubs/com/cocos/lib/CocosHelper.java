/* Stand-in for the Cocos Creator engine's helper (the engine is not rebuilt here): the game thread is the main looper. */
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {

    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
