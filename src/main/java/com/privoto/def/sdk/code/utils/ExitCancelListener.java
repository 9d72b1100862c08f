/*
 * Tapping cancel on the exit overlay calls getInstance to rebuild the floating button, then
 * removes the overlay; a fresh instance's constructor already removes it.
 */
package com.privoto.def.sdk.code.utils;

import android.view.View;

final class ExitCancelListener implements View.OnClickListener {

    ExitCancelListener(){

    }

    @Override
    public void onClick(View view) {
        FloatManager.getInstance(FloatManager.appContext);
        FloatManager.removeExitView();
    }
}
