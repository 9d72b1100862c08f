/*
 * Splash screen that shows the lb_splash layout and fades the splash image in over two seconds.
 * When the fade ends, it launches the game's main activity by class name and finishes itself.
 */
package com.lb.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lb.sdk.utils.MResource;

public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * 添加动画
     */
    private void appendAnimation() {
        // Opacity goes from 0 to 1 once, over 2000 ms; with a repeat count of 0, the repeat mode
        // never comes into play.
        AlphaAnimation alp = new AlphaAnimation(0.0f, 1.0f);
        alp.setRepeatMode(Animation.REVERSE);
        alp.setRepeatCount(0);
        alp.setDuration(2000);
        ImageView img = (ImageView) findViewById(MResource.getIdByName(this, "id", "lb_splash_img"));
        // If the lb_splash layout has no lb_splash_img view, the lb_splash_layout layout replaces
        // the content view and its first child is used as the image.
        if (img == null) {
            // Fallback if the image is not in the content view: the logo layout is shown instead.
            RelativeLayout imgLayoutLogo = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(MResource.getIdByName(this, "layout", "lb_splash_layout"), null);
            setContentView(imgLayoutLogo);
            img = (ImageView) imgLayoutLogo.getChildAt(0);
        }
        img.setAnimation(alp);
        alp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Launching from here ties the splash length to the 2000 ms animation, and the
                // fade transition replaces the default one.
                startGameActivity();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * 开启游戏主界面
     */
    private void startGameActivity() {
        try {
            // Looked up by name at run time. If the class cannot be loaded or started, the error
            // is logged, finish is skipped and the splash stays on screen.
            Class<?> clazz = Class.forName("com.norvavo.sg.privoto.sg");
            Intent intent = new Intent(this, clazz);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Log.e(TAG, "开启游戏Main界面错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "lb_splash"));
        appendAnimation();
    }
}
