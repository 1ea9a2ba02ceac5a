/*
 * Shows one policy, license or list page in a WebView, chosen by the integer type extra that start
 * puts on the intent. onCreate sets the layout and calls releasePreviousActivity, which wires the
 * title bar, WebView client and settings and then calls loadPageUrl. loadPageUrl sets the title
 * and URL for the type. The WebView client either reveals the page when loading finishes or, after
 * an error, hides it behind a state view whose retry button reloads it. The loadFailed flag ties
 * these paths together and also decides how the back key behaves.
 */
package com.draberen.reader.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draberen.reader.R;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.PlaceholderTracker;
import com.draberen.reader.views.ArticleWebView;
import com.draberen.reader.views.StateView_;

import smartisan.widget.TitleBar;

public class UserExperienceActivity extends BaseActivity {

    private TitleBar titleBar;
    private WebView webView;
    private StateView_ stateView;

    private boolean loadFailed = false;

    /**
     * A null context is ignored. Otherwise the type goes into the "type" extra, which loadPageUrl
     * and showErrorState read back, getting 0 when it is missing.
     */
    public static void start(Context context, int type) {
        if (context == null) {
            return;
        }

        Intent starter = new Intent(context, UserExperienceActivity.class);
        starter.putExtra("type", type);
        CommonUtils.startSlideInActivity(context, starter);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_experience);
        releasePreviousActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is tracked under its simple class name on every resume and every pause.
        PlaceholderTracker.trackEvent(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlaceholderTracker.trackPageView(this, getClass().getSimpleName());
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation applies to every exit, whether by the back key or the title bar
        // button.
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first unless the page failed to load. The title
        // bar back button below does not check loadFailed.
        if (!loadFailed && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void releasePreviousActivity() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setShadowVisible(false);
        View backView = titleBar.a(R.drawable.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        stateView = (StateView_) findViewById(R.id.empty);
        webView = (ArticleWebView) findViewById(R.id.experience_plan_info);
        // Starts fully transparent; the version check below replaces this on older releases.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request, final
            WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The flag set here stops onPageFinished, which can still run after an error, from
                // revealing the failed page; the retry listener calls loadPageUrl, which clears
                // the flag.
                loadFailed = true;
                showErrorState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPageUrl();
                    }
                });
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // The web view is shown only when the load had no error; otherwise the state view
                // from showErrorState stays in front.
                if (!loadFailed && url != null) {
                    stateView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                Uri uri = Uri.parse(url);
                // Any URL whose scheme contains mailto is passed to a mail app through
                // ACTION_SENDTO and reported as handled, even if no app accepts it; every other
                // URL returns false, so the WebView loads it itself.
                if (uri.getScheme().contains("mailto")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    ret = true;
                }
                return ret;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setUseWideViewPort(true);

        // near-transparent background for versions below 4.4
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }

        loadPageUrl();
    }

    public void showErrorState(View.OnClickListener listener) {
        stateView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        String content = null;
        String btn2 = getString(R.string.retry_connection);
        String btn3 = getString(R.string.refresh);

        // Only types 11 to 14 have a message. Types 10, 15 and 16 and unknown types pass null
        // content, while both buttons always get their labels.
        switch (getIntent().getIntExtra("type", 0)) {
            case 11:
                content = getString(R.string.cannot_get_policy);
                break;
            case 12:
                content = getString(R.string.cannot_get_license);
                break;
            case 13:
                content = getString(R.string.cannot_get_cloud_policy);
                break;
            case 14:
                content = getString(R.string.cannot_get_cloud_license);
                break;
        }

        stateView.showError(false, content, btn2, btn3, listener);
    }


    private void loadPageUrl() {
        // Resetting the flag first lets a retried load be revealed by onPageFinished; after an
        // error the WebView stays hidden until that happens.
        loadFailed = false;
        stateView.setVisibility(View.GONE);

        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            // Types 10 and 11 load the same page under the same title, and types 13 and 14 load
            // one page under different titles. Any other type, including the default 0, is only
            // logged and nothing is loaded.
            case 10:
            case 11:
                titleBar.setCenterText(R.string.reader_policy);
                webView.loadUrl("https://static-a.reader" +
                        ".example/docs/reader_policy_cn.html");
                break;
            case 12:
                titleBar.setCenterText(R.string.reader_license);
                webView.loadUrl("https://static-b.reader" +
                        ".example/docs/reader_license_cn.html");
                break;
            case 13:
                titleBar.setCenterText(R.string.license_user_policy);
                webView.loadUrl("https://resource.vendor" +
                        ".example/docs/os_legal_statement_cn.html");
                break;
            case 14:
                titleBar.setCenterText(R.string.license_user_license);
                webView.loadUrl("https://resource.vendor" +
                        ".example/docs/os_legal_statement_cn.html");
                break;
            case 15:
                titleBar.setCenterText(R.string.third_sdk_list);
                webView.loadUrl("https://static-c.reader" +
                        ".example/docs/reader_sdk_list.html");
                break;
            case 16:
                titleBar.setCenterText(R.string.request_permissions);
                webView.loadUrl("https://static-c.reader" +
                        ".example/docs/reader_permission_200813.html");
                break;

            default:
                Log.e("UserExperienceActivity", "unkown type:" + type);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // History is cleared and the view detached from its parent before destroy(), and the
            // field is then set to null so both back handlers skip it.
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
