/*
 * Performs one-key registration: it makes up a password, asks the server for a new account and, on
 * success, fills the OneKeyRegisterView fields, saves the account locally and signals the caller
 * through DialogReadyCallback. State passes through statics. The generated password and the
 * returned username, sign and time go into OneKeyRegisterView, while the success flag, username
 * and password go into RegisterView. It does not mark the user as logged in;
 * OneKeyRegisterView.onClick does that later from the same statics.
 */
package com.privoto.def.sdk.code.account;

import android.os.AsyncTask;

import com.lb.sdk.utils.AppUtil;
import com.lb.sdk.utils.AuthCode;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.api.ApiClient;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.db.dao.UserDao;
import com.privoto.def.sdk.code.ui.DialogReadyCallback;
import com.privoto.def.sdk.code.utils.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

final class OneKeyRegisterTask
  extends AsyncTask<Void, Void, Map<String, Object>>
{
  private OneKeyRegisterView oneKeyView;
  private DialogReadyCallback callback;
  
  public OneKeyRegisterTask(OneKeyRegisterView oneKeyView, DialogReadyCallback callback)
  {
    this.oneKeyView = oneKeyView;
    this.callback = callback;
  }
  
  @Override
  protected final Map<String, Object> doInBackground(Void... params)
  {
    Map<String, Object> paramMap = new HashMap();
    paramMap.put("appid",LBAppService.appId);
    // The 6-character password is kept in plain form in the static field so it can be shown to the
    // user after success. Only the AuthCode output goes into the request.
    OneKeyRegisterView.password = AppUtil.randStr(6);
    paramMap.put("password", AuthCode.authCode(OneKeyRegisterView.password));
    paramMap.put("device", LBAppService.deviceInfo.getDevice());
    paramMap.put("gameid", LBAppService.gameId);
    paramMap.put("imei", LBAppService.deviceInfo.getImei());
    paramMap.put("agent", LBAppService.agent);
    paramMap.put("deviceinfo",LBAppService.deviceInfo.getDeviceInfo());
    paramMap.put("fromflag", "1");
    paramMap.put("mac", LBAppService.deviceInfo.getMac());
    return ApiClient.getInstance(OneKeyRegisterView.activity).registerOneKey(paramMap);
  }
  
  @Override
  protected final void onPostExecute(Map<String, Object> result)
  {
    super.onPostExecute(result);
    // The loading dialog opened by OneKeyRegisterView.oneKeyRegister is closed first, so it goes
    // away on success and failure alike.
    LoadingDialog.dismissLoading();
    if ((result != null) && (!result.isEmpty()))
    {
      if ("200".equals(String.valueOf(result.get("code"))))
      {
        Map<String, Object> data = (Map)result.get("data");
        this.oneKeyView.accountEt.setText(String.valueOf(data.get("username")));
        this.oneKeyView.passwordEt.setText(OneKeyRegisterView.password);
        OneKeyRegisterView.username = String.valueOf(data.get("username"));
        OneKeyRegisterView.sign = String.valueOf(data.get("sign"));
        OneKeyRegisterView.time = String.valueOf(data.get("time"));
        
        // The text field shows the locally generated password, while the user info and the
        // database row take the password value the server returned.
        String password = String.valueOf(data.get("password"));
        this.oneKeyView.userInfo.setUsername(OneKeyRegisterView.username);
        this.oneKeyView.userInfo.setPassword(password);
        this.oneKeyView.userInfo.setUserId(String.valueOf(data.get("userid")));
        // An existing local row for this username is updated, otherwise a new one is inserted, so
        // a name already present is not inserted a second time.
        if (UserDao.getInstance(OneKeyRegisterView.activity).hasUser(OneKeyRegisterView.username)) {
          UserDao.getInstance(OneKeyRegisterView.activity).updateUser(OneKeyRegisterView.username,password, data.get("loginImeiId"),data.get("gamename"));
        } else {
          UserDao.getInstance(OneKeyRegisterView.activity).insertUser(OneKeyRegisterView.username,password, data.get("loginImeiId"),data.get("gamename"));
        }
        
        RegisterView.registerSuccess = true;
        RegisterView.username = OneKeyRegisterView.username;
        RegisterView.password = password;
        this.callback.onReady();
      }
      else
      {
        T.showShort(OneKeyRegisterView.activity, "一键注册失败");
      }
    }
    else {
      T.showShort(OneKeyRegisterView.activity, "网络请求失败请重试");
    }
  }
}
