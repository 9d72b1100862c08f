package com.privoto.def.sdk.code.utils;

/**
 * 悬浮窗的状态
 */
enum FloatMode {
    /** 只显示悬浮球 */
    FLOAT_SINGLE,
    /** 悬浮球及展开的菜单 */
    FLOAT_MENU,
    /** 悬浮球已自动隐藏到屏幕边缘（只露出一半） */
    FLOAT_TICK
}
