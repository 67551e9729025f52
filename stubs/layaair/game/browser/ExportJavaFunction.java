/*
 * Stand-in for the LayaAir engine's bridge back to the game's JavaScript (the engine is not rebuilt
 * here): it keeps each answer that reaches "the game" and logs it.
 */
package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExportJavaFunction {

    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public static void CallBackToJS(Object callback, String method, Object value) {
        received.add(callback + " " + method + " " + value);
        Log.v("LayaAir", "to JS: " + callback + " " + method + " " + value);
    }
}
