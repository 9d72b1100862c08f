/*
 * Loads the page a script asked for into the interface's WebView whenever the runnable is posted
 * and run.
 */
package com.privoto.def.sdk.code.utils;

/**
 * 在 WebView 的线程中加载网页 JS 要求跳转的地址
 */
final class LoadUrlRunnable implements Runnable {

    private CloseWindowJavaScriptInterface jsInterface;
    private final String url;

    LoadUrlRunnable(CloseWindowJavaScriptInterface jsInterface, String url) {
        this.jsInterface = jsInterface;
        this.url = url;
    }

    @Override
    public final void run() {
        jsInterface.wv.loadUrl(url);
    }
}
