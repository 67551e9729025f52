/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge (the engine is not rebuilt here): it keeps each
 * script that reaches "the game" and logs it.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<>());

    public static void evalString(String script) {
        // Never run here; Cocos2d-x evaluates it as JavaScript.
        evaluated.add(script);
        Log.v("Cocos2d-x", "to JS: " + script);
    }
}
