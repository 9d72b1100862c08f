/*
 * Robolectric tests of start-up. The splash activity must start the game activity sg after its
 * delay and finish itself. Starting sg must leave each of the four plugin slots holding the
 * expected class, read back by reflection. A second splash whose layout has no logo must still
 * show one and still open the game. tearDown resets the shared test platform between tests.
 */
package com.lb.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import com.lb.sdk.plugin.LBData;
import com.lb.sdk.plugin.LBPay;
import com.lb.sdk.plugin.LBUser;
import com.lb.sdk.plugin.LBVersion;
import com.norvavo.sg.privoto.sg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import testsupport.Platform;
import java.util.concurrent.TimeUnit;

/** The launcher leads to the game, and LBSDK.init fills the four plugin slots. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        Platform.reset();
    }

    @Test
    public void splashOpensGameWithFourPlugins() throws Exception {
        // Brings up the stub platform before the splash starts calling out.
        Platform.server();
        // Robolectric builds the application named in the manifest, so this checks LBApplication
        // is declared there.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LBApplication);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the main-looper tasks due within 2.1 s, which must include the splash's start of
        // the game.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(sg.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The slot checks come only after sg has been through setup, since that start is what
        // fills them.
        sg game = Robolectric.buildActivity(sg.class, next).setup().get();
        System.out.println("reached: " + game.getClass().getName());
        assertEquals("com.privoto.join.sdk.MyLBUser", plugin(LBUser.getInstance(), "userPlugin"));
        assertEquals("com.privoto.join.sdk.MyLBPlugin", plugin(LBPay.getInstance(), "payPlugin"));
        // One class, MyLBPlugin, sits in the pay, data and version slots, though each singleton
        // names its field differently.
        assertEquals("com.privoto.join.sdk.MyLBPlugin", plugin(LBData.getInstance(), "data"));
        assertEquals("com.privoto.join.sdk.MyLBPlugin", plugin(LBVersion.getInstance(), "version"));
    }

    @Test
    public void splashWhoseContentLacksLogoShowsLogoLayoutAndOpensGame() throws Exception {
        ActivityController<NoLogoSplash> splash = Robolectric.buildActivity(NoLogoSplash.class).setup();
        // Since the content view is an empty frame, a found lb_splash_img view must come from a
        // layout the splash adds itself.
        assertNotNull(splash.get().findViewById(splash.get().getResources()
                .getIdentifier("lb_splash_img", "id", splash.get().getPackageName())));
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(sg.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A splash content layout without the logo image. */
    public static class NoLogoSplash extends SplashActivity {
        @Override
        public void setContentView(int layoutResID) {
            // Ignores the layout id and sets an empty frame instead, so the given content holds no
            // logo image.
            super.setContentView(new FrameLayout(this));
        }
    }

    private static String plugin(Object slot, String name) throws Exception {
        // getDeclaredField looks only at the slot's own class, so the field must be declared there
        // rather than inherited.
        Field f = slot.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // Reports the runtime class of the stored plugin; a null field would throw
        // NullPointerException here.
        String plugin = f.get(slot).getClass().getName();
        System.out.println("plugin " + name + ": " + plugin);
        return plugin;
    }
}
