/*
 * Sends a manual registration to the server off the main thread and, on success, logs the new
 * account straight in. The typed username and an AuthCode form of the typed password go out with
 * device, game, agent and app fields from LBAppService. On a "200" code, the values the server
 * returned, not the typed ones, become the RegisterView statics and the local database row. They
 * also fill the user info, which is published as the current user before
 * LoginActivity.resultCallback gets the result.
 */
package com.privoto.def.sdk.code.account;

import android.os.AsyncTask;

import com.lb.sdk.utils.AuthCode;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.api.ApiClient;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.db.dao.UserDao;
import com.privoto.def.sdk.code.model.LoginSuccessResult;
import com.privoto.def.sdk.code.ui.LoginActivity;
import com.privoto.def.sdk.code.utils.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

final class RegisterTask
  extends AsyncTask<Void, Void, Map<String, Object>>
{
  private RegisterView registerView;
  private String username;
  private String password;
  
  public RegisterTask(RegisterView registerView, String username, String password)
  {
    this.registerView = registerView;
    this.username = username;
    this.password = password;
  }
  
  @Override
  protected final Map<String, Object> doInBackground(Void... params)
  {
    Map<String, Object> paramMap = new HashMap();
    paramMap.put("username", this.username);
    paramMap.put("password", AuthCode.authCode(this.password));
    paramMap.put("device", LBAppService.deviceInfo.getDevice());
    paramMap.put("gameid", LBAppService.gameId);
    paramMap.put("imei", LBAppService.deviceInfo.getImei());
    paramMap.put("agent", LBAppService.agent);
    paramMap.put("appid", LBAppService.appId);
    paramMap.put("deviceinfo", LBAppService.deviceInfo.getDeviceInfo());
    paramMap.put("fromflag", "1");
    paramMap.put("mac", LBAppService.deviceInfo.getMac());
    return ApiClient.getInstance(RegisterView.activity).register(paramMap);
  }
  
  @Override
  protected final void onPostExecute(Map<String, Object> result)
  {
    super.onPostExecute(result);
    // Closes the dialog shown by RegisterView.onClick before any outcome is handled.
    LoadingDialog.dismissLoading();
    if ((result != null) && (!result.isEmpty()))
    {
      if ("200".equals(String.valueOf(result.get("code"))))
      {
        RegisterView.registerSuccess = true;
        Map<String, Object> data = (Map)result.get("data");
        RegisterView.username = String.valueOf(data.get("username"));
        RegisterView.password = String.valueOf(data.get("password"));
        LoginSuccessResult loginResult = new LoginSuccessResult();
        // An existing local row for the name is updated, otherwise a new one is inserted.
        if (UserDao.getInstance(RegisterView.activity).hasUser(RegisterView.username) ) {
          UserDao.getInstance(RegisterView.activity).updateUser(RegisterView.username,RegisterView.password, data.get("loginImeiId"),data.get("gamename"));
        } else {
          UserDao.getInstance(RegisterView.activity).insertUser(RegisterView.username,RegisterView.password, data.get("loginImeiId"),data.get("gamename"));
        }
        // Unlike one-key registration, this path marks the session logged in at once, and the
        // logged-out flag is cleared below.
        LBAppService.isLogin = true;
        this.registerView.userInfo.setUsername(RegisterView.username);
        this.registerView.userInfo.setPassword(RegisterView.password);
        this.registerView.userInfo.setUserId(String.valueOf(data.get("userid")));
        
        LBAppService.userInfo = this.registerView.userInfo;
        LBAppService.loggedOut = false;
        
        loginResult.setTime(String.valueOf(data.get("time")));
        loginResult.setSign(String.valueOf(data.get("sign")));
        loginResult.setUsername(RegisterView.username);
        if (LoginActivity.resultCallback!= null) {
          LoginActivity.resultCallback.onLoginResult(loginResult);
        }
      }
      else
      {
        String msg = "网络请求失败请重试";
        // The server message replaces the generic text only when present and non-empty. For
        // example, a result without msg makes get return null and the generic text stays, whereas
        // String.valueOf alone would show "null".
        if (result.get("msg") != null && !"".equals(String.valueOf(result.get("msg")))) {
          msg = String.valueOf(result.get("msg"));
        }
        T.showShort(RegisterView.activity, msg);
      }
    }
    else {
      T.showShort(RegisterView.activity, "网络请求失败请重试");
    }
  }
}
