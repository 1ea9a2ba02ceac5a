/*
 * Callbacks that page script in a WebView can call once an implementation is added as a JavaScript
 * interface; @JavascriptInterface exposes each method to that script.
 */
package com.draberen.reader.views;

import android.webkit.JavascriptInterface;

public interface WebViewImageListener {
    @JavascriptInterface
    void loadImage(String imgList, int mode);

    @JavascriptInterface
    void onPageLoadFinish(String articleId, boolean succeed);

    @JavascriptInterface
    void onImageClick(String[] clickedUrl, int siblingNum);
}
