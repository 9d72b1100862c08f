/*
 * Drives the default SDK plugin under Robolectric against the in-memory platform server, covering
 * the login ad, the pay page (balance, Alipay, WeChat, coin pay), the in-app web page and its
 * JavaScript bridge, the pay handler's reading of Alipay results, and SdkManager.pay's input
 * checks. setUp clears the server's request log, starts the game activity, resolves the plugin
 * from the manifest and installs a listener that records results into got. Tests then compare got
 * against the recorded strings. Screens are reached by waiting for the intent the code started and
 * building that activity from it, because Robolectric records started activities without launching
 * them. tearDown restores the ad switch, the WeChat paid flag, the login flag and the SDK
 * singletons, so state does not carry into the next test.
 */
package com.privoto.def.sdk.code;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;
import com.lb.sdk.listener.ILBSDKListener;
import com.lb.sdk.utils.AuthCode;
import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.PluginFactory;
import com.lb.sdk.utils.SDKTools;
import com.norvavo.sg.privoto.sg;
import com.privoto.def.sdk.DefaultSDKPlugin;
import com.privoto.def.sdk.code.account.PayView;
import com.privoto.def.sdk.code.db.dao.UserDao;
import com.privoto.def.sdk.code.ui.FloatWebActivity;
import com.privoto.def.sdk.code.ui.LoginActivity;
import com.privoto.def.sdk.code.ui.PayActivity;
import com.privoto.def.sdk.code.utils.CloseWindowJavaScriptInterface;
import com.privoto.def.sdk.code.utils.FloatManager;
import com.switfpass.pay.activity.H5PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.PlatformServer;
import testsupport.Platform;

/** Login ad, pay and web page of the default SDK, reached through DEFAULT_LB_PAY_PLUGIN. */
@RunWith(RobolectricTestRunner.class)
public class PayAdWebJobsTest {

