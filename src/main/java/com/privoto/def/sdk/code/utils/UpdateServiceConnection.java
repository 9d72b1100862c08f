/*
 * Links UpdateDialog to the download service. On connect it stores the binder in the dialog, hands
 * it the URL, progress listener and UI handler, resets the shared status and starts downloading;
 * on disconnect it clears the flag and the binder.
 */
package com.privoto.def.sdk.code.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 绑定下载服务：连接后设置下载地址、进度监听和界面 Handler，并开始下载
 */
final class UpdateServiceConnection implements ServiceConnection {

    private UpdateDialog dialog;

    UpdateServiceConnection(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Assumes the bound service returns a DownloadBinder in this process.
        dialog.downloadController = (DownloadBinder) service;
        dialog.isDownloading = true;
        dialog.downloadController.setUrl(dialog.downloadUrl);
        dialog.downloadController.setProgressListener(dialog.progressListener);
        dialog.downloadController.setUiHandler(dialog.handler);
        // Status is static on DownloadBinder, so it is reset to ready before every start.
        DownloadBinder.setStatus(DownloadBinder.STATUS_READY);
        dialog.downloadController.startDownload();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        dialog.isDownloading = false;
        dialog.downloadController = null;
    }
}
