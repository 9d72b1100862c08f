/*
 * Checks the plugin fallback by editing PluginFactory's map of slot numbers to class names before
 * the game starts. Slot 3 is removed and slot 4 is pointed at a class with no constructor taking
 * an Activity. After sg's setup, the user and pay slots keep the channel classes, while the data
 * and version slots both hold DefaultSDKPlugin.
 */
package com.lb.sdk.utils;

import static org.junit.Assert.assertEquals;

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

import java.util.Map;

import testsupport.Platform;

/** A slot the plugin config doesn't name, or whose class can't be made, falls back to DEFAULT_LB_*_PLUGIN. */
@RunWith(RobolectricTestRunner.class)
public class PluginFactoryTest {

    @After
    public void tearDown() throws Exception {
        Platform.reset();
    }

    @Test
    public void missingOrBrokenSlotFallsBackToDefaultPlugin() throws Exception {
        Platform.server();
        @SuppressWarnings("unchecked")
        Map<Integer, String> config = (Map<Integer, String>) Platform.get(PluginFactory.getInstance(), "supportedPlugins");
        config.remove(3);
        config.put(4, "java.lang.Object"); // no (Activity) constructor
        // The edits must come before this setup, which is when the slots are filled.
        Robolectric.buildActivity(sg.class).setup();
        assertEquals("com.privoto.join.sdk.MyLBUser", name(LBUser.getInstance(), "userPlugin"));
        assertEquals("com.privoto.join.sdk.MyLBPlugin", name(LBPay.getInstance(), "payPlugin"));
        // Slot 3, now removed, feeds data and slot 4, now unbuildable, feeds version; both fell
        // back.
        assertEquals("com.privoto.def.sdk.DefaultSDKPlugin", name(LBData.getInstance(), "data"));
        assertEquals("com.privoto.def.sdk.DefaultSDKPlugin", name(LBVersion.getInstance(), "version"));
    }

    private static String name(Object slot, String field) throws Exception {
        return Platform.get(slot, field).getClass().getName();
    }
}
