/*
 * Fetches the ad for AdView off the main thread, then either starts the image load or lets the
 * login flow go on. The request is built from the current user, game, agent and app id in
 * LBAppService, so LBAppService.userInfo must be set before the task runs. A usable answer starts
 * the load with an AdLoadingListener and reports a display with event code "1". Every other
 * outcome logs a message and calls the notifier that AdView stored in
 * LoginActivity.resultNotifier.
 */
package com.privoto.def.sdk.code.account;

import android.os.AsyncTask;

import com.lb.sdk.utils.Logger;
import com.privoto.def.sdk.api.ApiClient;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.ui.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

final class AdFetchTask
  extends AsyncTask<Void, Void, Map<String, Object>>
{
  private AdView adView;
  
  AdFetchTask(AdView adView) {
    this.adView = adView;
  }
  
  @Override
  protected final Map<String, Object> doInBackground(Void... params)
  {
    Map<String, Object> paramMap = new HashMap();
    paramMap.put("username", LBAppService.userInfo.getUsername());
    paramMap.put("gameId", LBAppService.gameId);
    paramMap.put("agent", LBAppService.agent);
    paramMap.put("appid", LBAppService.appId);
    return ApiClient.getInstance(this.adView.activity).getAdInfo(paramMap);
  }
  
  @Override
  protected final void onPostExecute(Map<String, Object> result)
  {
    if ((result != null) && (!result.isEmpty()))
    {
      // Comparing through String.valueOf accepts the code whether the server sent a number or a
      // string, so Integer 200 and "200" both match.
      if ("200".equals(String.valueOf(result.get("code"))))
      {
        final Map<String, Object> data = (Map)result.get("data");
        if ((data != null) && (!data.isEmpty()) && (!"".equals(String.valueOf(data.get("adImgUrl")))))
        {
          ImageLoader.getInstance().displayImage(String.valueOf(data.get("adImgUrl")), this.adView.adImage, this.adView.displayOptions, new AdLoadingListener(this.adView, data));
          
          ApiClient.getInstance(this.adView.activity).reportAdLog(String.valueOf(data.get("publishId")), LBAppService.userInfo.getUsername(), "1", LBAppService.gameId);
          // This return is the only path that skips the notifier call at the end of the method.
          return;
        }
        Logger.msg(this.adView.activity, "没有贴面广告地址");
      }
      else
      {
        Logger.msg(this.adView.activity, String.valueOf(result.get("msg")));
      }
    }
    else
    {
      Logger.msg(this.adView.activity, "获取广告页服务器端异常");
    }
    // No ad to show: let the login flow continue
    if (LoginActivity.resultNotifier != null) {
      LoginActivity.resultNotifier.notifyAndFinish();
    }
  }
}
