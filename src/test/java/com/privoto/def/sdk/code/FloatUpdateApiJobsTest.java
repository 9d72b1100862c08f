/*
 * Drives the default SDK plugin end to end under Robolectric against the stub platform server,
 * whose port the http.proxyPort property points at. A faked login makes the plugin show its
 * floating circle, and the tests then drag and tap that circle through the windows held by the
 * shadow window manager. They also walk the update dialog and its bound download service through
 * pause, resume, cancel and install, and check the crash log, the ad log and fourteen ApiClient
 * calls against the requests the server recorded. Statics that outlive a test (float windows,
 * update dialog, download progress, LBApplication.STATUS, the login flag, proxy port, download
 * delay) are put back in tearDown, so each test starts from the same state.
 */
package com.privoto.def.sdk.code;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lb.sdk.LBApplication;
import com.lb.sdk.utils.AuthCode;
import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.PluginFactory;
import com.lb.sdk.utils.SDKTools;
import com.norvavo.sg.privoto.sg;
import com.privoto.def.sdk.DefaultSDKPlugin;
import com.privoto.def.sdk.api.ApiClient;
import com.privoto.def.sdk.code.model.LoginSuccessResult;
import com.privoto.def.sdk.code.model.UserInfo;
import com.privoto.def.sdk.code.ui.FloatWebActivity;
import com.privoto.def.sdk.code.utils.DownloadService;
import com.privoto.def.sdk.code.utils.FloatManager;
import com.privoto.def.sdk.code.utils.LoadingDialog;
import com.privoto.def.sdk.code.utils.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.PlatformServer;
import testsupport.Platform;

/** Float window, update download, crash handler, ad log and ApiClient, through the default SDK plugin. */
@RunWith(RobolectricTestRunner.class)
public class FloatUpdateApiJobsTest {

    /**
     * One stub server from the support code; tests read its recorded requests and accounts and
     * change its behaviour (update offer, download delay) between steps.
     */
    private final PlatformServer server = Platform.server();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start(); kept so a test can pause and resume the game, which hides and re-shows the
     * float circle.
     */
    private ActivityController<sg> game;

    @After
    public void tearDown() throws Exception {
        // Removes every float window so that in the next test views() holds only the game's window
        // and the index arithmetic in top() starts from there.
        FloatManager.hideAll();
        Platform.setStatic(UpdateDialog.class, "instance", null);
        Platform.setStatic(DownloadService.class, "progressInfo", null);
        // -1 is the status the download test expects while a download runs; a test that ended
        // paused (-2), finished (-3) or cancelled (-4) must not carry that into the next one.
        LBApplication.STATUS = -1;
        server.setDownloadDelayMs(0);
        // Undoes tests that point the proxy at port 1 to make the server unreachable.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        LBAppService.isLogin = false;
        Platform.reset();
    }

    /** The game as the app builds it, then the default plugin exactly as LBVersion's fallback creates it. */
    private DefaultSDKPlugin start() {
        // setup() takes the game through create, start and resume, so it is the resumed activity
        // before the plugin is created.
        game = Robolectric.buildActivity(sg.class).setup();
        // The plugin class comes from manifest meta-data; the cast only holds while that entry
        // names DefaultSDKPlugin.
        return (DefaultSDKPlugin) PluginFactory.getInstance().initPlugin(SDKTools.getMetaData(app, "DEFAULT_LB_VERSION_PLUGIN"));
    }

    /** What a successful account login sets, then its result through the plugin (which shows the float window), with the game in front. */
    private void login(String name) {
        DefaultSDKPlugin plugin = start();
        String pw = AuthCode.authCode("Sail4Wind8"); // its standard Base64 held a '+'
        server.addAccount(name, pw);
        UserInfo u = new UserInfo();
        u.setUsername(name);
        u.setPassword(pw);
        LBAppService.userInfo = u;
        // Sets the service state a real login would leave, so nothing here goes through the login
        // screens.
        LBAppService.isLogin = true;
        LoginSuccessResult r = new LoginSuccessResult();
        r.setUsername(name);
        // The time and the sign the server computes for this name and time travel together; a sign
        // made for another time or name would not match.
        r.setTime("1");
        r.setSign(server.loginSign(name, "1"));
        plugin.onResult(r);
        // Makes ActivityManager report the game as the top task, the state a device is in while
        // the game is in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, sg.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    private List<View> views() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Views are kept in the order they were added, so the last one is the newest window, which
        // top() relies on.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private View top() {
        // Throws if no window is showing, which fails the test at that step.
        return views().get(views().size() - 1);
    }

    private int id(String name) {
        // Resolves ids by resource name at run time, the same lookup the SDK's views are found by.
        return MResource.getIdByName(app, "id", name);
    }

