/*
 * Cancelling the logout prompt calls getInstance to rebuild the button that hideAll removed; a
 * freshly built instance already removes the overlay in its constructor.
 */
package com.privoto.def.sdk.code.utils;

import android.view.View;

final class LogoutCancelListener implements View.OnClickListener {

    LogoutCancelListener(FloatManager floatManager){

    }

    @Override
    public void onClick(View view) {
        FloatManager.getInstance(FloatManager.appContext);
        FloatManager.removeExitView();
    }
}
