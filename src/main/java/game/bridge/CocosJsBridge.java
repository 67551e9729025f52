/*
 * Overrides only log from AbstractLogger, building the script the same way as Cocos2dxJsBridge but
 * checking for a CocosActivity and scheduling through CocosHelper.runOnGameThread.
 */
package game.bridge;

import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import analytics2.AbstractLogger;
import analytics2.ActivityTracker;

public class CocosJsBridge extends AbstractLogger {
    private final String tag = codec.StringDecoder.c(new byte[]{}, "");
    @Override
    protected boolean log(String method, String json) {
        if(!ActivityTracker.getInstance().ready){
            Log.e(codec.StringDecoder.c(new byte[]{}, "") , codec.StringDecoder.c(new byte[]{}, ""));
            return false;
        }
        final String script = codec.StringDecoder.c(new byte[]{}, "")
                + method
                + codec.StringDecoder.c(new byte[]{}, "")
                + escapeScript(json)
                + codec.StringDecoder.c(new byte[]{}, "");
        // Only the activity type is checked here; the runnable goes to the game thread through
        // CocosHelper rather than through the activity, and true means queued, not evaluated.
        if(ActivityTracker.getInstance().activity instanceof CocosActivity){
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(script);
                }
            });
            return true;
        }
        return false;
    }
}
