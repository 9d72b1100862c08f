/*
 * When called back, rebuilds the floating button if a user is logged in, no overlay is attached
 * and the app's task is on top; getInstance does nothing if an instance already exists.
 */
package com.privoto.def.sdk.code.utils;

import com.privoto.def.sdk.code.LBAppService;

public class FloatTaskListener {

    final FloatManager floatManager;

    FloatTaskListener(FloatManager floatManager) {
        this.floatManager = floatManager;
    }

    public void onForeground() {
        if (LBAppService.isLogin && FloatManager.exitView == null) {
            if (FloatManager.isAppForeground()) {
                FloatManager.getInstance(FloatManager.appContext);
            }
        }
    }
}
