/*
 * Shows an account created by one-key registration and logs the user in with it when the login
 * text is tapped. oneKeyRegister opens a loading dialog and runs OneKeyRegisterTask, which fills
 * the two text fields and the static username, password, time and sign. The tap handler then
 * builds the login result from those statics. The statics are shared by all instances, so a tap
 * before registration finishes sends whatever the last registration left, or nulls.
 */
package com.privoto.def.sdk.code.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lb.sdk.utils.MResource;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.model.LoginSuccessResult;
import com.privoto.def.sdk.code.model.UserInfo;
import com.privoto.def.sdk.code.ui.DialogReadyCallback;
import com.privoto.def.sdk.code.ui.LoginActivity;
import com.privoto.def.sdk.code.ui.LoginResultCallback;
import com.privoto.def.sdk.code.utils.LoadingDialog;

public final class OneKeyRegisterView extends BaseView
{
  /**
   * Static so OneKeyRegisterTask can reach the activity for its API client, database and toasts.
   */
  public static Activity activity;
  TextView accountEt;
  TextView passwordEt;
  private TextView loginTv;
  UserInfo userInfo;
  public static String username;
  public static String password;
  public static String time;
  public static String sign;
  
  public OneKeyRegisterView(Activity activity, LoginResultCallback callback)
  {
    OneKeyRegisterView.activity = activity;
    this.inflater = ((LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
    // The callback is kept statically on LoginActivity, where the tap handler reads it back.
    LoginActivity.resultCallback = callback;
    this.rootView = this.inflater.inflate(
      MResource.getIdByName(activity, 
      "layout", "default_lb_show_user"), null);
    this.loginTv = ((TextView)this.rootView.findViewById(
      MResource.getIdByName(activity, 
      "id", "lb_login_tv")));
    this.accountEt = ((TextView)this.rootView.findViewById(
      MResource.getIdByName(activity, 
      "id", "lb_account_et")));
    this.passwordEt = ((TextView)this.rootView.findViewById(
      MResource.getIdByName(activity, 
      "id", "lb_password_et")));
    this.loginTv.setOnClickListener(this);
    initUserInfo();
  }
  
  private void initUserInfo()
  {
    this.userInfo = new UserInfo();
    this.userInfo.setAgent(LBAppService.agent);
  }
  
  public final View getRootView()
  {
    return this.rootView;
  }
  
  public final void oneKeyRegister(DialogReadyCallback callback)
  {
    // userInfo is rebuilt if missing because the task writes the new account into it.
    if (this.userInfo == null) {
      initUserInfo();
    }
    LoadingDialog.showLoading(activity, "正在加载中...");
    new OneKeyRegisterTask(this, callback).execute();
  }
  
  @Override
  public final void onClick(View view)
  {
    if ((this.loginTv != null) && (view.getId() == this.loginTv.getId()))
    {
      LoginSuccessResult loginResult = new LoginSuccessResult();
      // The global login flag and user are set before the callback fires, so the receiver already
      // sees a logged-in service.
      LBAppService.isLogin = true;
      LBAppService.userInfo = this.userInfo;
      LBAppService.loggedOut = false;
      loginResult.setTime(time);
      loginResult.setSign(sign);
      loginResult.setUsername(username);
      if (LoginActivity.resultCallback != null) {
        LoginActivity.resultCallback.onLoginResult(loginResult);
      }
    }
  }
}
