/* Stand-in for the Cocos Creator engine's activity (the engine is not rebuilt here): a plain Activity. */
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
