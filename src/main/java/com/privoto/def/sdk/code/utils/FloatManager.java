/*
 * Shows a draggable floating button in an overlay window, plus a menu that opens beside it, a drop
 * zone shown while dragging, and a full-screen confirmation overlay. Nearly all state lives in
 * static fields shared with the listener classes, and getInstance builds the single instance,
 * whose constructor inflates the views, adds the button and starts the auto-hide timer. Touches on
 * the button drive the rest: moves make it follow the finger, release snaps it to an edge or
 * toggles the menu, and release over the drop zone tears everything down and shows the exit
 * overlay. removeAllViews clears the instance, so a later getInstance rebuilds the button.
 */
package com.privoto.def.sdk.code.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.sdk.utils.AppUtil;
import com.lb.sdk.utils.AuthCode;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.Md5Util;
import com.lb.sdk.utils.NetworkImpl;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.ui.FloatWebActivity;

import java.net.URLEncoder;
import java.util.List;

/**
 * 悬浮窗管理类，外部调用通过getInstance创建
 */
public final class FloatManager implements View.OnTouchListener {

    /**
     * Cleared by removeAllViews, so the next getInstance call builds a fresh button.
     */
    private static FloatManager instance = null; //单例
    /**
     * Set true only by showExitDialog and reset to false by removeExitView.
     */
    public static boolean isExitShowing = false;

    /**
     * Set in the constructor and read by the static methods and the listener classes, so
     * getInstance must have run before any of them.
     */
    static Context appContext; //上下文
    private static LinearLayout floatCircleView; //悬浮按钮
    private static LinearLayout floatMenuView; //菜单View，显示于用户点击悬浮按钮时
    private static LinearLayout hideView; //拖动时显示的隐藏区域View

    private static LayoutInflater inflater;
    private static WindowManager windowManager; //WindowManager

    /**
     * circleParams.x and y are the button's top-left corner in the window; the menu and drop-zone
     * checks are computed from them.
     */
    private static WindowManager.LayoutParams circleParams; //悬浮按钮view的Params
    private static WindowManager.LayoutParams menuParams; // 悬浮菜单view的Params
    private static WindowManager.LayoutParams hideParams; //隐藏区域view的Params

    private static int screenWidth; // 屏幕宽度
    /**
     * Excludes the status bar height, so centring and the drop zone are measured in the area below
     * it.
     */
    private static int screenHeight; // 屏幕高度

    /**
     * Last raw finger position, also read by isOverHideView to decide whether a drag ends over the
     * drop zone.
     */
    private int rawX; //手指最后的x坐标(相对整个屏幕)
    private int rawY; //手指最后的y坐标
    /**
     * Written by the edge snap and by tap handling, then passed to the hide timer and used to test
     * outside touches.
     */
    private boolean isRightSide; //悬浮按钮是否修正位于屏幕右边
    private int downX;
    /**
     * Position at ACTION_DOWN, compared with later positions to tell a drag from a tap.
     */
    private int downY; //手指按下的坐标
    private static ForegroundWatcher foregroundWatcher;

    //手指在悬浮按钮上的触动点坐标
    private int touchOffsetX;
    /**
     * Subtracted from the raw finger position so the button keeps the grabbed point under the
     * finger instead of jumping its corner there.
     */
    private int touchOffsetY;

    /**
     * FLOAT_SINGLE while the menu is closed and FLOAT_MENU while open; restartHideTimer and the
     * outside-touch branch read it.
     */
    FloatMode floatMode = FloatMode.FLOAT_SINGLE;
    boolean isTouching = false; //判定当前是否正在触摸悬浮按钮

    /**
     * Replaced on each restart after the previous one is cancelled, so only one countdown is
     * pending.
     */
    private CountDownTimer hideTimer = null; //自动隐藏计时器

    /**
     * These two flags record which side's menu is attached, so a second tap on the same side
     * removes it instead of adding it again.
     */
    private boolean isLeftMenuShown; // 是否显示左侧菜单
    private boolean isRightMenuShown; // 是否显示右侧菜单

