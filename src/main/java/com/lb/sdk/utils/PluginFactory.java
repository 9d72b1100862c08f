/*
 * Reads a plugin XML file from assets into a map from slot number to class name, then creates
 * plugins by reflection. loadPluginInfo must run before initPlugin(int), or every slot lookup
 * finds nothing and returns null. Creation calls the class's public constructor that takes an
 * Activity, passing LBSDK.getInstance().getContext(). Read and create failures are logged, not
 * thrown: a parse error keeps the entries read before it, and a failed creation returns null.
 */
package com.lb.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.lb.sdk.LBSDK;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件工厂：读取assets中的插件配置，按槽位（1 登录，2 支付，3 数据统计，4 版本检测）或类名创建插件
 */
public class PluginFactory {

    /** assets中的插件配置文件：&lt;plugins&gt;&lt;plugin type="槽位" name="类名"/&gt;&lt;/plugins&gt; */
    public static final String PLUGIN_CONFIG_FILE = "lb_plugin_config.xml";

    private static PluginFactory instance;
    /**
     * Maps slot number to class name. A later entry for the same slot replaces the earlier one.
     */
    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private PluginFactory() {

    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * 读取插件配置，重新读取时先清空旧的配置
     */
    public void loadPluginInfo(Context context) {
        supportedPlugins.clear();
        InputStream in = null;
        try {
            in = context.getAssets().open(PLUGIN_CONFIG_FILE);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only start tags named plugin are read; all other elements are passed over.
                if (eventType == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    String type = parser.getAttributeValue(null, "type");
                    String name = parser.getAttributeValue(null, "name");
                    // Entries missing either attribute are skipped. A non-numeric type throws
                    // NumberFormatException, which ends the whole parse through the catch.
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)) {
                        supportedPlugins.put(Integer.parseInt(type.trim()), name.trim());
                    }
                }
                eventType = parser.next();
            }
            Logger.msg(context, "插件配置：" + supportedPlugins);
        } catch (Exception e) {
            Logger.msg(context, "读取插件配置失败：" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 创建配置中该槽位的插件，没有配置或创建失败时返回null
     */
    public Object initPlugin(int type) {
        // An unconfigured slot gives a null name, which the String overload turns into a null
        // result.
        return initPlugin(supportedPlugins.get(type));
    }

    /**
     * 用当前Activity调用插件类的public构造方法(Activity)，类名为空或创建失败时返回null
     */
    public Object initPlugin(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            // getConstructor matches only a public constructor whose single parameter type is
            // exactly Activity. If getContext returns something that is not an Activity,
            // newInstance throws and the catch returns null.
            return clazz.getConstructor(Activity.class).newInstance(LBSDK.getInstance().getContext());
        } catch (Exception e) {
            Logger.msg(LBSDK.getInstance().getApplication(), "创建插件失败：" + className + " " + e);
            e.printStackTrace();
        }
        return null;
    }
}
