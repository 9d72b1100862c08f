/*
 * Applies download updates to the dialog's views on the handler's thread. A message whose what
 * value matches none of the three status constants is treated as a percentage, so 42 shows "42%"
 * and sets the progress bar to 42.
 */
package com.privoto.def.sdk.code.utils;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {

    private UpdateDialog dialog;

    UpdateHandler(UpdateDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == DownloadBinder.STATUS_READY) {
            UpdateDialog.showPercent(dialog, true);
        } else if (msg.what == DownloadBinder.STATUS_PAUSE) {
            UpdateDialog.showPercent(dialog, false);
        } else if (msg.what == DownloadBinder.STATUS_COMPLETE) {
            // Relabels cancel as install, matching UpdateClickListener's install branch once the
            // status is complete.
            dialog.cancelText.setText("马上安装");
        } else {
            dialog.percentText.setText(msg.what + "%");
            dialog.progressBar.setProgress(msg.what); //更新进度条
        }
    }
}