    /**
     * One server per JVM, shared by every test; only its request log is cleared per test, while
     * accounts persist, so each test logs in under its own user name.
     */
    PlatformServer server;
    DefaultSDKPlugin plugin;
    /**
     * Login results are stored as "login <code>" and pay results as "<code> <msg>", in arrival
     * order; several assertions read only the last entry.
     */
    final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Platform.server();
        // Clearing the log makes request counts, such as the two ad_log calls awaited later, count
        // only this test's traffic.
        server.clearRequests();
        // Drops any UserDao singleton that an earlier test left behind.
        Platform.setStatic(UserDao.class, "instance", null);
        Robolectric.buildActivity(sg.class).setup();
        // Casts to DefaultSDKPlugin, so a DEFAULT_LB_PAY_PLUGIN meta-data value naming another
        // class fails here with ClassCastException.
        plugin = (DefaultSDKPlugin) PluginFactory.getInstance().initPlugin(
                SDKTools.getMetaData(RuntimeEnvironment.getApplication(), "DEFAULT_LB_PAY_PLUGIN"));
        LBSDK.getInstance().setSDKListener(new ILBSDKListener() {
            public void onResult(Response r) { }
            public void onLoginResult(LoginResult r) { got.add("login " + r.getCode()); }
            public void onLogout(Response r) { }
            public void onPayResult(Response r) { got.add(r.getCode() + " " + r.getMsg()); }
            public void onExit(Response r) { }
        });
    }

    @After
    public void tearDown() throws Exception {
        FloatManager.hideAll();
        // Runs the hide work posted by hideAll before the switches are reset.
        ShadowLooper.idleMainLooper();
        server.setAdEnabled(true);
        H5PayActivity.setPaid(false);
        LBAppService.isLogin = false;
        Platform.reset();
    }

    /**
     * Each call removes the intent it returns, so later calls see later intents.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Keeps popping intents until one targets type; intents for other classes popped on the way
     * are lost. setup() then takes the activity through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> type) throws Exception {
        Intent[] i = new Intent[1];
        Platform.waitFor(() -> (i[0] = next()) != null && i[0].getComponent() != null && type.getName().equals(i[0].getComponent().getClassName()));
        return Robolectric.buildActivity(type, i[0]).setup().get();
    }

    private static View view(Activity a, String id) {
        // Ids are looked up by resource name through MResource, not through R constants.
        return a.getWindow().getDecorView().findViewById(MResource.getIdByName(a, "id", id));
    }

    /** Logs in as the login screen's account login does (AccountLoginViewBuilder.login). */
    private LoginActivity login(String name) throws Exception {
        // The server stores the value exactly as given, and the same AuthCode.authCode("pw1234")
        // is sent at login, so its plain string compare matches.
        server.addAccount(name, AuthCode.authCode("pw1234"));
        plugin.login();
        LoginActivity la = open(LoginActivity.class);
        // The static login method is reached by reflection (null target, setAccessible) so the
        // test can skip typing into the form.
        Method m = Class.forName("com.privoto.def.sdk.code.account.AccountLoginViewBuilder")
                .getDeclaredMethod("login", Activity.class, String.class, String.class);
        m.setAccessible(true);
        m.invoke(null, la, name, AuthCode.authCode("pw1234"));
        Platform.waitFor(() -> LBAppService.isLogin);
        return la;
    }

    /** Logs in (no ad) and opens the pay page for 6. */
    private PayActivity payPage(String name) throws Exception {
        // With the ad off, login finishes without the countdown, which keeps pay tests fast.
        server.setAdEnabled(false);
        login(name);
        // The balance is set after login, so the pay page's later balance query reads 50.
        server.setBalance(name, 50);
        return openPay("6");
    }

    /** Opens the pay page for price. */
    private PayActivity openPay(String price) throws Exception {
        PayParams p = new PayParams();
        p.setRoleId("r1");
        p.setServerId("s1");
        p.setPrice(price);
        p.setProductName("gold");
        p.setProductDesc("60 gold");
        plugin.pay(p);
        return open(PayActivity.class);
    }

    private static String dialogText(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" rather than null when no dialog is showing, so a waitFor poll can call equals
        // on the result directly.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(MResource.getIdByName(a, "id", "lb_msg_tv"))).getText().toString() : "";
    }

    @Test
    public void loginAdShowsCountsDownOpensLinkAndCloses() throws Exception {
        // stdout is captured because the game-side login callback is checked as printed text once
        // the ad closes.
        String out = Platform.out(() -> {
            LoginActivity la = login("aduser");
            TextView close = (TextView) view(la, "lb_float_close");
            // The close label carries a counting suffix after "关闭 " while the countdown runs.
            Platform.waitFor(() -> close.getText().toString().startsWith("关闭 "));
            assertNotNull(((ImageView) view(la, "lb_float_iv")).getDrawable());
            view(la, "lb_float_iv").performClick();
            // Clicking the ad image opens the web page on the ad's linkUrl, which the server
            // builds as /ad/<publishId>.html.
            assertTrue(open(FloatWebActivity.class).getIntent().getStringExtra("url").endsWith("/ad/ad1001.html"));
            Platform.waitFor(() -> server.requests("/api/sdk/ad_log.sdo").size() == 2);
            close.performClick();
            assertTrue(la.isFinishing());
        });
        assertTrue(out.contains("nativeLoginCallbacks(0, {\"uid\":\"aduser\""));
    }

    @Test
    public void adMissingContinuesAtOnceAndCountdownEndContinues() throws Exception {
        // With the ad off, the result "login 1" must arrive without any wait and the login screen
        // must finish.
        server.setAdEnabled(false);
        LoginActivity la = login("noad");
        Platform.waitFor(() -> got.contains("login 1"));
        assertTrue(la.isFinishing());
        server.setAdEnabled(true);
        got.clear();
        LoginActivity la2 = login("waits");
        Platform.waitFor(() -> ((TextView) view(la2, "lb_float_close")).getText().toString().startsWith("关闭 "));
        // While the countdown shows, no login result has been delivered yet.
        assertTrue(got.isEmpty());
        Platform.waitFor(() -> got.contains("login 1"));
        // After the countdown ends, the result arrives and the label drops its count, leaving
        // plain "关闭".
        assertEquals("关闭", ((TextView) view(la2, "lb_float_close")).getText().toString());
    }

    @Test
    public void payPageBalanceAlipayWechatAndClose() throws Exception {
        PayActivity pay = payPage("payer");
        TextView gold = (TextView) view(pay, "lb_gold_pay_value");
        Platform.waitFor(() -> gold.getVisibility() == View.VISIBLE);
        assertEquals("(余额：50)", gold.getText().toString());
        view(pay, "lb_alipay_tv").performClick();
        // PayTask.pay here always answers resultStatus 6001 with memo 用户中途取消, which reaches the
        // listener as code 0 plus that memo.
        Platform.waitFor(() -> got.contains("0 用户中途取消"));
        view(pay, "lb_delete_iv").performClick();
        assertTrue(pay.isFinishing());
        // Closing the page after the failed Alipay attempt reports -1 支付取消.
        assertEquals("-1 支付取消", got.get(got.size() - 1));

        // WeChat: the SwiftPass pay screen answers unpaid, and a test's paid answer, through PayActivity.onActivityResult
        for (String price : new String[]{"6", "648", "30"}) {
            // Only "30" pays. For example, "30" makes H5PayActivity finish with resultCode
            // "success", so the last result is "1 微信支付成功"; "6" and "648" give "-1 微信支付失败".
            H5PayActivity.setPaid("30".equals(price));
            PayActivity wx = openPay(price);
            view(wx, "lb_weixin_pay_tv").performClick();
            H5PayActivity screen = open(H5PayActivity.class);
            Map<String, String> order = server.orders().get(server.orders().size() - 1);
            assertEquals(Arrays.asList("weixin", price), Arrays.asList(order.get("paytype"), order.get("money")));
            // The server wraps token_id in its weixin_res XML as "wx" plus the order id, and that
            // value is passed through to the pay screen unchanged.
            assertEquals("wx" + order.get("orderid"), screen.getIntent().getStringExtra("token_id"));
            // The pay screen sets its result and finishes inside onCreate.
            assertTrue(screen.isFinishing());
            // Robolectric does not return results by itself, so the pay screen's result is
            // delivered to the pay page by hand.
            shadowOf(wx).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            assertEquals("30".equals(price) ? "1 微信支付成功" : "-1 微信支付失败", got.get(got.size() - 1));
            assertTrue(wx.isFinishing());
        }
    }

    @Test
    public void coinPayAsksForPayPasswordThenItsPageReportsToGame() throws Exception {
        PayActivity pay = payPage("coin");
        view(pay, "lb_gold_pay_layout").performClick();
        // The account has an empty pay password at first, so the coin button only shows this
        // dialog.
        Platform.waitFor(() -> dialogText(pay).equals("请设置支付密码"));
        server.setPayPassword("coin", "123456");
        // Once a pay password exists, the same click opens the coin pay web page and finishes the
        // pay page.
        view(pay, "lb_gold_pay_layout").performClick();
        FloatWebActivity web = open(FloatWebActivity.class);
        assertEquals("代金币支付", web.getIntent().getStringExtra("title"));
        assertTrue(pay.isFinishing());
        view(web, "lb_go_back_tv").performClick();
        // Leaving the coin page with its back button reports failure; only the page's goToGame
        // bridge call reports success.
        assertEquals("0 支付失败", got.get(got.size() - 1));
        ((CloseWindowJavaScriptInterface) shadowOf((WebView) view(web, "lb_content_wv")).getJavascriptInterface("lb_web")).goToGame();
        assertEquals("1 支付成功", got.get(got.size() - 1));
        assertTrue(web.isFinishing());
    }

    @Test
    public void webPageHistoryAndPageCalls() throws Exception {
        view(payPage("web"), "lb_pay_note_tv").performClick();
        FloatWebActivity web = open(FloatWebActivity.class);
        WebView wv = (WebView) view(web, "lb_content_wv");
        ShadowWebView sw = shadowOf(wv);
        // The shadow does not run the client's callbacks on loadUrl, so page-start calls are made
        // by hand to fill the history.
        sw.performSuccessfulPageLoadClientCallbacks();
        WebViewClient client = sw.getWebViewClient();
        String help = web.getIntent().getStringExtra("url");
        client.onPageStarted(wv, help, null); // the first page, loaded in onCreate
        client.shouldOverrideUrlLoading(wv, "http://sdk.example/page/member/xieyi.html");
        // historyUrls is static: the help page plus xieyi.html give 2 entries.
        Platform.waitFor(() -> FloatWebActivity.historyUrls.size() == 2);
        view(web, "lb_go_back_tv").performClick();
        // Back pops one entry and reloads the help page instead of closing the activity.
        Platform.waitFor(() -> FloatWebActivity.historyUrls.size() == 1 && help.equals(sw.getLastLoadedUrl()));
        assertFalse(web.isFinishing());

        CloseWindowJavaScriptInterface js = (CloseWindowJavaScriptInterface) sw.getJavascriptInterface("lb_web");
        js.goByUrlNoCache("http://sdk.example/ad/x.html");
        Platform.waitFor(() -> "http://sdk.example/ad/x.html".equals(sw.getLastLoadedUrl()));
        js.changeTitle("标题");
        assertEquals("标题", ((TextView) view(web, "lb_title_tv")).getText().toString());
        js.callPhone("10086");
        assertEquals("tel:10086", next().getDataString());
        js.qqChat("12345");
        assertTrue(next().getDataString().endsWith("uin=12345"));
        // The package is not installed, so the bridge shows a toast and still sends an ad_log
        // request for ad9.
        js.adLinkUrl("ad9", "com.not.installed", "");
        Platform.waitFor(() -> "应用未安装".equals(ShadowToast.getTextOfLatestToast())
                && server.requests("/api/sdk/ad_log.sdo").stream().anyMatch(r -> "ad9".equals(r.get("publishId"))));
        view(web, "lb_cancel_iv").performClick();
        assertTrue(web.isFinishing());
        // Closing the page also empties the static history, so the next page starts with none.
        assertTrue(FloatWebActivity.historyUrls.isEmpty());
    }

    @Test
    public void payHandlerReadsAlipayResultStatus() throws Exception {
        PayActivity pay = payPage("ali");
        // A fresh PayView is made just to reach its private handler by reflection.
        Handler h = (Handler) Platform.get(new PayView(pay, PayActivity.listeners), "handler");
        // Clears the login entries so got holds only the three pay results.
        got.clear();
        for (String r : new String[]{"resultStatus={9000};memo={付款成功};result={x}", "resultStatus={4000};memo={订单支付失败};result={}", null}) {
            // what=1000 carries the raw Alipay result string.
            h.handleMessage(Message.obtain(h, 1000, r));
        }
        // 9000 gives code 1 with the memo, 4000 gives code 0 with the memo, and null gives code 0
        // with a fixed message.
        assertEquals(Arrays.asList("1 付款成功", "0 订单支付失败", "0 无法判别充值是否成功！具体请查看后台数据"), got);
    }

    @Test
    public void sdkManagerPayRefusesWithToast() throws Exception {
        SdkManager sdk = SdkManager.getInstance();
        // Each row is {logged in, price, product name, description, expected toast}; each row
        // breaks exactly one rule, for example price "6元" is not a number.
        String[][] cases = {
            {"false", "6", "n", "d", "请先登录！"},
            {"true", "6元", "n", "d", "请输入金额,金额为数字"},
            {"true", "6", "", "d", "请输入购买的商品名称"},
            {"true", "6", "n", "", "请输入购买的商品描述"}};
        for (String[] c : cases) {
            LBAppService.isLogin = Boolean.parseBoolean(c[0]);
            sdk.pay("r", c[1], "s", c[2], c[3], "a");
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, pay must be refused by a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk.pay("r", "6", "s", "n", "d", "a");
        assertEquals("网络连接错误，请检查网络", ShadowToast.getTextOfLatestToast());
        // Idling runs any posted work, so an empty member-info log shows the refused pay never
        // reached the server.
        ShadowLooper.idleMainLooper();
        assertTrue(server.requests("/sdk/login/getMemeberInfo.action").isEmpty());
    }
}
