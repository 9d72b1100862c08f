/*
 * Drives the manual registration form: it checks the typed account and password, starts
 * RegisterTask, opens the agreement page and toggles password visibility. The back and register
 * controls are not routed through onClick; they get the caller's listener from setBackListener.
 * Statics hold the activity and the registered username, password and success flag, which
 * RegisterTask and OneKeyRegisterTask write after a successful registration.
 */
package com.privoto.def.sdk.code.account;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.NetworkImpl;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.model.UserInfo;
import com.privoto.def.sdk.code.ui.FloatWebActivity;
import com.privoto.def.sdk.code.ui.LoginActivity;
import com.privoto.def.sdk.code.ui.LoginResultCallback;
import com.privoto.def.sdk.code.utils.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegisterView extends BaseView
{
  /**
   * Static so the tasks can reach it for their API client, database and toasts; the last view
   * constructed replaces it.
   */
  public static Activity activity;
  EditText accountEt;
  EditText passwordEt;
  private TextView registerTv;
  private TextView commitTv;
  private LinearLayout goBackView;
  private TextView agreementTv;
  private LinearLayout switchPasswordLayout;
  /**
   * Starts false; each tap of the switch layout flips it after the field and icon have been
   * updated.
   */
  private boolean passwordVisible;
  private TextView switchIv;
  UserInfo userInfo;
  public static String username;
  public static String password;
  TextView accountLine;
  TextView passwordLine;
  /**
   * Set to true by both registration tasks and never reset in this view.
   */
  public static boolean registerSuccess = false;
  
  public RegisterView(Activity activity, LoginResultCallback callback)
  {
    RegisterView.activity = activity;
    this.inflater = ((LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
    
    LoginActivity.resultCallback = callback;
    this.rootView = this.inflater.inflate(
      MResource.getIdByName(activity, 
      "layout", "default_lb_user_register"), null);
    this.accountEt = ((EditText)this.rootView.findViewById(
      MResource.getIdByName(activity, 
      "id", "lb_account_random_et")));
    
    this.passwordEt = ((EditText)this.rootView.findViewById(
      MResource.getIdByName(activity, 
      "id", "lb_password_random_et")));
    
    this.registerTv = ((TextView)this.rootView.findViewById(
      MResource.getIdByName(activity, 
      "id", "lb_register_tv")));
    
    this.commitTv = ((TextView)this.rootView.findViewById(
      MResource.getIdByName(activity, 
      "id", "lb_commit_tv")));
    
    this.goBackView = ((LinearLayout)this.rootView.findViewById(
      MResource.getIdByName(activity, 
      "id", "lb_go_back_tv")));
    this.agreementTv = ((TextView)this.rootView.findViewById(
      MResource.getIdByName(activity, 
      "id", "lb_agreement_tv")));
    this.switchPasswordLayout = ((LinearLayout)this.rootView.findViewById(
      MResource.getIdByName(activity, 
      "id", "lb_switch_password_layout")));
    this.switchIv = ((TextView)this.rootView.findViewById(
      MResource.getIdByName(activity, 
      "id", "lb_switch_iv")));
    
    this.accountLine = ((TextView)this.rootView.findViewById(
      MResource.getIdByName(activity, "id", "lb_account_line")));
    this.passwordLine = ((TextView)this.rootView.findViewById(
      MResource.getIdByName(activity, "id", "lb_password_line")));
    
    this.commitTv.setOnClickListener(this);
    this.agreementTv.setOnClickListener(this);
    
    // focusListener is declared below the constructor, but as a field initializer it is assigned
    // before the constructor body runs, so it is non-null here.
    this.accountEt.setOnFocusChangeListener(this.focusListener);
    this.passwordEt.setOnFocusChangeListener(this.focusListener);
    this.switchPasswordLayout.setOnClickListener(this);
    
    initUserInfo();
  }
  
  /**
   * It receives this view, so it can reach the package-private fields such as accountLine and
   * passwordLine.
   */
  private View.OnFocusChangeListener focusListener = new InputFocusListener(this);
  
  private void initUserInfo()
  {
    this.userInfo = new UserInfo();
    this.userInfo.setAgent(LBAppService.agent);
  }
  
  public final View getRootView()
  {
    return this.rootView;
  }
  
  public final void setBackListener(View.OnClickListener clickListener)
  {
    this.registerTv.setOnClickListener(clickListener);
    this.goBackView.setOnClickListener(clickListener);
  }
  
  @Override
  public final void onClick(View v)
  {
    // The network check runs before the tapped view is identified, so even the agreement link and
    // the visibility toggle show the network toast when offline.
    if (!NetworkImpl.isNetWorkConneted(activity))
    {
      T.showShort(activity, "网络连接错误，请检查当前网络状态！");
      return;
    }
    if ((this.commitTv != null) && (v.getId() == this.commitTv.getId()))
    {
      // Input is trimmed before any check, so " abc123 " is accepted and sent as "abc123".
      String account = this.accountEt.getText().toString().trim();
      String password = this.passwordEt.getText().toString().trim();
      
      // Account and password may only contain letters and digits
      Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
      Matcher accountMatcher = pattern.matcher(account);
      Matcher passwordMatcher = pattern.matcher(password);
      
      // Checks run in order: empty account, empty password, then the length and character rules.
      // The first failure shows its toast and stops the method.
      if (TextUtils.isEmpty(account))
      {
        T.showShort(activity, "请输入账号");
        return;
      }
      if (TextUtils.isEmpty(password))
      {
        T.showShort(activity, "请输入密码");
        return;
      }
      // Both values need 6 to 12 characters of ASCII letters and digits only. For example, "abc12"
      // fails on length 5, "abc_123" fails the pattern, and "abc123" passes.
      if ((account.length() < 6) || (account.length() > 12) || (!accountMatcher.matches()))
      {
        T.showShort(activity, "账号只能是6至12位英文数字组成");
        return;
      }
      if ((password.length() < 6) || (password.length() > 12) || (!passwordMatcher.matches()))
      {
        T.showShort(activity, "密码只能是6至12位英文数字组成");
        return;
      }
      // userInfo is recreated if missing because RegisterTask fills it and publishes it as the
      // current user.
      if (this.userInfo == null) {
        initUserInfo();
      }
      // The dialog stays up until RegisterTask.onPostExecute dismisses it.
      LoadingDialog.showLoading(activity, "正在注册账号...");
      new RegisterTask(this, account, password).execute();
    }
    else if ((this.agreementTv != null) && (v.getId() == this.agreementTv.getId()))
    {
      Intent intent = new Intent(activity, FloatWebActivity.class);
      intent.putExtra("url", "http://sdk.gamesdk.example/page/member/xieyi.html");
      intent.putExtra("title", "用户注册协议");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
    }
    else if ((this.switchPasswordLayout != null) && (v.getId() == this.switchPasswordLayout.getId())) {
      // While the password is hidden, a tap applies the plain-text transformation and the on icon;
      // otherwise it applies the masking transformation and the off icon. The flag is flipped
      // after either branch.
      if (!this.passwordVisible)
      {
        this.switchIv.setBackgroundResource(
        
          MResource.getIdByName(activity, 
          "drawable", "default_lb_switch_password"));
        
        this.passwordEt.setTransformationMethod(
          HideReturnsTransformationMethod.getInstance());
      }
      else
      {
        this.switchIv.setBackgroundResource(
        
          MResource.getIdByName(activity, 
          "drawable", "default_lb_switch_password_off"));
        
        this.passwordEt.setTransformationMethod(
          PasswordTransformationMethod.getInstance());
      }
      this.passwordVisible = (!this.passwordVisible);
      this.passwordEt.postInvalidate();
      // Keep the cursor at the end of the password
      Editable etable = this.passwordEt.getText();
      if ((etable instanceof Spannable))
      {
        Spannable spanText = (Spannable)etable;
        Selection.setSelection(spanText, etable.length());
      }
    }
  }
}
