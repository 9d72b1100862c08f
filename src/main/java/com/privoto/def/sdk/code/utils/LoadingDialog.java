/*
 * Shows one modal dialog at a time for the whole app: either a loading spinner with a message or
 * an exit prompt with confirm and cancel buttons. All state is static, so each show call first
 * dismisses what is on screen and then rebuilds the views from layout resources found by name.
 */
package com.privoto.def.sdk.code.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.sdk.utils.MResource;

public final class LoadingDialog {
	private static Dialog dialog;
	private static View dialogView;
	/**
	 * Set only by showLoading and reset by both dismiss methods, so it does not reflect an exit
	 * dialog being shown.
	 */
	public static boolean isShowing = false;
	private static TextView messageText;
	private static ImageView loadingImage;
	private static TextView alertText;
	private static TextView confirmText;//确定按钮
	private static TextView cancelText;//取消按钮

	public static void dismissLoading(){
		try {
			// Acts only on a visible dialog; the reference is then dropped so the next show builds
			// a new one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				// The rotation is stopped so the infinite animation does not keep running on the
				// dismissed view.
				loadingImage.clearAnimation();
				dialog = null;
				isShowing = false;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static void showLoading(final Context context,final String message){
		try {
			// Any dialog already on screen is closed first so only one exists at a time.
			dismissDialog();
			dialog = new Dialog(context,(MResource.getIdByName(context, "style", "default_lb_Custom_Dialog")));
			dialogView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "default_lb_loading"),null);
			loadingImage = (ImageView) dialogView.findViewById(MResource.getIdByName(context, "id", "lb_circle_iv"));
			// Neither the back key nor an outside tap closes it; only the dismiss methods do.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);//点击外部不关闭
			messageText = (TextView) dialogView.findViewById(MResource.getIdByName(context, "id", "lb_msg_tv"));
			dialog.setContentView(dialogView);
			// Set before show; if anything later throws, the catch resets it.
			isShowing = true;
			// An empty message keeps the layout's default text; null passes this check and
			// setText(null) shows an empty label.
			if(!"".equals(message))
				messageText.setText(message);
			if(dialog != null && !dialog.isShowing()) {
				loadingImage.startAnimation(createRotateAnimation());
				dialog.show();
			}
		} catch (final Exception e) {
			isShowing = false;
			e.printStackTrace();
		}
	}
	
	public static void showExitDialog(final Context context,final String message, boolean isTouchable,final View.OnClickListener listener){
		try {
			dismissDialog();
			dialog = new Dialog(context,(MResource.getIdByName(context, "style", "default_lb_Custom_Dialog")));
			dialogView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "default_lb_float_exit"),null);
			messageText = (TextView) dialogView.findViewById(MResource.getIdByName(context, "id", "lb_msg_tv"));
			alertText = (TextView) dialogView.findViewById(MResource.getIdByName(context, "id", "lb_alert_msg_tv"));
			confirmText = (TextView) dialogView.findViewById(MResource.getIdByName(context, "id", "lb_confirm_tv"));
			cancelText = (TextView) dialogView.findViewById(MResource.getIdByName(context, "id", "lb_cancel_tv"));
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(dialogView);
			if(!"".equals(message)) {
				messageText.setText(message);
			}
			// The exit layout's alert line is hidden. Both buttons share one listener, which can
			// tell them apart by the clicked view's id.
			alertText.setVisibility(View.GONE);
			confirmText.setOnClickListener(listener);
			cancelText.setOnClickListener(listener);
			if(dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes either kind of dialog without touching the spinner animation; both show methods call
	 * it to clear the previous dialog.
	 */
	public static void dismissDialog(){
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
				isShowing = false;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建旋转动画
	 * 
	 */
	public static Animation createRotateAnimation() {
		// Turns from 0 to 355 degrees about the view's centre in 888 ms at constant speed,
		// restarting forever.
		RotateAnimation animation = new RotateAnimation(0, 355, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);// 旋转动画
		animation.setInterpolator(new LinearInterpolator());// 设置插值器
		animation.setDuration(888);// 设置动画执行时长888
		animation.setRepeatCount(Animation.INFINITE);// 设置重复次数
		animation.setStartOffset(0);
		animation.setRepeatMode(Animation.RESTART);
		return animation;
	}
}
