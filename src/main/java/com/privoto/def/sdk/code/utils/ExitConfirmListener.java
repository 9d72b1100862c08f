/*
 * Tapping confirm on the exit overlay only removes the overlay, so the already torn-down floating
 * button stays gone until getInstance is called again.
 */
package com.privoto.def.sdk.code.utils;

import android.view.View;

final class ExitConfirmListener implements View.OnClickListener {

    ExitConfirmListener(){

    }

    @Override
    public void onClick(View view) {
        FloatManager.removeExitView();
    }
}
