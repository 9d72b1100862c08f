/*
 * Holds the inflater and root view that subclasses fill in when building their layout and use when
 * handling clicks.
 */
package com.privoto.def.sdk.code.account;

import android.view.LayoutInflater;
import android.view.View;

/**
 * SDK 界面（支付、登录、注册、广告）的基类：持有布局加载器和根视图，
 * 子类加载各自的布局并处理其中的点击事件
 */
public abstract class BaseView implements View.OnClickListener {

	protected LayoutInflater inflater;

	protected View rootView;

}
