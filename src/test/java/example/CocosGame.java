/*
 * A Cocos activity that registers itself with ActivityTracker in the same way as the Cocos2d-x
 * one. The container is kept in a public field so that tests can count the banner views added to
 * it. Activity results are passed on to ActivityTracker after the engine has handled them.
 */
package example;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cocos.lib.CocosActivity;

import analytics2.ActivityTracker;
import game.bridge.CocosJsBridge;

/** The game engine's part: a Cocos game's activity hands its bridge and ad container to the SDK. */
public class CocosGame extends CocosActivity {

    public FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initialize so the tracker receives the same layout that tests later
        // inspect.
        container = new FrameLayout(this);
        setContentView(container);
        ActivityTracker.getInstance().initialize(this, new CocosJsBridge(), container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so the engine handles the result first.
        ActivityTracker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
