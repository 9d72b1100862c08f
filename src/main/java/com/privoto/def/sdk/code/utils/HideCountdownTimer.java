/*
 * CountDownTimer whose work is all in onFinish: after the delay it replaces the floating ball's
 * icon with a half-width clip and marks FloatManager as FLOAT_TICK.
 */
package com.privoto.def.sdk.code.utils;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.Gravity;

/**
 * 悬浮球贴边自动隐藏计时器：计时结束时，若未在触摸且菜单未展开，
 * 悬浮球只露出靠屏幕内侧的一半（按下时 FloatManager 恢复完整图标）
 */
final class HideCountdownTimer extends CountDownTimer {

    private FloatManager floatManager;
    private final boolean isRightSide;

    HideCountdownTimer(FloatManager floatManager, long millisInFuture, long countDownInterval, boolean isRightSide) {
        super(millisInFuture, countDownInterval);
        this.floatManager = floatManager;
        this.isRightSide = isRightSide;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        // Any mode other than FLOAT_SINGLE means the menu is open or the ball is already half
        // hidden.
        if (floatManager.isTouching || floatManager.floatMode != FloatMode.FLOAT_SINGLE) {
            return;
        }
        Drawable icon = floatManager.floatIcon.getDrawable();
        if (icon == null) {
            return;
        }
        // 靠右时露出左半边，靠左时露出右半边
        ClipDrawable half = new ClipDrawable(icon.mutate(), isRightSide ? Gravity.LEFT : Gravity.RIGHT,
                ClipDrawable.HORIZONTAL);
        // ClipDrawable levels run from 0 to 10000, so 5000 shows exactly half the width.
        half.setLevel(5000);
        // The mutate call above gives the clip its own drawable state, leaving other users of that
        // image whole.
        floatManager.floatIcon.setImageDrawable(half);
        floatManager.floatMode = FloatMode.FLOAT_TICK;
    }
}
