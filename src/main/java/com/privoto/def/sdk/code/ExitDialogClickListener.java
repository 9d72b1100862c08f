/*
 * Handles clicks in the exit dialog by matching the view's id against the confirm and cancel ids,
 * looked up by resource name. It tells every SdkListener of the choice with code 1 or 0 and then
 * dismisses the dialog.
 */
package com.privoto.def.sdk.code;

import android.view.View;

import com.lb.sdk.utils.MResource;
import com.privoto.def.sdk.code.utils.LoadingDialog;
import com.privoto.def.sdk.code.listener.SdkListener;
import com.privoto.def.sdk.code.model.CallbackResult;

final class ExitDialogClickListener implements View.OnClickListener{
	
	ExitDialogClickListener(SdkManager sdk) {
		
		this.sdk = sdk;
		
	}

	@Override
	public void onClick(View v) {
		CallbackResult r = new CallbackResult();
		// A view that matches neither id falls through, does nothing and leaves the dialog open.
		if(v.getId()==MResource.getIdByName(sdk.context, "id", "lb_confirm_tv")){
			r.setCode(1);
			r.setMessage("退出成功");
			for (SdkListener listener : SdkManager.listeners) {
				listener.onExitConfirm(r);
			}
			LoadingDialog.dismissDialog();
		}else if(v.getId()==MResource.getIdByName(sdk.context, "id", "lb_cancel_tv")){
			r.setCode(0);
			r.setMessage("取消退出");
			for (SdkListener listener : SdkManager.listeners) {
				listener.onExitCancel(r);
			}
			LoadingDialog.dismissDialog();
		}
	}
	
	
	
	private SdkManager sdk;

}