    //悬浮按钮单例构造方法
    private FloatManager(Context context) {
        //初始化信息
        appContext = context.getApplicationContext();
        inflater = LayoutInflater.from(appContext);
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        // For example, a 1920-pixel display with a 72-pixel status bar gives screenHeight 1848.
        screenHeight = point.y - AppUtil.getStatusBarHeight(appContext);
        isLeftMenuShown = false;
        isRightMenuShown = false;
        // 移除所有view
        hideAll();
        removeHideView();
        removeExitView();
        // 通过inflater获取悬浮球控件
        floatCircleView = (LinearLayout) inflater.inflate(MResource.getIdByName(appContext, "layout", "default_lb_float_circle"), null);
        floatMenuView = (LinearLayout) inflater.inflate(MResource.getIdByName(appContext, "layout", "default_lb_float_menu"), null);
        // 初始化Params

        circleParams = new LayoutParams();
        menuParams = new LayoutParams();

        Logger.msg(appContext,"当前android版本：" + Build.VERSION.SDK_INT);
        // Below KITKAT the overlays use TYPE_PHONE windows, from KITKAT on TYPE_TOAST windows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            circleParams.type = LayoutParams.TYPE_PHONE;
            menuParams.type = LayoutParams.TYPE_PHONE;
        } else {
            circleParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            menuParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        circleParams.format = PixelFormat.RGBA_8888;
        menuParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the app, NOT_TOUCH_MODAL passes touches outside the
        // button to windows behind it, and WATCH_OUTSIDE_TOUCH delivers the ACTION_OUTSIDE events
        // that close the menu.
        circleParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        menuParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        circleParams.gravity = Gravity.LEFT | Gravity.TOP;
        menuParams.gravity = Gravity.LEFT | Gravity.TOP;
        circleParams.x = 0;
        menuParams.x = 0;
        // Centres the 48-dp button vertically; if dip2px(48) is 144 and screenHeight 1848, y =
        // (1848 - 144) / 2 = 852.
        circleParams.y = (screenHeight - AppUtil.dip2px( 48)) / 2;
        menuParams.y = circleParams.y;
        circleParams.width = LayoutParams.WRAP_CONTENT;
        menuParams.width = LayoutParams.WRAP_CONTENT;
        circleParams.height = LayoutParams.WRAP_CONTENT;
        menuParams.height = LayoutParams.WRAP_CONTENT;

        // 将悬浮球控件添加到窗口
        windowManager.addView(floatCircleView, circleParams);
        floatIcon = (ImageView) floatCircleView.findViewById(MResource.getIdByName(appContext, "id", "lb_float_btn"));

        // 获取悬浮球控件上的图标 和 菜单上的4个图标
        helpLayout = (LinearLayout) floatMenuView.findViewById(MResource.getIdByName(appContext, "id", "lb_float_help_layout"));
        userCenterLayout = (LinearLayout) floatMenuView.findViewById(MResource.getIdByName(appContext, "id", "lb_float_user_center_layout"));
        logoutLayout = (LinearLayout) floatMenuView.findViewById(MResource.getIdByName(appContext, "id", "lb_float_logout_layout"));
        msgLayout = (LinearLayout) floatMenuView.findViewById(MResource.getIdByName(appContext, "id", "lb_float_msg_layout"));

        // 给菜单上的图标设置点击事件监听器
        helpLayout.setOnClickListener(menuClickListener);
        userCenterLayout.setOnClickListener(menuClickListener);
        logoutLayout.setOnClickListener(menuClickListener);
        msgLayout.setOnClickListener(menuClickListener);

        //测量显示控件的大小，取值为UNSPECIFIED
        int specUnspec = View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        floatCircleView.measure(specUnspec, specUnspec); //用于getMeasuredWidth
        floatMenuView.measure(specUnspec, specUnspec); //用于getMeasuredWidth
        floatCircleView.setOnTouchListener(this); //设置touch监听
        // isRightSide is still false here, matching the start position at x = 0.
        restartHideTimer(isRightSide); //重新开启贴边隐藏计时器(3秒)

        // 创建前台监听
        foregroundWatcher = new ForegroundWatcher(appContext);
        foregroundWatcher.addListener(new FloatTaskListener(this));
    }

