// Stand-in for org.cocos2dx.lib.Cocos2dxActivity, the cocos2d-x engine's game Activity
// (the C++ engine is not rebuilt here). Only what com.norvavo.sg.privoto.sg uses.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * The engine's Activity: on create it shows the GL view that the game builds in onCreateView().
 */
public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view itself becomes the content, unlike cocos2d-x, which wraps it in a FrameLayout
        // and attaches a Cocos2dxRenderer.
        setContentView(onCreateView());
    }

    /**
     * The game's GL view, set as the Activity's content.
     */
    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }
}
