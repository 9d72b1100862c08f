package com.privoto.def.sdk.code.ui;

import com.privoto.def.sdk.code.account.OneKeyRegisterView;

/**
 * Pushes the one-key registration view when it reports ready, then starts a DialogShowTask one
 * second later on the login activity's handler.
 */
final class RegisterDialogCallback implements DialogReadyCallback {
    
    private final OneKeyRegisterView dialog;
    
    final LoginClickListener listener;
    
    RegisterDialogCallback(LoginClickListener clickListener, OneKeyRegisterView d) {
        this.listener = clickListener;
        this.dialog = d;
    }
    
    @Override
    public final void onReady() {
        // The view is pushed first so it is on screen before the delayed task runs.
        this.listener.activity.pushView(this.dialog.getRootView());
        this.listener.activity.handler.postDelayed(new DialogShowTask(this), 1000);
    }
    
}
