/*
 * Looks up a resource id by name and type in the app's own package. getIdentifier gives 0 when
 * nothing matches.
 */
package com.lb.sdk.utils;

import android.content.Context;

/**
 * 按名称取资源id（layout、id、style、drawable等），代码中不使用R类
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
