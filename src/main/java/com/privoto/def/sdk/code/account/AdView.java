/*
 * Builds the ad screen shown during login and starts fetching its content as soon as it is
 * created. The package-private fields (activity, image, close button, the two layouts and the
 * display options) are read directly by AdFetchTask, AdLoadingListener and AdClickListener, which
 * move the view from spinner to ad. Callers take the inflated layout from getRootView and attach
 * their own close handler with setCloseListener.
 */
package com.privoto.def.sdk.code.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lb.sdk.utils.MResource;
import com.privoto.def.sdk.code.ui.FloatWebActivity;
import com.privoto.def.sdk.code.ui.LoginActivity;
import com.privoto.def.sdk.code.ui.LoginResultNotifier;
import com.privoto.def.sdk.code.utils.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public final class AdView extends BaseView
{
  Activity activity;
  ImageView adImage;
  Button closeButton;
  RelativeLayout adContentLayout;
  RelativeLayout loadingLayout;
  private ImageView circleImage;
  DisplayImageOptions displayOptions;
  
  public AdView(Activity activity, LoginResultNotifier notifier)
  {
    this.activity = activity;
    // The notifier is stored statically before the fetch starts because AdFetchTask calls it
    // whenever no ad can be shown.
    LoginActivity.resultNotifier = notifier;
    this.inflater = ((LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
    this.rootView = this.inflater.inflate(MResource.getIdByName(activity, "layout", "default_lb_float_adt"), null);
    this.adImage = ((ImageView)this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "lb_float_iv")));
    this.closeButton = ((Button)this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "lb_float_close")));
    this.adContentLayout = ((RelativeLayout)this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "lb_launch_image_view")));
    this.loadingLayout = ((RelativeLayout)this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "lb_launch_loading_view")));
    this.circleImage = ((ImageView)this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "lb_circle_iv")));
    // Ad images are cached on disk and decoded as RGB_565, which uses less memory than ARGB_8888.
    // They are scaled exactly to the view and drawn with rounded corners of radius 20.
    this.displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
      .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
      .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
      .displayer(new RoundedBitmapDisplayer(20)).build();
    // Show the loading spinner until the ad has been fetched
    this.adContentLayout.setVisibility(View.GONE);
    this.circleImage.startAnimation(LoadingDialog.createRotateAnimation());
    this.loadingLayout.setVisibility(View.VISIBLE);
    
    // The fetch starts inside the constructor, so every lookup and option above must already be in
    // place; the task reads them in onPostExecute.
    new AdFetchTask(this).execute();
  }
  
  public final View getRootView()
  {
    return this.rootView;
  }
  
  public final void setCloseListener(View.OnClickListener clickListener)
  {
    this.closeButton.setOnClickListener(clickListener);
  }
  
  @Override
  public final void onClick(View v) {}
  
  public final void openWebPage(String title, String url)
  {
    Intent intent = new Intent(this.activity, FloatWebActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("title", title);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.activity.startActivity(intent);
  }
}
