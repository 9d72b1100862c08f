/*
 * Robolectric tests of the services the game reaches through sg besides login: role data upload,
 * the version check and its update dialog, session time upload and resend, scheduled and immediate
 * notifications through CCNotifitionService, and the device-info bridge. setUp starts the stub
 * server and clears its recorded requests; each test then starts sg itself. tearDown turns the
 * update offer off and resets the platform. Where a background upload has no other visible effect,
 * its success is read from log lines under the LBSDK tag.
 */
package com.norvavo.sg.privoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import com.lb.sdk.utils.SPUtils;
import com.privoto.join.sdk.MyLBSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubserver.PlatformServer;
import testsupport.Platform;

/** Role data, version check, session time, local notifications, device bridge. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Platform.server();
        // Cleared so the request lists hold only this test's calls and index 0 is its first.
        server.clearRequests();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.setUpdateOffered(false);
        Platform.reset();
    }

    private ActivityController<sg> game() {
        return Robolectric.buildActivity(sg.class).setup();
    }

    /**
     * Searches Robolectric's captured log under the LBSDK tag for a line containing the text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LBSDK")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void roleDataReachesServer() throws Exception {
        game();
        // The keys checked below show hero, 12, S1, 777, 50 and 3 going to role name, level,
        // server name, role id, money and server id; datatype comes out as 1.
        sg.setUserInfo("hero", 12, "S1", 777, 50, 0, 3, 2);
        Platform.waitFor(() -> logged("=====数据统计成功====="));
        List<Map<String, String>> sent = server.requests("sdk.gamehost.example", "/sdk/login/submitUserData.action");
        // Exactly one upload, so the call was not sent twice.
        assertEquals(1, sent.size());
        Map<String, String> p = sent.get(0);
        assertEquals("hero", p.get("rolename"));
        assertEquals("12", p.get("rolelevel"));
        assertEquals("3", p.get("serverid"));
        assertEquals("S1", p.get("servername"));
        assertEquals("777", p.get("roleid"));
        assertEquals("50", p.get("moneynum"));
        assertEquals("1", p.get("datatype"));
        // gameid, appid and agent are not passed to setUserInfo; they come from the app's own
        // settings.
        assertEquals("1001", p.get("gameid"));
        assertEquals("2001", p.get("appid"));
        assertEquals("default", p.get("agent"));
    }

    @Test
    public void versionCheckOffersUpdateDialog() throws Exception {
        // The stub answers the version check with an update, so the dialog appears during the
        // game's start.
        server.setUpdateOffered(true);
        game();
        Platform.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Map<String, String> p = server.requests("gamelist.gamehost.example", "/game/checkGameVersion.action").get(0);
        assertEquals("1001", p.get("gameid"));
        assertEquals("1", p.get("version"));
        View now = ShadowDialog.getLatestDialog().findViewById(
                app.getResources().getIdentifier("lb_update_now", "id", app.getPackageName()));
        // The update-now button must be visible on the shown dialog.
        assertEquals(View.VISIBLE, now.getVisibility());
    }

    @Test
    public void sessionTimeAndLogoutReachServer() throws Exception {
        ActivityController<sg> game = game();
        sg.showLogin(false);
        // Waits for MyLBSDK's isLogin so the session upload below follows a completed login.
        Platform.waitFor(() -> (Boolean) Platform.get(MyLBSDK.getInstance(), "isLogin"));
        // pause stamps the leave time and stop ends the session, which sends usertime.
        game.pause().stop();
        Platform.waitFor(() -> !server.requests("sdk.gamehost.example", "/sdk/login/usertime.action").isEmpty());
        Map<String, String> p = server.requests("/sdk/login/usertime.action").get(0);
        assertEquals("qszs_vqs10001", p.get("username"));
        assertEquals("1001", p.get("gameid"));
        assertEquals("2001", p.get("appid"));
        assertEquals("default", p.get("agent"));
        assertEquals("2", p.get("device"));
        // Each value is divided to seconds separately from milliseconds, so usertime can fall one
        // short of the span.
        long gap = Long.parseLong(p.get("endtime")) - Long.parseLong(p.get("starttime")) - Long.parseLong(p.get("usertime"));
        assertTrue(gap == 0 || gap == 1); // usertime: whole seconds of the ms span
        // The logout upload must turn the account's loggedIn to false on the stub.
        MyLBSDK.getInstance().submitLogoutInfo();
        Platform.waitFor(() -> logged("=====调用登出日志接口成功====="));
        assertEquals("false", server.account("qszs_vqs10001").get("loggedIn"));
        // The session already ended on stop, so the stop coming with destroy sends nothing more.
        game.destroy();
    }

    @Test
    public void sessionTimeUnsentIsResentAtNextStart() throws Exception {
        // Port 1 refuses the connection, so the post gets no 200 and the record stays saved.
        System.setProperty("http.proxyPort", "1"); // server unreachable: refused
        try {
            game().pause().stop();
            // Waits for the reply line, which is logged once the post has finished, before
            // restoring the port.
            Platform.waitFor(() -> logged("使用时长接口回参"));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        String unsent = (String) SPUtils.get(app, "session_unsent", "");
        assertTrue(unsent.contains("\"usertime\""));
        // A second start resends the saved record; a 200 reply then empties it.
        game();
        Platform.waitFor(() -> "".equals(SPUtils.get(app, "session_unsent", "")));
        Map<String, String> p = server.requests("/sdk/login/usertime.action").get(0);
        // Same starttime as the saved record, so the resend was that record and not a new session.
        assertTrue(unsent.contains("\"starttime\":" + p.get("starttime")));
    }

    @Test
    public void notificationsPostAndOpenGame() throws Exception {
        game();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.SECOND, 3);
        // The first flag marks the repeating message, set three seconds ahead; the one-off follows
        // a second later.
        sg.addMessage(true, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND), "T1", "daily");
        at.add(Calendar.SECOND, 1);
        sg.addMessage(false, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND), "T2", "once");
        sg.startService();
        // Robolectric only records startService, so the service is built from the recorded intent
        // and run here.
        Robolectric.buildService(CCNotifitionService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        sg.pushMessage(0, 5, "T3", "now");
        Robolectric.buildService(CCNotifitionService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        // pushMessage posts at once, so "now" is the first notification and uses the lb_icon
        // drawable.
        assertEquals("now", String.valueOf(shadowOf(nm).getAllNotifications().get(0).tickerText));
        assertEquals(app.getResources().getIdentifier("lb_icon", "drawable", app.getPackageName()),
                shadowOf(nm).getAllNotifications().get(0).icon);
        // The two scheduled ones are posted once their seconds pass.
        Platform.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 3);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals("daily", String.valueOf(all.get(1).tickerText));
        assertEquals("once", String.valueOf(all.get(2).tickerText));
        // After firing, the one-off message leaves the list and only the repeating one stays.
        assertEquals(1, CCNotifitionService.mMessageList.size()); // the repeating one stays
        // The notification's pending intent opens sg.
        Intent open = shadowOf(all.get(1).contentIntent).getSavedIntent();
        assertEquals(sg.class.getName(), open.getComponent().getClassName());
        // Stopping asks the system to stop CCNotifitionService and empties its message list.
        sg.stopService();
        assertEquals(CCNotifitionService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, CCNotifitionService.mMessageList.size());
    }

    @Test
    public void deviceBridgeGivesPlatformValues() throws Exception {
        game();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        assertEquals("860000000000001", sg.jgetDeviceId());
        shadowOf(tm).setReadPhoneStatePermission(false);
        // Without phone-state permission the id comes back as an empty string rather than failing.
        assertEquals("", sg.jgetDeviceId());
        // Brand and model are joined with an underscore.
        assertEquals(Build.BRAND + "_" + Build.MODEL, sg.jgetDeviceModel());
        assertEquals(Build.VERSION.RELEASE, sg.jgetOSInfo());
        assertEquals("1.0", sg.jGetVersion());
        assertEquals(app.getPackageName(), sg.jGetAppName());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
        assertEquals(sg.NETWORKTYPE_WIFI, sg.jgetNetWorkType());
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
        assertEquals(sg.NETWORKTYPE_WAP, sg.jgetNetWorkType()); // Proxy.getDefaultHost(): the http.proxyHost the test set
        sg.jopenUrl("http://gamelist.gamehost.example/");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://gamelist.gamehost.example/", view.getDataString());
    }

    private static NetworkInfo network(int type, String name) {
        // A connected, available network of the given type with subtype 0.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
        ReflectionHelpers.setField(info, "mTypeName", name); // a device names the type; Robolectric leaves it null
        return info;
    }
}
