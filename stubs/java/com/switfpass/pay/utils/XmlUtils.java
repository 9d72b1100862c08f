// Stand-in for com.switfpass.pay.utils.XmlUtils, the SwiftPass (WeChat billing) SDK's XML helper.
package com.switfpass.pay.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the gateway's &lt;xml&gt; reply.
 */
public class XmlUtils {

    /**
     * Parses &lt;xml&gt;&lt;name&gt;value&lt;/name&gt;...&lt;/xml&gt; into a map of name to value
     * (CDATA values are unwrapped). A reply that is not XML gives the entries read before the error.
     */
    public static Map<String, String> parse(String xml) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    String name = parser.getName();
                    map.put(name, parser.nextText());
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
