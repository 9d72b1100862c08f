/*
 * Dispatches taps on the floating menu by comparing the tapped view's id with the four menu
 * layouts, and ignores taps when no user is logged in. Each branch first calls hideAll, removing
 * the button and menu and clearing the instance, then opens a web page or shows the logout prompt.
 * showExitDialog is still called on the held instance because it works through static fields.
 */
package com.privoto.def.sdk.code.utils;

import android.view.View;

import com.privoto.def.sdk.code.LBAppService;

final class FloatMenuClickListener implements View.OnClickListener {

    private FloatManager floatManager;

    FloatMenuClickListener(FloatManager floatManager){
        this.floatManager = floatManager;
    }

    @Override
    public void onClick(View view) {
        if (LBAppService.isLogin) {
            if (floatManager.helpLayout!= null && view.getId() == floatManager.helpLayout.getId()) {
                FloatManager.hideAll();
                // The help page is opened without login parameters.
                FloatManager.openWebPage("帮助", "http://sdk.platform.example/page/member/helpcenter.html");
            } else if (floatManager.userCenterLayout != null && view.getId() == floatManager.userCenterLayout.getId()) {
                FloatManager.hideAll();
                // An empty string comes back from buildUserCenterUrl only without a login, which
                // the outer check rules out here.
                FloatManager.openWebPage("个人中心", FloatManager.buildUserCenterUrl("http://sdk.platform.example/member/beforeUserCenter_sdk.action"));
            } else if (floatManager.logoutLayout != null && view.getId() == floatManager.logoutLayout.getId()) {
                FloatManager.hideAll();
                floatManager.showExitDialog(FloatManager.appContext);
            } else if (floatManager.msgLayout != null && view.getId() == floatManager.msgLayout.getId()) {
                FloatManager.hideAll();
                FloatManager.openWebPage("消息", FloatManager.buildSignedUrl("http://gamelist.platform.example/api/sdk/beforeAdHistory.sdo"));
            }
        }
    }
}
