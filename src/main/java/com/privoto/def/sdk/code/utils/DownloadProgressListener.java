package com.privoto.def.sdk.code.utils;

/**
 * 下载进度监听：下载线程回调的进度（0~100）或状态（如 STATUS_COMPLETE）
 * 交给更新对话框的 Handler，在界面线程更新
 */
public class DownloadProgressListener {

    private final UpdateDialog dialog;

    DownloadProgressListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @param progress 下载百分比，或 DownloadBinder 的下载状态（负数）
     */
    public void onProgress(int progress) {
        // progress becomes the message's what field. Percentages and negative status codes
        // therefore share one range and must not overlap.
        dialog.handler.sendEmptyMessage(progress);
    }
}
