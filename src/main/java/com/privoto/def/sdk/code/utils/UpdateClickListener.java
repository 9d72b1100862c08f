/*
 * Routes taps in the update dialog by matching the tapped view's id: start the download, dismiss,
 * cancel or install, pause, or resume. The cancel button doubles as install once the shared
 * LBApplication.STATUS equals DownloadBinder.STATUS_COMPLETE. Pause and resume swap the percentage
 * and pause views through showPercent and update the shared status.
 */
package com.privoto.def.sdk.code.utils;

import android.view.View;

import com.lb.sdk.LBApplication;
import com.lb.sdk.utils.AppUtil;

final class UpdateClickListener implements View.OnClickListener {

    private UpdateDialog dialog;

    UpdateClickListener(UpdateDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.updateNowText != null && dialog.updateNowText.getId() == v.getId()) {
            UpdateDialog.startDownloadService(dialog);
        } else if (dialog.sayAgainText != null && dialog.sayAgainText.getId() == v.getId()) {
            dialog.dismissDialog();
        } else if (dialog.cancelText != null && dialog.cancelText.getId() == v.getId()) {
            // Once the download is complete the cancel button installs the APK from a fixed path
            // instead of cancelling.
            if (LBApplication.STATUS == DownloadBinder.STATUS_COMPLETE) { // 下载完成
                AppUtil.installApk(dialog.context, "/sdcard/UpdateRelease.apk");
            } else {
                dialog.stopDownload();
                dialog.dismissDialog();
            }
        } else if (dialog.percentText != null && dialog.percentText.getId() == v.getId()) {
            // Tapping the percentage pauses only while the status is STATUS_READY; otherwise the
            // tap is ignored.
            if (LBApplication.STATUS == DownloadBinder.STATUS_READY) { // 下载中，点击暂停
                UpdateDialog.showPercent(dialog, false);
                DownloadBinder.setStatus(DownloadBinder.STATUS_PAUSE);
            }
        } else if (dialog.pauseText != null && dialog.pauseText.getId() == v.getId()) {
            // Resuming sets the status back to STATUS_READY even if no download controller is set.
            UpdateDialog.showPercent(dialog, true);
            UpdateDialog.resumeDownload(dialog);
        }
    }
}