    private static void touch(View v, int action, int x, int y) {
        // The arguments are downTime, eventTime, action, x, y and metaState; recycle returns the
        // event to the pool once dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void drag(View v, int fromX, int x, int y) {
        // Down at (fromX, 200), one move to (x, y), then up; with fromX == x and y == 200 the
        // finger never moves, so drag(v, 5, 5, 200) acts as a tap.
        touch(v, MotionEvent.ACTION_DOWN, fromX, 200);
        touch(v, MotionEvent.ACTION_MOVE, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void floatMenuAfterLogin() throws Exception {
        login("j_float");
        // Each row holds the menu item's layout id, a fragment the opened page URL must contain,
        // and text the served page must hold.
        String[][] items = {{"lb_float_help_layout", "/page/member/helpcenter.html", "常见问题"},
                {"lb_float_user_center_layout", "/member/beforeUserCenter_sdk.action?gameid=1001&username=j_float", "账号：j_float"},
                {"lb_float_msg_layout", "/api/sdk/beforeAdHistory.sdo?gameId=1001&username=j_float", "广告 ad1001"}};
        // Every pass opens the menu afresh, because clicking an item removes both the menu and the
        // circle.
        for (String[] item : items) {
            drag(top(), 5, 5, 200); // a tap on the circle at the left edge opens the menu
            top().findViewById(id(item[0])).performClick();
            assertEquals(1, views().size()); // only the game's window stays
            Intent web = shadowOf(app).getNextStartedActivity();
            assertEquals(FloatWebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains(item[1]));
            // Fetches the URL the activity was given straight from the stub server, so the check
            // covers the URL as built, not only its fragment.
            try (InputStream page = new URL(web.getStringExtra("url")).openStream()) {
                assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(item[2]));
            }
            game.pause().resume(); // back in the game, the circle shows again
            assertNotNull(top().findViewById(id("lb_float_btn")));
        }
        drag(top(), 5, 5, 200);
        top().findViewById(id("lb_float_logout_layout")).performClick();
        // Logout asks for confirmation before any request is sent.
        assertEquals("是否注销账号？", ((TextView) top().findViewById(id("lb_msg_tv"))).getText().toString());
        // Collects the output produced while the block runs, where the native logout callback with
        // code 1 is looked for.
        String out = Platform.out(() -> {
            top().findViewById(id("lb_confirm_tv")).performClick();
            // The logout reply arrives off the main thread, so the flag is polled rather than read
            // once.
            Platform.waitFor(() -> !LBAppService.isLogin);
        });
        // The username must be the one logged in, taken from the newest request to the logout
        // path.
        assertEquals("j_float", last("/sdk/login/logout.action").get("username"));
        assertTrue(out.contains("nativeLoginCallbacks(1,"));
    }

    @Test
    public void dragToEdgeAutoHideAndHideArea() throws Exception {
        login("j_drag");
        View circle = top();
        // Releasing at x = 300 snaps the circle to the right edge: x becomes widthPixels - 48, for
        // example 272 on a 320-pixel-wide display.
        drag(circle, 5, 300, 200);
        int right = app.getResources().getDisplayMetrics().widthPixels - 48;
        assertEquals(right, ((WindowManager.LayoutParams) circle.getLayoutParams()).x);
        // Runs main-looper tasks due within three seconds, including the delayed auto hide that
        // swaps in a clipped drawable.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // auto hide: only half of the icon shows
        ImageView icon = circle.findViewById(id("lb_float_btn"));
        assertTrue(icon.getDrawable() instanceof ClipDrawable);
        drag(circle, right + 5, right + 5, 200); // a tap shows the whole icon and the menu on the left of the circle
        assertFalse(icon.getDrawable() instanceof ClipDrawable);
        // The top window is now the menu, placed left of the circle's x.
        assertTrue(((WindowManager.LayoutParams) top().getLayoutParams()).x < right);

        touch(circle, MotionEvent.ACTION_DOWN, right + 5, 200);
        // Moving toward the lower left while the finger is still down adds the hide area as the
        // newest window.
        touch(circle, MotionEvent.ACTION_MOVE, 120, 460);
        assertNotNull(top().findViewById(id("lb_hide")));
        touch(circle, MotionEvent.ACTION_UP, 120, 460);
        // Releasing over the hide area leaves two windows: the game's and the exit confirmation
        // that replaced the circle.
        assertEquals(2, views().size()); // the circle gave way to the exit view
        assertEquals(View.VISIBLE, top().findViewById(id("lb_alert_msg_tv")).getVisibility());
        top().findViewById(id("lb_cancel_tv")).performClick();
        // Cancelling brings the circle back instead of hiding it.
        assertNotNull(top().findViewById(id("lb_float_btn")));
        drag(top(), 5, 120, 460);
        // Confirming removes the circle, and the pause and resume below must not restore it; only
        // the fresh login that follows does.
        top().findViewById(id("lb_confirm_tv")).performClick();
        assertEquals(1, views().size());
        game.pause().resume(); // hidden until the next login
        assertEquals(1, views().size());
        login("j_drag2");
        assertNotNull(top().findViewById(id("lb_float_btn")));
    }

    /** Checks for an update and opens the update dialog, with the download service the system would bind. */
    private Dialog offerUpdate(int delayMs) throws Exception {
        // The offer stays on only until the dialog appears, so later version checks in the same
        // test find none.
        server.setUpdateOffered(true);
        server.setDownloadDelayMs(delayMs);
        DefaultSDKPlugin plugin = start();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Robolectric does not start services on bind, so bindService calls for DownloadService
        // are handed this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        plugin.checkVersion();
        // Waits for a dialog that holds the update button, not just for any dialog to appear.
        Platform.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id("lb_update_now")) != null);
        server.setUpdateOffered(false);
        return ShadowDialog.getLatestDialog();
    }

    private View notificationView() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 200 is the download notification; inflating its RemoteViews gives a view tree whose
        // texts can be read. With no such notification this throws.
        return shadowOf(nm).getNotification(200).contentView.apply(app, null);
    }

    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        Dialog d = offerUpdate(0);
        // Port 1 refuses connections, so the download starts and then stops in the paused state,
        // STATUS -2.
        System.setProperty("http.proxyPort", "1"); // the server can't be reached: the download pauses
        d.findViewById(id("lb_update_now")).performClick();
        View resume = d.findViewById(id("lb_update_version_pause"));
        Platform.waitFor(() -> resume.getVisibility() == View.VISIBLE);
        assertEquals(-2, LBApplication.STATUS);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        resume.performClick();
        TextView button = d.findViewById(id("lb_update_cancel"));
        // The cancel button's label turns to the install label once the download completes, when
        // STATUS is -3.
        Platform.waitFor(() -> "马上安装".equals(button.getText().toString()));
        assertEquals(LBApplication.STATUS, -3);
        assertEquals("100%", ((TextView) d.findViewById(id("lb_update_version_percent"))).getText().toString());
        assertEquals(100, ((ProgressBar) d.findViewById(id("lb_progressBar"))).getProgress());
        assertEquals("点击安装", ((TextView) notificationView().findViewById(id("lb_go_update"))).getText().toString());
        // The saved file must match the served bytes exactly, not merely exist.
        assertArrayEquals(server.updateFileBytes(), Files.readAllBytes(new File("/sdcard/UpdateRelease.apk").toPath()));
        button.performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        // Install goes through a file URI with the standard APK MIME type.
        assertEquals("file:///sdcard/UpdateRelease.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadPausesResumesAndCancels() throws Exception {
        // The 1000 ms delay on the stub keeps the transfer running long enough to pause it part
        // way.
        Dialog d = offerUpdate(1000);
        d.findViewById(id("lb_update_now")).performClick();
        TextView percent = d.findViewById(id("lb_update_version_percent"));
        // Waits until some progress has shown, so the pause happens mid-download.
        Platform.waitFor(() -> !"0%".equals(percent.getText().toString()));
        percent.performClick(); // pause in the dialog
        assertEquals(-2, LBApplication.STATUS);
        assertEquals(View.VISIBLE, d.findViewById(id("lb_update_version_pause")).getVisibility());
        // the download thread stopped: the notification shows "已暂停，点击继续下载"
        Platform.waitFor(() -> notificationView().findViewById(id("lb_text_content_layout")).getVisibility() == View.VISIBLE);
        // The paused notification shows the same percent as the dialog.
        assertEquals(percent.getText(), ((TextView) notificationView().findViewById(id("lb_update_percent"))).getText());
        System.setProperty("http.proxyPort", "1"); // resumed while the server can't be reached: paused again
        // The broadcast reaches receivers on the main looper only once it is idled.
        app.sendBroadcast(new Intent("DownloadService"));
        ShadowLooper.idleMainLooper();
        // With the server unreachable again, the resume falls back to paused.
        Platform.waitFor(() -> LBApplication.STATUS == -2 && percent.getVisibility() == View.GONE);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));

        server.setDownloadDelayMs(200);
        // The same broadcast toggles: it resumes when paused, and below it pauses when running.
        app.sendBroadcast(new Intent("DownloadService")); // a tap on the notification resumes
        Platform.waitFor(() -> percent.getVisibility() == View.VISIBLE);
        // -1 is the running status.
        assertEquals(-1, LBApplication.STATUS);
        String before = percent.getText().toString();
        // Waits for progress to move, proving the transfer really restarted.
        Platform.waitFor(() -> !before.equals(percent.getText().toString()));
        app.sendBroadcast(new Intent("DownloadService")); // and pauses again
        Platform.waitFor(() -> percent.getVisibility() == View.GONE);
        assertEquals(-2, LBApplication.STATUS);

        // Cancelling sets STATUS -4, dismisses the dialog and, once the looper runs, removes
        // notification 200.
        d.findViewById(id("lb_update_cancel")).performClick();
        assertEquals(-4, LBApplication.STATUS);
        assertFalse(d.isShowing());
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(200));
    }

    @Test
    public void versionCheckedTwiceLeavesNoLoadingOpen() throws Exception {
        DefaultSDKPlugin plugin = start();
        plugin.checkVersion();
        // Two checks in flight at once; the wait passes only when the loading flag is clear and no
        // dialog from either check is still showing.
        plugin.checkVersion(); // again before the first answer
        Platform.waitFor(() -> !LoadingDialog.isShowing && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private Map<String, String> last(String path) {
        // Throws if the path was never requested.
        List<Map<String, String>> all = server.requests(path);
        return all.get(all.size() - 1);
    }

    @Test
    public void crashLogAdLogAndApiCalls() throws Exception {
        start();
        // The exception goes to the thread's uncaught-exception handling with the plugin already
        // created by start(), and join() makes sure that has run before the files are read.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("j crash");
        });
        t.start();
        t.join();
        String logs = "";
        // All files in the crash folder are joined, so the test does not depend on file names.
        // listFiles gives null if the folder was never made, failing with an exception.
        for (File f : new File(app.getFilesDir(), "crash").listFiles()) {
            logs += new String(Files.readAllBytes(f.toPath()), "UTF-8");
        }
        assertTrue(logs.contains("versionName=1.0") && logs.contains("IllegalStateException: j crash"));

        ApiClient api = ApiClient.getInstance(app);
        api.reportAdLog("ad1001", "j_api", "2", "1001");
        // The ad log is sent in the background, so the wait polls until a request to that path
        // carries the expected username.
        Platform.waitFor(() -> !server.requests("/api/sdk/ad_log.sdo").isEmpty() && "j_api".equals(last("/api/sdk/ad_log.sdo").get("username")));

        // Each row is an ApiClient method name, its request path, the reply's expected msg, then
        // key/value pairs of the parameters to send.
        String[][] calls = {
                {"register", "/sdk/login/register.action", "注册成功", "username", "j_api", "password", "pw"},
                {"login", "/sdk/login/login.action", "登录成功", "username", "j_api", "password", "pw", "imei", "j1"},
                {"getImeiList", "/sdk/login/getloginImeiList.action", "查询成功", "imei", "j1"},
                {"deleteImeiLoginInfo", "/sdk/login/deleteImeiLoginInfo.action", "删除成功", "imei", "j1", "username", "j_api"},
                {"registerOneKey", "/sdk/login/registerOneKey.action", "一键注册成功", "password", "pw"},
                {"getMemberInfo", "/sdk/login/getMemeberInfo.action", "查询成功", "username", "j_api", "password", "pw"},
                {"getAccountMoney", "/member/getAccountMoney.action", "查询成功", "username", "j_api", "password", "pw"},
                {"sendPay", "/sdk/pay/send.action", "下单成功", "username", "j_api", "money", "6", "paytype", "zfb", "gameid", "1001"},
                {"submitUserData", "/sdk/login/submitUserData.action", "提交成功", "gameid", "1001", "username", "j_api"},
                {"getUserTime", "/sdk/login/usertime.action", "统计成功", "username", "j_api"},
                {"checkGameVersion", "/game/checkGameVersion.action", "已是最新版本", "gameid", "1001", "version", "1"},
                {"getAdInfo", "/api/sdk/ad_info.sdo", "查询成功", "gameId", "1001"},
                {"postAdLog", "/api/sdk/ad_log.sdo", "展示已记录", "publishId", "ad1001", "type", "1"},
                {"logout", "/sdk/login/logout.action", "注销成功", "username", "j_api"}};
        for (String[] c : calls) {
            Map<String, String> p = new HashMap<>();
            // Starts at index 3 and steps by two over the key/value pairs; an odd count would
            // overrun the array.
            for (int i = 3; i < c.length; i += 2) {
                p.put(c[i], c[i + 1]);
            }
            // Each method is found by name with one Map parameter and called reflectively; its
            // reply is read as a Map.
            Map<?, ?> reply = (Map<?, ?>) ApiClient.class.getMethod(c[0], Map.class).invoke(api, p);
            assertEquals(c[0], c[2], reply.get("msg"));
            // The parameters the server recorded must equal the map sent, so the client neither
            // adds nor drops a field.
            assertEquals(c[0], p, last(c[1]));
        }
    }
}
