/*
 * Confirming the logout prompt removes the overlay and then asks SdkManager to log out; no
 * floating button is rebuilt here.
 */
package com.privoto.def.sdk.code.utils;

import android.view.View;

import com.privoto.def.sdk.code.SdkManager;

final class LogoutConfirmListener implements View.OnClickListener {

    LogoutConfirmListener(FloatManager floatManager){

    }

    @Override
    public void onClick(View view) {
        FloatManager.removeExitView();
        SdkManager.getInstance().logout();
    }
}
