/*
 * Reacts to the end of the ad image load by revealing the ad content, hiding the spinner, making
 * the image tappable and starting the close countdown. The cancelled, complete and failed
 * callbacks run identical steps, so a broken image still shows the ad area and its timer. A change
 * to one of them has to be copied into the other two to keep the outcomes alike.
 */
package com.privoto.def.sdk.code.account;

import android.graphics.Bitmap;
import android.view.View;

import com.privoto.def.sdk.code.ui.LoginActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Map;

// Shows the ad and starts the close countdown once loading ends, whatever the result
final class AdLoadingListener
  implements ImageLoadingListener
{
  private AdView adView;
  private final Map<String, Object> adData;
  
  AdLoadingListener(AdView adView, Map<String, Object> data) {
    this.adView = adView;
    this.adData = data;
  }
  
  @Override
  public final void onLoadingCancelled(String imageUri, View view)
  {
    this.adView.adContentLayout.setVisibility(View.VISIBLE);
    this.adView.loadingLayout.setVisibility(View.GONE);
    this.adView.adImage.setOnClickListener(new AdClickListener(this.adView, this.adData));
    // The timer is stored in the static LoginActivity.adCloseTimer so code outside this listener
    // can reach it. It is given the close button and 6000 and 1000 as its two timing arguments.
    LoginActivity.adCloseTimer = new AdCloseCountdownTimer(this.adView, this.adView.closeButton, 6000L, 1000L);
    LoginActivity.adCloseTimer.start();
  }
  
  @Override
  public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
  {
    this.adView.adContentLayout.setVisibility(View.VISIBLE);
    this.adView.loadingLayout.setVisibility(View.GONE);
    this.adView.adImage.setOnClickListener(new AdClickListener(this.adView, this.adData));
    LoginActivity.adCloseTimer = new AdCloseCountdownTimer(this.adView, this.adView.closeButton, 6000L, 1000L);
    LoginActivity.adCloseTimer.start();
  }
  
  @Override
  public final void onLoadingFailed(String imageUri, View view, FailReason failReason)
  {
    this.adView.adContentLayout.setVisibility(View.VISIBLE);
    this.adView.loadingLayout.setVisibility(View.GONE);
    this.adView.adImage.setOnClickListener(new AdClickListener(this.adView, this.adData));
    LoginActivity.adCloseTimer = new AdCloseCountdownTimer(this.adView, this.adView.closeButton, 6000L, 1000L);
    LoginActivity.adCloseTimer.start();
  }
  
  @Override
  public final void onLoadingStarted(String imageUri, View view) {}
}
