/*
 * Mirrors the activity's lifecycle, result, new-intent, back-press and configuration callbacks one
 * to one. An implementation can therefore be called from each matching activity method with the
 * same arguments.
 */
package com.lb.sdk.listener;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏Activity生命周期回调
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);
}
