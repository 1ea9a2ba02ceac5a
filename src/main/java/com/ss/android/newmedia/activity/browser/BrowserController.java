/*
 * Control surface of a browser screen over its WebView: load, reload, back check and a
 * finish-on-download flag.
 */
package com.ss.android.newmedia.activity.browser;

import android.webkit.WebView;

public interface BrowserController {
    void loadUrl(String url);
    boolean canGoBack();
    void reload();
    WebView getWebView();
    void setFinishOnDownload(boolean b);
}
