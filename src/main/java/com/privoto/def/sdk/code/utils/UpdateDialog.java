/*
 * Shows a non-cancelable update dialog with two panels, a version prompt and a download progress
 * view. One shared instance holds the views and state, and the package's listener classes read and
 * write its package-private fields. showDialog must run before any of them, since it sets the
 * context and looks up the views; starting the download swaps panels, starts DownloadService and
 * binds to it. downloadController is not assigned in this class, so resumeDownload checks it for
 * null.
 */
package com.privoto.def.sdk.code.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.sdk.utils.MResource;

/**
 * 下载弹出对话框
 */
public final class UpdateDialog {

    private Dialog dialog;
    /**
     * Created on first use and never cleared, so every caller shares the same dialog state.
     */
    private static UpdateDialog instance;
    private View contentView;

    /**
     * The context passed to the most recent showDialog, used for resources, the service and
     * installation.
     */
    Context context;

    RelativeLayout versionLayout;
    RelativeLayout downloadLayout;
    TextView updateNowText;
    TextView sayAgainText;

    DownloadBinder downloadController;
    ProgressBar progressBar;
    TextView percentText;
    TextView cancelText;
    TextView pauseText;

    String downloadUrl; //新版本的下载地址

    /**
     * Read by stopDownload and dismissDialog to decide whether to cancel the download and unbind.
     */
    boolean isDownloading;

    /**
     * Listeners are created once per instance, so the same objects serve every showDialog call.
     */
    private View.OnClickListener clickListener = new UpdateClickListener(this);

    DownloadProgressListener progressListener = new DownloadProgressListener(this);

    ServiceConnection serviceConnection = new UpdateServiceConnection(this);

    /**
     * A Handler built with no Looper argument binds to the creating thread's Looper, so the first
     * getInstance call must happen on a thread that has one, such as the main thread.
     */
    Handler handler = new UpdateHandler(this);

    public static UpdateDialog getInstance() {
        if (instance == null) {
            instance = new UpdateDialog();
        }
        return instance;
    }

    /**
     * 切换显示下载百分比或暂停按钮
     */
    static void showPercent(UpdateDialog dialog, boolean show) {
        // true shows the percentage and hides pause; false does the reverse.
        if (show) {
            dialog.percentText.setVisibility(View.VISIBLE);
            dialog.pauseText.setVisibility(View.GONE);
        } else {
            dialog.percentText.setVisibility(View.GONE);
            dialog.pauseText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换到下载界面并启动、绑定下载服务
     */
    static void startDownloadService(UpdateDialog dialog) {
        dialog.versionLayout.setVisibility(View.GONE);
        dialog.downloadLayout.setVisibility(View.VISIBLE);
        // Starting and binding together keeps the service running after unbinding;
        // BIND_AUTO_CREATE creates it if needed.
        Intent service = new Intent(dialog.context, DownloadService.class);
        dialog.context.startService(service);
        dialog.context.bindService(service, dialog.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    final void stopDownload() {
        // Does nothing unless a download is running; the status is set to STATUS_CANCEL before the
        // controller is told to cancel.
        if (isDownloading) {
            DownloadBinder.setStatus(DownloadBinder.STATUS_CANCEL);
            downloadController.cancelDownload();
        }
    }

    static void resumeDownload(UpdateDialog dialog) {
        // The status becomes STATUS_READY even when no controller is available to restart the
        // download.
        DownloadBinder.setStatus(DownloadBinder.STATUS_READY);
        if (dialog.downloadController != null) {
            dialog.downloadController.startDownload();
        }
    }

    public final void showDialog(Context context, String url) {
        try {
            this.downloadUrl = url;
            this.context = context;
            // Each call builds a new Dialog and views, replacing the fields without dismissing an
            // earlier dialog.
            dialog = new Dialog(context, MResource.getIdByName(context, "style", "default_lb_Custom_Dialog"));
            contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "default_lb_update"), null);
            versionLayout = (RelativeLayout) contentView.findViewById(MResource.getIdByName(this.context, "id", "lb_update_version"));
            downloadLayout = (RelativeLayout) contentView.findViewById(MResource.getIdByName(this.context, "id", "lb_update_download"));
            updateNowText = (TextView) contentView.findViewById(MResource.getIdByName(this.context, "id", "lb_update_now"));
            sayAgainText = (TextView) contentView.findViewById(MResource.getIdByName(this.context, "id", "lb_say_again"));
            progressBar = (ProgressBar) contentView.findViewById(MResource.getIdByName(this.context, "id", "lb_progressBar"));
            percentText = (TextView) contentView.findViewById(MResource.getIdByName(this.context, "id", "lb_update_version_percent"));
            cancelText = (TextView) contentView.findViewById(MResource.getIdByName(this.context, "id", "lb_update_cancel"));
            pauseText = (TextView) contentView.findViewById(MResource.getIdByName(this.context, "id", "lb_update_version_pause"));
            updateNowText.setOnClickListener(clickListener);
            sayAgainText.setOnClickListener(clickListener);
            cancelText.setOnClickListener(clickListener);
            percentText.setOnClickListener(clickListener);
            pauseText.setOnClickListener(clickListener);
            // Back and outside taps cannot close it, so closing goes through dismissDialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(contentView);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show(); //显示窗口
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭对话框并停止下载
     */
    public final void dismissDialog() {
        try {
            // Acts only while showing; nulling the dialog makes repeated calls do nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
                stopDownload();
                // The service is unbound only when a download was running.
                if (isDownloading) {
                    context.unbindService(serviceConnection);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
