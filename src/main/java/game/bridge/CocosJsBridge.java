package game.bridge;

import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import analytics2.AbstractLogger;
import analytics2.ActivityTracker;

public class CocosJsBridge extends AbstractLogger {
    private final String tag = av.a_2.c(new byte[]{}, "");
    @Override
    protected boolean log(String method, String json) {
        if(!ActivityTracker.getInstance().ready){
            Log.e(av.a_2.c(new byte[]{}, "") , av.a_2.c(new byte[]{}, ""));
            return false;
        }
        final String script = av.a_2.c(new byte[]{}, "")
                + method
                + av.a_2.c(new byte[]{}, "")
                + json
                + av.a_2.c(new byte[]{}, "");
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
