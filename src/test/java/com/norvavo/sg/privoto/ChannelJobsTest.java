/*
 * Robolectric tests that drive sg's static entry points against the stub PlatformServer and the
 * channel's VqsManager, collecting each login and pay result LBSDK hands to the listener set in
 * setUp. They cover a good login and refused or unreachable ones, sign checks on both channel and
 * server replies, pay field checks, pay before login, logout and exit. Platform.out returns the
 * text produced while its block runs, which is where calls to the native game side appear.
 * tearDown restores the server's login key, VqsManager's pay result and the platform so tests stay
 * independent.
 */
package com.norvavo.sg.privoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.Response;
import com.lb.sdk.listener.ILBSDKListener;
import com.lb.sdk.utils.SPUtils;
import com.vqs.sdk.VqsManager;
import com.vqs.sdk.http.LoginListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.PlatformServer;
import testsupport.Platform;

/** Login, pay, logout and exit on the channel plugins (MyLBUser, MyLBPlugin → MyLBSDK → VqsManager). */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    /**
     * Paths on the stub server whose recorded requests show whether the channel login and order
     * calls were made.
     */
    private static final String THIRD_LOGIN = "/sdk/third/login/login.action";
    private static final String THIRD_PAY = "/sdk/third/pay/send.action";
    private PlatformServer server;
    private sg game;
    /**
     * Filled by the listener in setUp, in the order LBSDK reports results.
     */
    private final List<LoginResult> logins = new ArrayList<>();
    private final List<Response> pays = new ArrayList<>();

    @Before
    public void setUp() {
        server = Platform.server();
        game = Robolectric.buildActivity(sg.class).setup().get();
        // Routes login and pay results into the lists above; the other callbacks are ignored.
        LBSDK.getInstance().setSDKListener(new ILBSDKListener() {
            public void onResult(Response r) { }
            public void onLoginResult(LoginResult r) { logins.add(r); }
            public void onLogout(Response r) { }
            public void onPayResult(Response r) { pays.add(r); }
            public void onExit(Response r) { }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Undoes any setLoginAppKey or setPayResult change a test made, so the next test starts
        // from the defaults.
        server.setLoginAppKey(PlatformServer.DEFAULT_LOGIN_APP_KEY);
        VqsManager.setPayResult(0);
        Platform.reset();
    }

    /** The game's login, until LBSDK hands on a result; returns what the native game got. */
    private String login() throws Exception {
        // Blocks until the first login result arrives; tests expecting a second result wait for it
        // themselves.
        return Platform.out(() -> {
            sg.showLogin(true);
            Platform.waitFor(() -> !logins.isEmpty());
        });
    }

    private void pay(String userId, String product) throws Exception {
        // Order id g-order-1 and amount "6" are what the order checks below expect.
        sg.sdkPay("g-order-1", "6", "t1", "p1", product, userId, "hero", "http://notify", "ci");
        // Runs posted main-thread work, so any toast from the field checks is already shown when
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loginGivesGameServerUserAndTime() throws Exception {
        String out = login();
        LoginResult r = logins.get(0);
        // Code 1 is success, and the user name is the channel's user id with the qszs_ prefix.
        assertEquals(1, r.getCode());
        assertEquals("qszs_" + VqsManager.USER_ID, r.getUsername());
        // Equals what the server computes from the name and login time, so the server's sign
        // reached the result unchanged.
        assertEquals(server.loginSign(r.getUsername(), r.getLogintime()), r.getSign());
        assertEquals("true", server.account(r.getUsername()).get("loggedIn"));
        // The game is told code 0, with the user name as uid and the login time as token.
        assertTrue(out, out.contains("nativeLoginCallbacks(0, {\"uid\":\"" + r.getUsername()
                + "\",\"token\":\"" + r.getLogintime() + "\"})"));
    }

    @Test
    public void loginWithoutPhoneStatePermissionSendsDeviceRecord() throws Exception {
        // With the saved device record gone and phone state denied, the next start must rebuild
        // the record without a device id.
        SPUtils.remove(game, "device"); // a fresh start on a device where the permission is off
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // setUp runs again, so a new game starts with the permission already off; the result lists
        // are shared.
        setUp();
        String out = login();
        assertEquals(1, logins.get(0).getCode());
        List<Map<String, String>> sent = server.requests(THIRD_LOGIN);
        // The newest channel login request carries device "2" when phone state can't be read.
        assertEquals("2", sent.get(sent.size() - 1).get("device"));
        assertTrue(out, out.contains("nativeLoginCallbacks(0,"));
    }

    @Test
    public void payPlacesServerOrderAndEndsUnpaidOrCancelled() throws Exception {
        login();
        // Server id 3 and role data supply what the pay field checks need.
        sg.setUserInfo("hero", 12, "zone-3", 77, 100, 1, 3, 0);
        pay("77", "gem");
        Platform.waitFor(() -> !pays.isEmpty());
        // The stub channel reports 0 by default, so the first pay ends unpaid.
        assertEquals(0, pays.get(0).getCode());
        List<Map<String, String>> orders = server.orders();
        // The newest order must carry the login name, amount 6, server 3, the game's order id as
        // attach and the channel pay type.
        Map<String, String> o = orders.get(orders.size() - 1);
        assertEquals(logins.get(0).getUsername(), o.get("username"));
        assertEquals("6", o.get("money"));
        assertEquals("3", o.get("serverid"));
        assertEquals("g-order-1", o.get("attach"));
        assertEquals("qishizhushou", o.get("paytype"));

        // The channel now answers -1, so the second pay ends cancelled.
        VqsManager.setPayResult(-1);
        pay("77", "gem");
        Platform.waitFor(() -> pays.size() == 2);
        assertEquals(-1, pays.get(1).getCode());
    }

    @Test
    public void logoutTellsGameCodeOne() throws Exception {
        login();
        // logout is private on sg, so it is called by reflection.
        Method logout = sg.class.getDeclaredMethod("logout");
        logout.setAccessible(true);
        String out = Platform.out(() -> {
            logout.invoke(game);
            ShadowLooper.idleMainLooper();
        });
        // Code 1 with empty uid and token tells the game it is logged out, and MyLBSDK's isLogin
        // flag must be cleared too.
        assertTrue(out, out.contains("nativeLoginCallbacks(1, {\"uid\":\"\",\"token\":\"\"})"));
        assertEquals(false, Platform.get(com.privoto.join.sdk.MyLBSDK.getInstance(), "isLogin"));
    }

    @Test
    public void exitWithoutPluginSupportExitsDirectly() throws Exception {
        final int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        // Allows every permission but throws on exit after recording the status, so System.exit
        // cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit trapped");
            }
        });
        try {
            // The exit may surface as the trapped exception or never be reached; only the recorded
            // status decides.
            sg.jexitGame(new String[0]);
            ShadowLooper.idleMainLooper();
        } catch (SecurityException expected) {
            // System.exit reached
        } finally {
            System.setSecurityManager(old);
        }
        // Status 0 shows System.exit was reached with 0, since the array starts at -1.
        assertEquals(0, status[0]);
        // The game activity is finished as well as the process exit being requested.
        assertTrue(game.isFinishing());
    }

    @Test
    public void payRequiredFieldsToastFirstMissingAndStop() throws Exception {
        // Checks run in order: role id, server name, then product; each failing pay shows one
        // toast and stops there.
        pay("", "gem");
        assertEquals("[支付]角色编号不能为空(若没有，请填默认值-1)", ShadowToast.getTextOfLatestToast());
        // No setUserInfo call has happened yet, so the server name is still empty.
        pay("77", "gem");
        assertEquals("[支付]服务器名称不能为空(若没有，请填默认值-1)", ShadowToast.getTextOfLatestToast());
        sg.setUserInfo("hero", 12, "zone-3", 77, 100, 1, 3, 0);
        // Runs main-thread work setUserInfo posted before the next pay.
        ShadowLooper.idleMainLooper();
        pay("77", "");
        assertEquals("[支付]商品名称不能为空(若没有，请填默认值-1)", ShadowToast.getTextOfLatestToast());
        // Exactly three toasts and no pay result, so no failing check let a pay go on.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(pays.isEmpty());
    }

    @Test
    public void payBeforeLoginToastsAndPlacesNoOrder() throws Exception {
        // Counts earlier pay requests so only requests from this test are compared.
        int before = server.requests(THIRD_PAY).size();
        sg.setUserInfo("hero", 12, "zone-3", 77, 100, 1, 3, 0);
        pay("77", "gem");
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requests(THIRD_PAY).size());
        assertTrue(pays.isEmpty());
    }

    @Test
    public void channelWrongSignOrCancelReachesNoServerAndNoGame() throws Exception {
        int before = server.requests(THIRD_LOGIN).size();
        // Takes the channel's login listener out of VqsManager to feed it replies directly.
        LoginListener channel = (LoginListener) Platform.get(VqsManager.getInstance(), "loginListener");
        String out = Platform.out(() -> {
            // A bad channel sign fails with code 0 and a message, and a cancel gives -1; neither
            // reaches the server or the game.
            channel.LoginSuccess("ok", VqsManager.USER_ID, "p", "1700000000", "bad-sign");
            channel.LoginCanle("cancel");
            ShadowLooper.idleMainLooper();
        });
        assertEquals(0, logins.get(0).getCode());
        assertEquals("登录验签失败，请重试！", logins.get(0).getMsg());
        assertEquals(-1, logins.get(1).getCode());
        assertEquals(before, server.requests(THIRD_LOGIN).size());
        assertFalse(out, out.contains("nativeLoginCallbacks"));
    }

    @Test
    public void wrongServerSignIsNotPassedToGame() throws Exception {
        // The server signs with a different key, so the sign check on its reply fails and the game
        // is not told, though LBSDK still reports code 1.
        server.setLoginAppKey("another-key");
        String out = login();
        assertEquals(1, logins.get(0).getCode());
        assertFalse(out, out.contains("nativeLoginCallbacks"));
    }

    @Test
    public void refusedOrMissingServerReplyToastsAndFailsLogin() throws Exception {
        // the channel signs in an empty user id: the server refuses it
        String time = "1700000000";
        // Built in the channel's sign format with the app key from meta-data, so the client check
        // passes and only the server refuses the empty user id.
        String sign = com.lb.sdk.utils.Md5Util.md5("username=&appkey="
                + com.lb.sdk.utils.SDKTools.getMetaData(game, "QSZS_APP_KEY") + "&logintime=" + time);
        LoginListener channel = (LoginListener) Platform.get(VqsManager.getInstance(), "loginListener");
        channel.LoginSuccess("ok", "", "p", time, sign);
        Platform.waitFor(() -> !logins.isEmpty());
        // no server answers at all
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        }
        try {
            login();
            Platform.waitFor(() -> logins.size() == 2);
        } finally {
            // Restores the proxy port even when the login wait fails.
            System.setProperty("http.proxyPort", port);
        }
        // Both the refused and the unreachable login end with code 0, each showing one toast.
        for (LoginResult r : logins) {
            assertEquals(0, r.getCode());
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("服务端异常请稍候重试！", ShadowToast.getTextOfLatestToast());
    }
}
