/*
 * Opens or downloads the ad's target when the ad image is tapped, then reports the tap to the
 * server with event code "2". It reads the ad map that AdFetchTask received and AdLoadingListener
 * passed in. The activity of the AdView serves both the download helper and the API client.
 */
package com.privoto.def.sdk.code.account;

import android.view.View;

import com.privoto.def.sdk.api.ApiClient;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.utils.DownloadManagerHelper;

import java.util.Map;

final class AdClickListener
  implements View.OnClickListener
{
  private AdView adView;
  private final Map<String, Object> adData;
  
  AdClickListener(AdView adView, Map<String, Object> data)
  {
    this.adView = adView;this.adData = data;
  }
  
  @Override
  public final void onClick(View v)
  {
    // The null test comes first because String.valueOf(null) yields "null", which would pass the
    // empty-string check. downloadUrl wins when both keys are set, and with neither usable the tap
    // does nothing and reports nothing.
    if ((this.adData.get("downloadUrl") != null) && (!"".equals(String.valueOf(this.adData.get("downloadUrl")))))
    {
      
      DownloadManagerHelper.getInstance(this.adView.activity).download(String.valueOf(this.adData.get("downloadUrl"))+ "?random=" + System.currentTimeMillis());
      
      ApiClient.getInstance(this.adView.activity).reportAdLog(
        String.valueOf(this.adData.get("publishId")), 
        LBAppService.userInfo.getUsername(), "2", LBAppService.gameId);
    }
    else if ((this.adData.get("linkUrl") != null) && (!"".equals(String.valueOf(this.adData.get("linkUrl")))))
    {
      this.adView.openWebPage("", String.valueOf(this.adData.get("linkUrl")));
      ApiClient.getInstance(this.adView.activity).reportAdLog(
        String.valueOf(this.adData.get("publishId")), 
        LBAppService.userInfo.getUsername(), "2", LBAppService.gameId);
    }
  }
}