    //单例
    public static synchronized FloatManager getInstance(Context context) {
        // Synchronized lazy creation; the context is used only on the call that builds the
        // instance.
        if (instance == null) {
            instance = new FloatManager(context);
        }
        return instance;
    }

    /**
     * 重写OnTouch事件监听
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Every event returns true so the button keeps receiving the whole gesture after
        // ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 手指按下
                isTouching = true; //开始触摸
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();

                //getX偏移量, 用于拖动的定位, 否则会出现拖动后悬浮按钮变位
                touchOffsetX = (int) event.getX();
                touchOffsetY = (int) event.getY();
                floatIcon.setImageResource(MResource.getIdByName(appContext, "drawable", "default_lb_float_icon"));
                floatMode = FloatMode.FLOAT_SINGLE;
                break;
            case MotionEvent.ACTION_MOVE: // 手指移动
                isTouching = true;
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                // The button follows the finger on every move, even below the drag threshold.
                updateCirclePosition(true);

                //修正X, Y抖动
                if (downY - rawY > 20 || downY - rawY < -20
                        || downX - rawX > 20 || downX - rawX < -20) {

                    //移动后隐藏菜单view
                    if (isLeftMenuShown) {
                        removeMenu();
                        floatMode = FloatMode.FLOAT_SINGLE;
                        isLeftMenuShown = false;
                    }
                    if (isRightMenuShown) {
                        removeMenu();
                        floatMode = FloatMode.FLOAT_SINGLE;
                        isRightMenuShown = false;
                    }

                    updateHideView();
                }
                break;
            case MotionEvent.ACTION_UP: //手指松开
                isTouching = false; //拖动结束
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();

                // Up事件, X,Y坐标直接取的Raw减去之前DOWN时的坐标，差值大时认定为拖动
                if (Math.abs(rawX - downX) > 10 || Math.abs(rawY - downY) > 10) {
                    //修正按钮位置
                    if (isLeftMenuShown) {
                        removeMenu();
                        floatMode = FloatMode.FLOAT_SINGLE;
                        isLeftMenuShown = false;
                    }
                    if (isRightMenuShown) {
                        removeMenu();
                        floatMode = FloatMode.FLOAT_SINGLE;
                        isRightMenuShown = false;
                    }
                    // Snaps the dragged button to the nearest side edge.
                    updateCirclePosition(false);
                } else { //反之视认定为点击
                    //修正右边菜单位置
                    if (Math.abs(circleParams.x - (screenWidth - AppUtil.dip2px(48))) <= 10) {
                        isRightSide = true;
                        if (!isRightMenuShown) {
                            isRightMenuShown = true;
                            floatMode = FloatMode.FLOAT_MENU;
                            showMenu(true);
                        } else {
                            isRightMenuShown = false;
                            removeMenu();
                            floatMode = FloatMode.FLOAT_SINGLE;
                        }
                    }

                    //修正左边显示点
                    if (circleParams.x <= 10) {
                        isRightSide = false;
                        if (!isLeftMenuShown) {
                            isLeftMenuShown = true;
                            floatMode = FloatMode.FLOAT_MENU;
                            showMenu(false);
                        } else {
                            isLeftMenuShown = false;
                            removeMenu();
                            floatMode = FloatMode.FLOAT_SINGLE;
                        }
                    }

                    // A tap on a button that is not at an edge opens no menu but still snaps it to
                    // an edge.
                    updateCirclePosition(false); //修正位置
                }
                // With isTouching now false this shows the exit overlay if released over the drop
                // zone and removes the drop zone either way.
                updateHideView();
                // isTouching is false here, so the hide timer always restarts on release.
                restartHideTimer(isRightSide);
                break;

            case MotionEvent.ACTION_OUTSIDE:
                //触摸点坐标
                int x = (int) event.getX();
                int y = (int) event.getY();

                if (floatMode != FloatMode.FLOAT_TICK) {
                    int floatTop = floatMenuView.getTop();
                    int floatBottom = floatMenuView.getBottom();
                    int floatRight;
                    if (isRightSide) {
                        // On the right the menu sits to the left of the button, so its area spans
                        // negative x values up to 0.
                        floatRight = 0 - floatMenuView.getRight();
                        if (x <= floatRight || x >= 0 || y <= floatTop
                                || y >= floatBottom) { //点击位置在菜单区域外时重置菜单
                            resetMenu();
                        }
                    } else {
                        // On the left the menu starts at the icon's right edge and extends by the
                        // menu's width.
                        floatRight = floatIcon.getRight() + floatMenuView.getRight();
                        int floatLeft = floatIcon.getRight();
                        if (x <= floatLeft || x >= floatRight || y <= floatTop
                                || y >= floatBottom) { //点击位置在菜单区域外时重置菜单
                            resetMenu();
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 拼接用户中心链接参数
     */
    public static String buildUserCenterUrl(String url) {
        // Returns an empty string when no user is logged in.
        if (!LBAppService.isLogin) {
            return "";
        }
        try {
            int random = (int) (Math.random() * 1000);
            // The sign is the MD5 of the random number's decimal text followed by AuthCode.appkey,
            // so random 42 hashes "42" followed by the key.
            String sign = Md5Util.md5(random + AuthCode.appkey);
            url = url + "?gameid=" + LBAppService.gameId
                    + "&username=" + URLEncoder.encode(LBAppService.userInfo.getUsername(), "utf-8")
                    + "&appid=" + LBAppService.appId
                    + "&gamename=" + URLEncoder.encode(URLEncoder.encode(AppUtil.getAppName(appContext), "utf-8"), "utf-8")
                    + "&pwd=" + URLEncoder.encode(LBAppService.userInfo.getPassword(), "utf-8")
                    + "&agent=" + LBAppService.agent
                    + "&gameid=" + LBAppService.gameId
                    + "&random=" + random
                    + "&sign=" + sign;
        } catch (Exception e) {
            // url is reassigned only after the whole expression succeeds, so on any failure the
            // input url is returned without parameters.
            e.printStackTrace();
        }
        return url;
    }

