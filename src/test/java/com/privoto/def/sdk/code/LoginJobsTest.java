/*
 * Drives the login plugin named in DEFAULT_LB_LOGIN_PLUGIN against the stub server. Each test
 * calls the plugin, builds the LoginActivity it asked to start, fills fields and clicks through
 * resource-named views. It then checks the listener callbacks collected in got, the server's
 * accounts, the saved users in UserDao, toasts and the printed native callbacks. setUp drops the
 * UserDao singleton and resets LoginActivity.loginState, so every test starts with no saved user
 * and the first screen. tearDown closes the database before dropping the singleton again.
 */
package com.privoto.def.sdk.code;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.Response;
import com.lb.sdk.listener.ILBSDKListener;
import com.lb.sdk.listener.IUser;
import com.lb.sdk.utils.AuthCode;
import com.lb.sdk.utils.PluginFactory;
import com.lb.sdk.utils.SDKTools;
import com.norvavo.sg.privoto.sg;
import com.privoto.def.sdk.code.db.dao.UserDao;
import com.privoto.def.sdk.code.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubserver.PlatformServer;
import testsupport.Platform;

/** The default SDK's login screens, logout and exit, reached through DEFAULT_LB_LOGIN_PLUGIN. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    PlatformServer server;
    sg game;
    IUser sdk;
    /**
     * Each callback is recorded as its kind and code in arrival order; tests compare its toString,
     * for example "[login 1, login 1]".
     */
    final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Platform.server();
        // Ads are turned off for these tests and turned back on in tearDown.
        server.setAdEnabled(false);
        Platform.setStatic(UserDao.class, "instance", null);
        Platform.setStatic(LoginActivity.class, "loginState", 0);
        game = Robolectric.buildActivity(sg.class).setup().get();
        sdk = (IUser) PluginFactory.getInstance().initPlugin(SDKTools.getMetaData(game, "DEFAULT_LB_LOGIN_PLUGIN"));
        // Records only login, logout and exit results; result and pay callbacks are ignored.
        LBSDK.getInstance().setSDKListener(new ILBSDKListener() {
            public void onResult(Response r) { }
            public void onLoginResult(LoginResult r) { got.add("login " + r.getCode()); }
            public void onLogout(Response r) { got.add("logout " + r.getCode()); }
            public void onPayResult(Response r) { }
            public void onExit(Response r) { got.add("exit " + r.getCode()); }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.setAdEnabled(true);
        // Closes the database before the singleton is dropped, so the next test opens a fresh one.
        UserDao.getInstance(game).close();
        Platform.setStatic(UserDao.class, "instance", null);
        Platform.reset();
    }

    private LoginActivity openLogin() {
        sdk.login();
        // login() only records an intent; the activity is built from that intent here, since
        // Robolectric does not launch it.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static int id(Activity a, String name) {
        // Gives 0 for an unknown name, so view() then returns null rather than throwing.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static View view(Activity a, String name) {
        return a.findViewById(id(a, name));
    }

    private static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    private LoginActivity accountLogin(String name, String password) {
        LoginActivity login = openLogin();
        view(login, "lb_account_login_tv").performClick();
        type(login, "lb_account_et", name);
        type(login, "lb_password_et", password);
        view(login, "lb_login_tv").performClick();
        return login;
    }

    private static void offline(Platform.ThrowingRunnable action) throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 takes a free port, and closing it leaves that port refusing connections,
        // so every request made inside action fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            action.run();
        } finally {
            // Restored even when the action throws, so later steps reach the server again.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void loginScreenBackLeavesRegisterThenCancels() throws Exception {
        LoginActivity login = openLogin();
        // With no saved user the quick login entry is hidden.
        assertEquals(View.GONE, view(login, "lb_quick_login_layout").getVisibility());
        view(login, "lb_register_layout").performClick();
        assertNotNull(view(login, "lb_commit_tv"));
        // The first back press only returns from the register page to the login page, with no
        // callback.
        login.onBackPressed();
        assertNotNull(view(login, "lb_account_login_tv"));
        assertTrue(got.isEmpty());
        // The second back press cancels: code -1, a cancel line under the SDK's log tag, and the
        // activity finishing.
        login.onBackPressed();
        assertEquals("[login -1]", got.toString());
        assertTrue(ShadowLog.getLogsForTag("LIEBAOSDK").stream().anyMatch(l -> l.msg.contains("登录取消")));
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountLoginSavedAndQuickLoginNextTime() throws Exception {
        // The server keeps passwords in their AuthCode form, so the account is added that way.
        server.addAccount("player01", AuthCode.authCode("secret1"));
        String out = Platform.out(() -> {
            LoginActivity login = accountLogin("player01", "secret1");
            Platform.waitFor(() -> got.contains("login 1"));
            assertTrue(login.isFinishing());
        });
        assertTrue(out.contains("nativeLoginCallbacks(0, {\"uid\":\"player01\""));
        assertTrue(UserDao.getInstance(game).hasUser("player01"));

        // The saved user now shows as a quick login, and one click logs in again without typing.
        LoginActivity again = openLogin();
        assertEquals("player01", ((TextView) view(again, "lb_quick_account_tv")).getText().toString());
        view(again, "lb_quick_login_layout").performClick();
        Platform.waitFor(() -> got.size() == 2);
        assertEquals("[login 1, login 1]", got.toString());
    }

    @Test
    public void registerSavesAndLogsIn() throws Exception {
        LoginActivity login = openLogin();
        view(login, "lb_register_layout").performClick();
        type(login, "lb_account_random_et", "newbie7");
        type(login, "lb_password_random_et", "pass777");
        String out = Platform.out(() -> {
            view(login, "lb_commit_tv").performClick();
            Platform.waitFor(() -> got.contains("login 1"));
        });
        // Registration stores the AuthCode form of the typed password on the server.
        assertEquals(AuthCode.authCode("pass777"), server.account("newbie7").get("password"));
        assertTrue(out.contains("nativeLoginCallbacks(0, {\"uid\":\"newbie7\""));
        assertTrue(UserDao.getInstance(game).hasUser("newbie7"));
    }

    @Test
    public void oneKeyRegisterShowsAccountAndLogsIn() throws Exception {
        LoginActivity login = openLogin();
        view(login, "lb_register_tv").performClick();
        // One-key registration fills the account and password fields with what the server created,
        // then shows the success toast.
        Platform.waitFor(() -> "注册成功，请牢记您的账号和密码".equals(ShadowToast.getTextOfLatestToast()));
        String name = ((TextView) view(login, "lb_account_et")).getText().toString();
        String password = ((TextView) view(login, "lb_password_et")).getText().toString();
        assertEquals(AuthCode.authCode(password), server.account(name).get("password"));
        String out = Platform.out(() -> {
            view(login, "lb_login_tv").performClick();
            Platform.waitFor(() -> got.contains("login 1"));
        });
        assertTrue(out.contains("nativeLoginCallbacks(0, {\"uid\":\"" + name + "\""));
    }

    @Test
    public void logoutSucceedsOrFails() throws Exception {
        server.addAccount("leaver1", AuthCode.authCode("secret1"));
        accountLogin("leaver1", "secret1");
        Platform.waitFor(() -> got.contains("login 1"));
        // A logout that cannot reach the server reports code 0 and keeps the user logged in.
        offline(() -> {
            sdk.logout();
            Platform.waitFor(() -> got.contains("logout 0"));
        });
        assertTrue(LBAppService.isLogin);
        // Online, logout reports code 1, prints a native callback with empty uid and token, clears
        // the flag and marks the account logged out on the server.
        String out = Platform.out(() -> {
            sdk.logout();
            Platform.waitFor(() -> got.contains("logout 1"));
        });
        assertTrue(out.contains("nativeLoginCallbacks(1, {\"uid\":\"\",\"token\":\"\"})"));
        assertFalse(LBAppService.isLogin);
        assertEquals("false", server.account("leaver1").get("loggedIn"));
    }

    @Test
    public void exitDialogCancelAndConfirm() throws Exception {
        sdk.exit();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling the exit dialog reports exit 0 and dismisses the dialog.
        dialog.findViewById(id(game, "lb_cancel_tv")).performClick();
        assertEquals("[exit 0]", got.toString());
        assertFalse(dialog.isShowing());

        sdk.exit();
        View confirm = ShadowDialog.getLatestDialog().findViewById(id(game, "lb_confirm_tv"));
        SecurityManager old = System.getSecurityManager();
        // Permits everything but turns System.exit into an exception that carries the status, so
        // the exit code can be read without ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            confirm.performClick();
            fail("sg's onExit(1) did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Put back even when the assertion fails.
            System.setSecurityManager(old);
        }
    }

    @Test
    public void registerInputRulesAndRefusedName() throws Exception {
        server.addAccount("taken01", "x");
        LoginActivity login = openLogin();
        view(login, "lb_register_layout").performClick();
        // Each case is account, password, expected toast: empty fields, a five-character name, an
        // underscore, a four-character password, and a name the server already holds.
        String[][] cases = {
            {"", "abc123", "请输入账号"}, {"abc123", "", "请输入密码"},
            {"abc12", "abc123", "账号只能是6至12位英文数字组成"}, {"abc_123", "abc123", "账号只能是6至12位英文数字组成"},
            {"abc123", "abc1", "密码只能是6至12位英文数字组成"}, {"taken01", "abc123", "用户名已存在"}};
        for (String[] c : cases) {
            // Cleared first, so the wait sees this case's toast and not the one left by the last
            // case.
            ShadowToast.reset();
            type(login, "lb_account_random_et", c[0]);
            type(login, "lb_password_random_et", c[1]);
            view(login, "lb_commit_tv").performClick();
            Platform.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused registrations reports a login.
        assertTrue(got.isEmpty());
    }

    @Test
    public void refusedAndFailedLogin() throws Exception {
        server.addAccount("player02", AuthCode.authCode("secret1"));
        LoginActivity login = accountLogin("player02", "wrong99");
        // A wrong password draws the server's refusal toast; clicking again while offline draws
        // the network failure toast.
        Platform.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        offline(() -> {
            view(login, "lb_login_tv").performClick();
            Platform.waitFor(() -> "网络请求失败请重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Neither failure reports a login, closes the screen or saves the user.
        assertTrue(got.isEmpty());
        assertFalse(login.isFinishing());
        assertFalse(UserDao.getInstance(game).hasUser("player02"));
    }
}
