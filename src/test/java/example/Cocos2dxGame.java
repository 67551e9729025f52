/*
 * A Cocos2d-x activity that first runs the engine's own onCreate. It then makes a new FrameLayout
 * its content view and registers itself, a Cocos2dxJsBridge and that layout with ActivityTracker.
 * Events meant for the game then go through the Cocos2dx bridge.
 */
package example;

import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

import analytics2.ActivityTracker;
import game.bridge.Cocos2dxJsBridge;

/** The game engine's part for a Cocos2d-x game: its activity hands its bridge and ad container to the SDK. */
public class Cocos2dxGame extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        ActivityTracker.getInstance().initialize(this, new Cocos2dxJsBridge(), container);
    }
}
