// Stand-in for org.cocos2dx.lib.Cocos2dxGLSurfaceView, the cocos2d-x engine's GL view
// (the C++ engine and its renderer are not rebuilt here).
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The view the engine draws in; no renderer is attached, so no GL thread is started.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        // Only GLSurfaceView's constructor runs in this stub, while cocos2d-x's constructor also
        // requests GLES 2.
        super(context);
    }
}