    private static void removeMenu() {
        // The menu is removed only while attached, so repeated calls do nothing.
        if (floatMenuView.getParent() != null && floatMenuView != null) {
            windowManager.removeView(floatMenuView);
        }
    }

    /**
     * 用于重置菜单状态
     */
    private void resetMenu() {
        // Closes the menu and clears both side flags so the next tap on either edge opens it
        // again.
        removeMenu();
        isLeftMenuShown = false;
        isRightMenuShown = false;
        floatMode = FloatMode.FLOAT_SINGLE;
        windowManager.updateViewLayout(floatCircleView, circleParams);
        restartHideTimer(isRightSide);
    }

    /**
     * 打开网页
     */
    public static void openWebPage(String title, String url) {
        // Without a network connection only a short message is shown and no page opens.
        if (!NetworkImpl.isNetWorkConneted(appContext)) {
            T.showShort(appContext, "网络连接错误，请检查网络");
        } else {
            checkForeground();
            Intent intent = new Intent(appContext, FloatWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    /**
     * 更新悬浮球及菜单窗口位置
     *
     * @param isMove boolean
     */
    private void updateCirclePosition(boolean isMove) {
        // true: follow the finger during a drag; false: snap to the nearest side edge.
        if (isMove) {
            // 获取相对屏幕的坐标，即以屏幕左上角为原点
            circleParams.x = rawX - touchOffsetX;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                circleParams.y = rawY - touchOffsetY;
            } else {
                // From KITKAT on the status bar height is also subtracted; rawY 600, offset 40 and
                // a 72-pixel bar give y = 488.
                circleParams.y = (rawY - touchOffsetY) - AppUtil.getStatusBarHeight(appContext);
            }
            // 更新悬浮球坐标
            floatIcon.setImageResource(MResource.getIdByName(appContext, "drawable", "default_lb_float_icon")); //重置icon
        } else {
            // With width 1080, x = 540 snaps to 0, while x = 541 snaps to 1080 - dip2px(48).
            if (circleParams.x <= screenWidth / 2) {
                circleParams.x = 0;
                isRightSide = false;
            }
            else {
                circleParams.x = screenWidth - AppUtil.dip2px( 48);
                isRightSide = true;
            }
        }
        windowManager.updateViewLayout(floatCircleView, circleParams); //刷新
    }

    /**
     * 启动悬浮窗隐藏计时器
     *
     * @param isRightSide isRightSide
     */
    private void restartHideTimer(final boolean isRightSide) {
        // Returns without restarting while the finger is down and the menu is open, so the button
        // cannot hide under an active gesture.
        if (isTouching && floatMode != FloatMode.FLOAT_SINGLE) {//触摸中且菜单弹出时不计时
            return;
        }
        // Cancelling first keeps a single pending countdown when taps come quickly.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        //HideCountdownTimer:3秒后触发,每1秒回调一次
        hideTimer = new HideCountdownTimer(this, 3000L, 1000L, isRightSide);
        hideTimer.start();
    }

    /**
     * 更新隐藏区域及退出提示的显示
     */
    private void updateHideView() {
        // Acts only while the button icon is visible; otherwise any drop zone is removed.
        if (floatIcon.getVisibility() == View.VISIBLE) {
            if (isTouching) {
                // The drop zone is offered only to a logged-in user.
                if (LBAppService.isLogin) {
                    // Built once per drag; removeHideView nulls it, so the next drag builds it
                    // again.
                    if (hideView == null) { //创建隐藏区域view
                        hideView = (LinearLayout) inflater.inflate(MResource.getIdByName(appContext, "layout", "default_lb_float_hide"), null);
                        hideParams = new LayoutParams();
                        // Centred horizontally, 108 dp above the bottom of screenHeight; with
                        // width 1080 and dip2px(170) = 510, x = 285.
                        hideParams.x = (screenWidth - AppUtil.dip2px(170)) / 2;
                        hideParams.y = screenHeight - AppUtil.dip2px(108);
                        hideParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            hideParams.type = LayoutParams.TYPE_PHONE;
                        } else {
                            hideParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                        }
                        hideParams.format = PixelFormat.RGBA_8888;
                        hideParams.gravity = Gravity.LEFT | Gravity.TOP;
                        hideParams.width = AppUtil.dip2px(170);
                        hideParams.height = AppUtil.dip2px(34);

                        windowManager.addView(hideView, hideParams);
                    }
                    if (hideView != null) {
                        // Highlights the zone while the finger is over it and restores the normal
                        // look otherwise.
                        if (isOverHideView()) {
                            TextView hideTextView = (TextView) hideView.findViewById(MResource.getIdByName(appContext, "id", "lb_hide"));
                            hideTextView.setBackgroundResource(MResource.getIdByName(appContext, "drawable", "default_lb_yellow"));
                            hideTextView.setTextColor(Color.parseColor("#000000"));
                        } else {
                            TextView hideTextView = (TextView) hideView.findViewById(MResource.getIdByName(appContext, "id", "lb_hide"));
                            hideTextView.setBackgroundResource(MResource.getIdByName(appContext, "drawable", "default_lb_float_hide"));
                            hideTextView.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                    }
                }
            } else { //手指松开
                // Release over the zone removes the button and menu, which also clears instance,
                // and then shows the full-screen exit overlay.
                if (isOverHideView()) {
                    removeAllViews();
                    // The null check keeps a second overlay from being added while one is
                    // attached.
                    if (exitView == null) {
                        exitView = (LinearLayout) inflater.inflate(MResource.getIdByName(appContext, "layout", "default_lb_float_exit"), null);
                        exitView.findViewById(MResource.getIdByName(appContext, "id", "lb_alert_msg_tv")).setVisibility(View.VISIBLE);
                        View confirmTextView = exitView.findViewById(MResource.getIdByName(appContext, "id", "lb_confirm_tv"));
                        confirmTextView.setOnClickListener(new ExitConfirmListener());
                        View cancelTextView = exitView.findViewById(MResource.getIdByName(appContext, "id", "lb_cancel_tv"));
                        cancelTextView.setOnClickListener(new ExitCancelListener());
                        exitParams = new LayoutParams();
                        exitParams.flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            exitParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
                        } else {
                            exitParams.type = LayoutParams.TYPE_TOAST;
                        }
                        exitParams.format = PixelFormat.RGBA_8888;
                        exitParams.width = LayoutParams.MATCH_PARENT;
                        exitParams.height = LayoutParams.MATCH_PARENT;
                        windowManager.addView(exitView, exitParams);
                    }
                }
                // The drop zone is removed on every release.
                removeHideView();
            }
        } else {
            removeHideView();
        }
    }

    /**
     * 移除退出布局
     */
    static void removeExitView() {
        // Acts only while attached; nulling exitView lets a new overlay be built and lets
        // FloatTaskListener rebuild the button.
        if (exitView != null && exitView.getParent() != null) {
            isExitShowing = false;
            windowManager.removeView(exitView);
            exitView = null;
        }
    }

    /**
     * 移除隐藏区域布局
     */
    private static void removeHideView() {
        if (hideView != null && hideView.getParent() != null) {
            windowManager.removeView(hideView);
            hideView = null;
        }
    }

    /**
     * 判断是否在隐藏区间
     */
    private boolean isOverHideView() {
        // Uses the raw finger x: with zone x 285, width 510 and a 144-pixel button, rawX must be
        // 286 to 650; y has only a lower bound, and the result is false before any zone exists.
        if (hideParams != null && rawX > hideParams.x && (rawX + AppUtil.dip2px(48)) < (hideParams.x + hideParams.width) && rawY > hideParams.y) {
            return true;
        }
        return false;
    }

    /**
     * 更新悬浮菜单位置，显示于悬浮球某侧
     */
    private void showMenu(boolean isRightSide) {
        // On the right the menu goes left of the button with a 10-pixel gap; with width 1080,
        // button 144 and menu width 400, x = 936 - 400 - 10 = 526.
        if (isRightSide) { // 如果悬浮窗位于屏幕的右边
            menuParams.x = (screenWidth - AppUtil.dip2px(48)) - floatMenuView.getMeasuredWidth() -10;
            // Centres the menu on the button; button y 852, button 144 and menu height 120 give
            // 852 + 72 - 60 = 864.
            menuParams.y = circleParams.y + AppUtil.dip2px(48) / 2 - floatMenuView.getMeasuredHeight() / 2;
            menuParams.windowAnimations = MResource.getIdByName(appContext, "style", "default_lb_float_menu_right_anim");
        } else {
            // On the left the menu starts 10 pixels right of the button, at 154 when the button is
            // 144 pixels wide.
            menuParams.x = AppUtil.dip2px(48)+10;
            menuParams.y = circleParams.y + AppUtil.dip2px(48) / 2 - floatMenuView.getMeasuredHeight() / 2;
            menuParams.windowAnimations = MResource.getIdByName(appContext, "style", "default_lb_float_menu_left_anim");
        }
        floatIcon.setImageResource(MResource.getIdByName(appContext, "drawable", "default_lb_float_icon"));
        // The menu must not already be attached, which the side flags track before this is called.
        windowManager.addView(floatMenuView, menuParams); //将悬浮菜单添加到屏幕中
    }

    /**
     * Removes every overlay and clears the instance, then notifies the foreground watcher.
     */
    public static void hideAll() {
        removeExitView();
        removeHideView();
        removeAllViews();
        // Does nothing if no watcher has been created.
        checkForeground();
    }

    public static void checkForeground() {
        if (foregroundWatcher != null) {
            foregroundWatcher.notifyForeground();
        }
    }

    /**
     * Also clears the instance, so getInstance rebuilds the button, and does nothing for views
     * already detached.
     */
    private static void removeAllViews() {
        if (floatCircleView != null && floatCircleView.getParent() != null) {
            windowManager.removeView(floatCircleView);
        }
        if (floatMenuView != null && floatMenuView.getParent() != null) {
            windowManager.removeView(floatMenuView);
        }
        instance = null;
    }

    public static boolean isAppForeground() {
        // getRunningTasks(1) returns at most the most recent task; its top activity's package is
        // compared with this app's package.
        try {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks (1);
            ComponentName componentInfo = tasks.get(0).topActivity;
            String packageName = componentInfo.getPackageName();
            String packname = AppUtil.getPackageName(appContext);
            if (packname.equals(packageName)) {
                return true;
            }
        } catch (Exception e) {
            // Any failure, such as an empty task list, makes the result false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 拼接带签名的链接参数
     */
    public static String buildSignedUrl(String url) {
        // A shorter signed form with only gameId, username, random and sign, signed the same way
        // as buildUserCenterUrl.
        if (!LBAppService.isLogin) {
            return "";
        }
        try {
            int random = (int) (Math.random() * 1000);
            String sign = Md5Util.md5(random + AuthCode.appkey);
            url = url + "?gameId=" + LBAppService.gameId
                    + "&username=" + URLEncoder.encode(LBAppService.userInfo.getUsername(), "utf-8")
                    + "&random=" + random
                    + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Reuses the exit layout as a logout prompt by hiding the alert line and setting the question;
     * it uses the static inflater and window manager, so getInstance must have run.
     */
    public final void showExitDialog(Context context) {
        // Only one overlay at a time; a call while an overlay is attached does nothing.
        if (exitView == null) {
            isExitShowing = true;
            exitView = (LinearLayout) inflater.inflate(MResource.getIdByName(context, "layout", "default_lb_float_exit"), null);
            exitView.findViewById(MResource.getIdByName(context, "id", "lb_alert_msg_tv")).setVisibility(View.GONE);
            ((TextView) exitView.findViewById(MResource.getIdByName(context, "id", "lb_msg_tv"))).setText("是否注销账号？");
            View confirmTextView = exitView.findViewById(MResource.getIdByName(context, "id", "lb_confirm_tv"));
            confirmTextView.setOnClickListener(new LogoutConfirmListener(this));
            View cancelTextView = exitView.findViewById(MResource.getIdByName(context, "id", "lb_cancel_tv"));
            cancelTextView.setOnClickListener(new LogoutCancelListener(this));
            exitParams = new LayoutParams();
            exitParams.flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                exitParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                exitParams.type = LayoutParams.TYPE_TOAST;
            }
            exitParams.format = PixelFormat.RGBA_8888;
            exitParams.width = LayoutParams.MATCH_PARENT;
            exitParams.height = LayoutParams.MATCH_PARENT;
            windowManager.addView(exitView, exitParams);
        }
    }

    /**
     * Assigned in the constructor; FloatMenuClickListener compares clicked view ids with these.
     */
    ImageView floatIcon;
    LinearLayout helpLayout;
    LinearLayout userCenterLayout;
    LinearLayout logoutLayout;
    LinearLayout msgLayout;
    private View.OnClickListener menuClickListener = new FloatMenuClickListener(this);
    /**
     * Shared by the exit overlay and the logout prompt; null means no overlay is attached.
     */
    static LinearLayout exitView; //悬浮退出view
    private static LayoutParams exitParams; //悬浮退出params
}
