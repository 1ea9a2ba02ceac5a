/*
 * Shows one article inside a fragment: the article's origin URL loads in a WebView that sits in a
 * ScrollView, together with a title bar, a site header, a subscribe button and a collect toggle.
 * setupViews reads the Article from the activity intent, resets per-page state, creates the
 * WebView and starts the load. The WebView clients serve bundled scripts and downloaded images
 * locally, and they add the font-size and date_version query parameters to in-app links.
 * Background tasks keep the collect state in step between the local CollectionDao and the server.
 * All of them share the "task_id_ArticleFragment" id, so onDestroy can cancel them together. The
 * read position is saved per article id through LastReadPrefs when the view is destroyed. It is
 * restored once the WebView is tall enough to reach it.
 */
package com.draberen.reader.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.sdk.account.c.e;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.draberen.common.share.ShareDialog;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.activities.MainActivity_;
import com.draberen.reader.activities.PictureViewActivity;
import com.draberen.reader.activities.VisitorAlertActivity;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.database.CollectionDao;
import com.draberen.reader.database.WebsiteDao;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.WebsiteExtraInfo;
import com.draberen.reader.models.events.RidHolder;
import com.draberen.reader.models.response.ArticleExtraInfo;
import com.draberen.reader.models.response.IntegerValueResponse;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.CircleTransformation;
import com.draberen.reader.utils.ClickThrottle;
import com.draberen.reader.utils.CommonHelper;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.LastReadPrefs;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.ReaderCache;
import com.draberen.reader.utils.SidebarShareUtils;
import com.draberen.reader.utils.TextStyleUtils;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.utils.UserUtils;
import com.draberen.reader.views.ArticleWebView;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.SubscribeButton;
import com.draberen.reader.views.WebViewImageListener;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.springframework.util.ReflectionUtils;

import smartisan.app.ProgressDialog2;
import smartisan.widget.TitleBar;

@EFragment(R.layout.fragment_article)
public class ArticleFragment extends BaseFragment {
    public static final String TAG = ArticleFragment.class.getSimpleName();
    public static final String[] SHARE_IMAGES = {
            "share/share_app_20160926.jpg",
            "share/share_app_20170424.jpg",
            "share/share_app_20171208.png",
            "share/share_app_20190522.jpeg"
    };
    /**
     * Built in code by ensureWebView rather than injected, and destroyed in onDestroyView; every
     * use checks it for null.
     */
    ArticleWebView webView;
    @ViewById(R.id.webview_container)
    ViewGroup webViewContainer;

    @ViewById(R.id.state_view)
    StateView stateView2;
    @ViewById(R.id.avatar)
    ImageView avatar;

    @ViewById(R.id.author)
    TextView authorView;
    @ViewById(R.id.btn_subscribe)
    SubscribeButton subscribeButton;

    @ViewById(R.id.scroll_view)
    ScrollView scrollView;

    @ViewById(R.id.layout_website)
    View websiteLayout;

    @ViewById(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Read from the intent's "intent_article_bundle" in setupViews; nearly every method assumes it
     * is non-null after that.
     */
    Article article;
    /**
     * Thumbnail file downloaded by preloadImage and later attached when sharing; shareArticle
     * replaces it with a bundled asset if it is still missing.
     */
    File preloadedImage = null;
    /**
     * Set when the WebView reports a load error, so that the onPageFinished that follows does not
     * reveal the failed page; loadArticle clears it on retry.
     */
    boolean hasError = false;
    boolean isCollected = false;
    /**
     * Becomes true only when the page script calls onPageLoadFinish; after that, showContent does
     * nothing.
     */
    boolean pageLoaded = false;
    /**
     * True only while the last reported progress is exactly 100; onDestroyView saves the read
     * position only in that state.
     */
    boolean progressComplete = false;
    /**
     * Query fragment taken from the font-size setting in resetState; appendParams adds it to every
     * in-app URL.
     */
    String urlSuffix = "";
    /**
     * Origin tag from the "article_from" extra; goBack and onBackClicked change their navigation
     * based on it.
     */
    String from = null;

    /**
     * Handle passed in by onShowCustomView; it must be called when leaving fullscreen so the
     * WebView takes its video view back.
     */
    WebChromeClient.CustomViewCallback customViewCallback;
    FrameLayout fullscreenContainer;

    ShareDialog shareDialog;

    /**
     * Maps an image URL to the file Glide downloaded for it; shouldInterceptRequest serves any URL
     * found here from disk.
     */
    Map<String, File> localImages = new HashMap<>();
    /**
     * Maps a requested script file name to its path under the app assets; resetState clears it and
     * initAssetMap fills it again.
     */
    Map<String, String> assetPaths = new HashMap<>();

    @Bean(ReaderApi.class)
    ReaderApi articleService;

    private ImageView backButton;
    private ImageView shareButton;
    private ImageView collectButton;
    private ProgressDialog2 loadingDialog;

    /**
     * Turns on hardware acceleration for the window, which WebView video and fullscreen playback
     * rely on, and on some devices forces a white status bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getApplicationContext();
        if (getActivity() != null) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

            // The status-bar method exists only on some window implementations, so it is looked up
            // by reflection, and a missing method is logged instead of failing.
            if (CommonHelper.isSmartisanDevice()) {
                // vendor-specific window method, only present on some devices
                Method method = ReflectionUtils.findMethod(getActivity().getWindow().getClass(), "setStatusBarColorForce", int.class);
                if (method != null) {
                    ReflectionUtils.invokeMethod(method, getActivity().getWindow(), Color.WHITE);
                } else {
                    Log.e(TAG, "There is no setStatusBarColorForce method on this phone " + Build.MODEL);
                }
            }
        }
    }

    /**
     * resetState must run before initAssetMap, because resetState swaps assetPaths for an empty
     * map. reload also calls this method to rebuild the page on the same WebView.
     */
    @AfterViews
    void setupViews() {
        resetState();
        titleBar.setShadowVisible(true);

        backButton = titleBar.a(R.drawable.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // In visitor mode the share and collect buttons are never created, so collectButton stays
        // null and updateCollectIcon returns early.
        if (!UserUtils.getIsVisitorMode()) { //游客模式隐藏收藏和分享功能
            shareButton = titleBar.b(R.drawable.share, 0);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });

            collectButton = titleBar.b(R.drawable.collect, 1);
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCollect();
                }
            });
        }

        // Tapping the title bar scrolls the article back to the top.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });

        article = getActivity().getIntent().getBundleExtra("intent_article_bundle")
                .getParcelable("intent_article");

        from = getActivity().getIntent().getStringExtra("article_from");

        if (!getActivity().getIntent().getBooleanExtra("from_float_view", false)) {
            "intent_from_push".equals(from);
        }

        updateSubscribeButton();

        ensureWebView();
        initAssetMap();
        setupScrollListener();
        // The load starts before the thumbnail preload and the delayed prefetch, so the page
        // request goes out first.
        loadArticle(article);
        preloadImage(article.getThumbnail());
        prefetchArticle(article.getAid());
        shareDialog = null;
    }

    /**
     * Chooses between three sources for the button state. The site's read flag shows a loading
     * state. When e.a(getContext()).b() holds, the site's own subscribe flag is used. Otherwise
     * the local favorite flag is mapped to "1" or "0".
     */
    void updateSubscribeButton() {
        if (subscribeButton == null) {
            return;
        }

        Website site = article.getSite();
        if (site == null) {
            return;
        }

        subscribeButton.setSourceInfo("文章详情页", 0, site);

        if (ArticleStateManager.isRead(site.getId())) {
            subscribeButton.showLoadingState();
        } else if (e.a(getContext()).b()) {
            subscribeButton.setButtonState(site.getIsSubscribed());
        } else {
            if (ArticleStateManager.isFavorite(site.getId())) {
                subscribeButton.setButtonState("1");
            } else {
                subscribeButton.setButtonState("0");
            }
        }

    }

    /**
     * The saved position cannot be restored until the content is at least that tall. The listener
     * waits for a layout where the saved Y is below the WebView's measured height. For example,
     * with a saved Y of 1200, a layout at height 800 is skipped and one at 3000 restores it.
     */
    private void setupScrollListener() {
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (getSavedScrollY() < webView.getMeasuredHeight()) {
                    restoreScrollPosition();
                    // Removed after the first success, so later relayouts never pull the reader
                    // back to the saved position.
                    scrollView.removeOnLayoutChangeListener(this); //measure过程可能会发生多次，所以只需要恢复第一次
                }
            }
        });
    }

    /**
     * With a named site, shows the header with the name and a circular avatar. With no site but a
     * site id, only the avatar is loaded, from a URL built from that id, and the header's
     * visibility is left unchanged. In every other case the header is hidden.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void showWebsite(Website w) {
        if (w != null && !TextUtils.isEmpty(w.getName())) {
            websiteLayout.setVisibility(View.VISIBLE);
            authorView.setText(w.getName());
            Glide.with(this).load(w.getPic()).transform(new BitmapTransformation[]{new CircleTransformation(getActivity())}).into(avatar);
        } else if (w == null && !TextUtils.isEmpty(article.getSiteId())) {
            String siteImgUrl = "https://image.feedhost.example/rss/site_pic/" + article.getSiteId() + ".png";
            Glide.with(this).load(siteImgUrl).transform(new BitmapTransformation[]{new CircleTransformation(getActivity())}).into(avatar);
        } else {
            websiteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the WebView only once, so repeated calls from setupViews and onReceivedError reuse
     * the same instance. WRAP_CONTENT height lets the outer ScrollView do the scrolling.
     */
    void ensureWebView() {
        if (webView == null) {
            webView = new ArticleWebView(getActivity());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            webViewContainer.addView(webView, layoutParams);
            // From API 21, mixed-content mode is set to always allow, so http resources still load
            // inside https article pages.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }
        if (webView != null) {
            scrollView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offline, the cache mode switches to LOAD_CACHE_ELSE_NETWORK, which uses cached copies even
     * when they are stale. setupWebView runs on every call, so a retry installs the clients again.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void loadArticle(Article article) {
        setupWebView();
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        if (webView != null) {
            // When the article has a preview image, automatic image loading is turned off. Images
            // then arrive only when the page script asks for them through loadImage.
            if (!TextUtils.isEmpty(article.getPreviewImage1())) {
                webView.setImagesEnabled(false);
            }
            stateView2.showLoading();
            Logger.debugWithTag("ArticleActivity", "load url:" + article.getOriginUrl());
            hasError = false;
            webView.loadUrl(buildUrl(article));
        }
    }

    String buildUrl(Article article) {
        String url = article.getOriginUrl() != null && article.getOriginUrl().contains("?") ? article.getOriginUrl() + "&" : article.getOriginUrl() + "?";
        return appendParams(url);
    }

    /**
     * Adds each required parameter only when the URL lacks it, so a URL that already went through
     * here is returned unchanged. shouldOverrideUrlLoading depends on this to avoid reload loops.
     */
    String appendParams(String url) {
        StringBuilder sb = new StringBuilder(url);
        if (!url.contains(urlSuffix)) {
            sb.append(urlSuffix);
        }
        if (!url.contains("&date_version=1")) {
            sb.append("&date_version=1");
        }
        return sb.toString();
    }

    void setupWebView() {
        if (webView != null) {
            // Exposed to page script as "mWebViewImageListener". The callbacks run on a WebView
            // background thread, so the work that touches views goes through @UiThread methods.
            webView.addJavascriptInterface(new WebViewImageListener() {

                @Override
                @JavascriptInterface
                public void onImageClick(String[] urls, int index) {
                    // An out-of-range index from the script is dropped instead of opening the
                    // picture viewer.
                    if (urls == null || index < 0 || index >= urls.length) {
                        return;
                    }
                    String current = urls[index];

                    Logger.debugWithTag("ArticleActivity", "onImageClick,urls:" + Arrays.toString(urls) + ", index:" + index);

                    Intent intent = new Intent(getActivity(), PictureViewActivity.class);
                    intent.putExtra("currentUrl", current);
                    intent.putExtra("allUrls", urls);
                    intent.putExtra("currentIndex", index);
                    startActivity(intent);
                }

                @Override
                @JavascriptInterface
                public void loadImage(String url, int index) {
                    Logger.debugWithTag("ArticleActivity", "loadImage:" + url);
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    loadImage2(url, index);
                }

                @Override
                @JavascriptInterface
                public void onPageLoadFinish(String url, boolean error) {
                    Logger.debugWithTag("ArticleActivity", "webview onPageLoadFinish");
                    showContent(true);
                }
            }, "mWebViewImageListener");

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.debugWithTag("ArticleActivity", "onPageFinished, url:" + url);

                    if (hasError) {
                        return;
                    }
                    if (url != null) {
                        showContent(false);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Logger.debugWithTag("ArticleActivity", "onPageFinished, errorCode:" + errorCode + ", description:" + description + ", failingUrl:" + failingUrl);

                    // Hides the page and shows a retry view. The retry calls loadArticle again,
                    // which clears hasError.
                    ensureWebView();
                    hasError = true;
                    scrollView.setVisibility(View.GONE);
                    stateView2.showRetry(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadArticle(article);
                        }
                    });
                }

                // Links to the two app hosts stay in the WebView. If one lacks the parameters, it
                // is reloaded through appendParams and the original navigation is cancelled. Every
                // other link goes to an external ACTION_VIEW activity and is always consumed, even
                // when no activity can handle it.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    String authority = uri.getAuthority();
                    boolean result = false;
                    if (authority != null && (authority.contains("feedhost.example") ||
                            authority.contains("app.vendorsite.example"))) {
                        if (!url.contains(urlSuffix) || !url.contains("&date_version=1")) {
                            view.loadUrl(appendParams(url));
                            result = true;
                        }
                    } else {
                        try {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent1);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        result = true;
                    }

                    Logger.debugWithTag("ArticleActivity", "shouldOverrideUrlLoading, url:" + url + ", result:" + result);
                    return result;
                }

                // Looks up local copies in order. A URL found in localImages is served from its
                // downloaded file. Otherwise the last path segment is checked: "app.js" comes from
                // the files directory when it is present there, and names in assetPaths come from
                // the bundled assets. When nothing matches, the default response is returned. For
                // example, ".../static/image.js" gives the name "image.js" and is served from
                // "js/image.js".
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    Logger.debugWithTag("ArticleActivity", "shouldInterceptRequest:" + url);
                    WebResourceResponse response = super.shouldInterceptRequest(view, url);
                    if (localImages.containsKey(url)) {
                        Logger.debugWithTag("ArticleActivity", "shouldInterceptRequest hit:" + url);

                        File file = localImages.get(url);
                        try {
                            response = new WebResourceResponse("image/jpeg", "UTF8", new FileInputStream(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return response;
                    } else {
                        if (getActivity() == null) {
                            return response;
                        }
                        int lastSlash = url.lastIndexOf("/");
                        // A URL that ends in "/" has no file name and skips the local lookup.
                        if (lastSlash > -1 && lastSlash < url.length() - 1) {
                            String fileName = url.substring(lastSlash + 1);
                            if ("app.js".equals(fileName)) {
                                File appFile = new File(ReaderApplication.getContext().getFilesDir(), "app.js");
                                if (appFile.exists() && !appFile.isDirectory()) {
                                    try {
                                        return new WebResourceResponse("application/javascript", "UTF8", getActivity().openFileInput("app.js"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ReaderApplication.getContext().updateScript();
                                }
                            }
                            if (assetPaths.containsKey(fileName)) {
                                String assetPath = assetPaths.get(fileName);
                                Logger.debugWithTag("ArticleActivity", "shouldInterceptRequest hit:" + fileName);
                                try {
                                    response = new WebResourceResponse("application/javascript", "UTF8", getActivity().getAssets().open(assetPath));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    return response;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onHideCustomView() {
                    setFullscreen(null, false);
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                    ArticleFragment.this.customViewCallback = customViewCallback; //保存此句柄以便退出全屏时调用
                    setFullscreen(view, true);
                }

                // Reset to false whenever progress falls below 100, so a new navigation clears the
                // flag until it finishes too.
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                    if (newProgress == 100) {
                        progressComplete = true;
                    } else {
                        progressComplete = false;
                    }
                }
            });

            // A long press on an image or an image link goes to SidebarShareUtils, and its result
            // decides whether the press is consumed; other long presses fall through to default
            // handling.
            webView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    // 如果是图片类型
                    if (hitTestResult != null && (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                        // 获取图片 URL
                        String imgUrl = hitTestResult.getExtra();
                        return SidebarShareUtils.shareImage(getActivity(), webView, imgUrl);
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Until pageLoaded becomes true, each call makes the page visible, refreshes the site header
     * and hides the loading state. Both the native finish and the script finish can trigger it,
     * but only the script one ends the updates.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void showContent(boolean isPageFinished) {
        if (!pageLoaded) { //页面未加载
            if (isPageFinished) {
                pageLoaded = true;
            }
            if (scrollView != null) {
                scrollView.setVisibility(View.VISIBLE);
            }
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            refreshSite();

            if (stateView2 != null) {
                stateView2.hideAllStates();
            }
        }
    }

    /**
     * Turns automatic image loading back on, then downloads the image through Glide. The file is
     * recorded in localImages before the page's changeSrc is called, so the request that follows
     * is served from disk.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void loadImage2(final String url, final int index) {
        webView.setImagesEnabled(true);
        Glide.with(this).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                Logger.debugWithTag("ArticleActivity", "url:" + url + ",downloadOnly Complete:" + resource.getAbsolutePath());
                if (resource != null && resource.exists()) {
                    Logger.debugWithTag("ArticleActivity", "onLoadingComplete, locale:" + resource.getAbsolutePath());
                    localImages.put(url, resource);
                    String javascript = "javascript:changeSrc(\"" + url + "\", \"" + index + "\")";
                    runJavascript(javascript);
                }
            }
        });
    }

    /**
     * Runs script by loading a "javascript:" URL on the UI thread.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void runJavascript(String javascript) {
        if (webView != null) {
            webView.loadUrl(javascript);
        }
    }

    /**
     * Runs off the UI thread. The current state comes from the local database, where exactly one
     * row for the aid means collected. Offline, only a toast is shown and the icon is restored.
     * Otherwise the server is asked first when e.a(getContext()).b() holds. When it does not hold,
     * adding is refused at 50 local items and a visitor prompt opens instead.
     */
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @Background(id = "task_id_ArticleFragment")
    void toggleCollect() {
        boolean contains = CollectionDao.countByAid(getActivity(), article.getAid()) == 1;
        boolean success = true;

        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showResId(R.string.no_network_dialog_message);
            updateCollectIcon(contains);
            return;
        } else {
            CommonUtils.reportCollectEvent(article, contains);
        }

        if (e.a(getContext()).b()) {
            if (contains) {     //取消收藏
                success = articleService.checkSuccess(article.getAid());
            } else {
                // A successful add returns a sort id, which is stored on the article before it is
                // inserted locally.
                IntegerValueResponse intresponse = articleService.getChannelList(article.getAid());
                if (null != intresponse && intresponse.isSuccess()) {
                    article.setSortId(intresponse.getData());
                } else {
                    if (intresponse != null) {
                        ToastUtils.show(intresponse.getErrMessage());
                    }
                    success = false;
                }
            }
        } else {
            if (!contains) {
                int count = CollectionDao.countLocal(ReaderApplication.getContext());
                if (count >= 50) {
                    VisitorAlertActivity.launch(2, getActivity());
                    updateCollectIcon(false);
                    return;
                }
            }
        }

        if (success) {
            if (contains) {     //取消收藏
                CollectionDao.deleteArticle(getActivity(), article);
                ToastUtils.showResId(R.string.cancel_collect_success);
            } else {            //收藏
                CollectionDao.insertArticle(getActivity(), article);
                EventBus.getDefault().post(new RidHolder(R.string.collect_success));
            }
        } else {
            if (contains) {
                ToastUtils.showResId(R.string.cancel_collect_failure);
            } else {
                ToastUtils.showResId(R.string.collect_failure);
            }
        }
        // The icon is set from the database again, not from the intended result, so a failed
        // change still leaves the icon in step with storage.
        isCollected = CollectionDao.countByAid(getActivity(), article.getAid()) == 1;
        updateCollectIcon(isCollected);
    }

    /**
     * Called from onResume: shows the local collect state first, then asks the server for a
     * fresher state.
     */
    @Background(id = "task_id_ArticleFragment")
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void refreshCollectState() {
        isCollected = CollectionDao.countByAid(getActivity(), article.getAid()) == 1;
        updateCollectIcon(isCollected);
        loadExtraInfo();
    }

    /**
     * The serial key keeps these network requests in order, one at a time. The server's collect
     * flag then overrides the local database by inserting or deleting the article.
     */
    @Background(id = "task_id_ArticleFragment", serial = "task_network_serial")
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void loadExtraInfo() {
        if (!(e.a(getContext()).b() && CommonUtils.isNetworkAvailable(ReaderApplication.getContext())
                && !CommonUtils.isUserLoggedIn())) {
            return;
        }

        ArticleExtraInfo extraInfo =
            articleService.getArticleExtraInfo(article.getAid(), article.getSiteId());
        Logger.debug("extraInfo:" + extraInfo);
        if (extraInfo != null) {
            WebsiteExtraInfo siteInfo = extraInfo.getSiteExtraInfo();
            if (siteInfo != null && article.getSite() != null) {
                article.getSite().setIsSubscribed(siteInfo.getIsSubscribed());
            }
            updateSubscribeButton();

            boolean isCollected =
                "1".equals(extraInfo.getIsCollect());
            updateCollectIcon(isCollected);
            if (isCollected) {
                CollectionDao.insertArticle(getActivity(), article);
            } else {
                CollectionDao.deleteArticle(getActivity(), article);
            }
        }
    }

    /**
     * Does nothing before the view exists or in visitor mode, where collectButton is never
     * created.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void updateCollectIcon(boolean isCollected) {
        if (getActivity() == null || collectButton == null) {
            return;
        }
        collectButton.setImageResource(isCollected ? R.drawable.collected_normal : R.drawable.collect_normal);
    }

    /**
     * Records the view on every resume, not just the first one.
     */
    @Background(id = "task_id_ArticleFragment")
    void cacheArticle(Article article) {
        CommonUtils.recordArticleView(article, false);
    }

    /**
     * Steps back through the WebView history first. When that is empty, an article opened from a
     * push is checked: if its activity is the one on top, it starts MainActivity_ in a cleared new
     * task so the user lands on the main screen; otherwise the activity finishes.
     */
    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (TextUtils.equals("intent_from_push", from) && CommonUtils.getOnlyTopActivity().contains(getActivity().getComponentName().getShortClassName())) {
                Intent intent = new Intent(getActivity(), MainActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * ClickThrottle drops rapid repeat taps. shareDialog is only shown when it already exists.
     */
    public void share() {
        if (!ClickThrottle.isThrottled()) {
            if (shareDialog == null) {
                shareArticle();
            } else {
                shareDialog.show();
            }
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void shareArticle() {
        // Shares the article thumbnail once preloadImage has downloaded it, and otherwise a
        // bundled image chosen by whether the channel is the default one.
        if (preloadedImage == null || !preloadedImage.exists()) {
            preloadedImage = ReaderCache.getAssetFile(
                    ReaderApplication.getContext(),
                    CommonUtils.isDefaultChannel() ?
                            "share/share_app_20190801.jpeg" : "share/share_app_20190801.png"
            );
        }
        CommonUtils.shareArticle(getActivity(), article, preloadedImage);
    }

    /**
     * Looks the site up in the local database off the UI thread and passes the result, possibly
     * null, to showWebsite.
     */
    @Background(id = "task_id_ArticleFragment")
    void fetchSiteFromId(String siteId) {
        Website w = WebsiteDao.findWebsiteById(getActivity(), siteId);
        showWebsite(w);
    }

    /**
     * Resumes the WebView and closes any leftover loading dialog. It also records the view and
     * refreshes the collect state, so changes made on other screens show up again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }

        if (article != null) {
            cacheArticle(article);
        }
        refreshCollectState();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Downloads the thumbnail in the background so that sharing can attach it without waiting.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void preloadImage(final String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    Logger.debugWithTag("ArticleActivity", "preload url:" + url + ",downloadOnly Complete:" + resource.getAbsolutePath());
                    preloadedImage = resource;
                }
            });
        }
    }

    /**
     * Uses the site attached to the article if there is one; otherwise it loads the site by id in
     * the background.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void refreshSite() {
        Website w = article.getSite();
        if (w != null) {
            showWebsite(w);
        } else {
            fetchSiteFromId(article.getSiteId());
        }
    }

    /**
     * Tied to the author views. From a site timeline it finishes, returning to that timeline.
     * Otherwise, unless the article was opened from the float view, it opens component 40 for the
     * article's site id.
     */
    @Click({R.id.website_author_view, R.id.author})
    void onBackClicked() {
        if (article != null) {
            if ("intent_from_website_timeline".equals(from)) {
                getActivity().finish();
            } else {
                if (!getActivity().getIntent().getBooleanExtra("from_float_view", false)) {
                    Bundle args = new Bundle();
                    args.putString("site_id", article.getSiteId());
                    CommonUtils.startComponentActivityWithArgs(getActivity(), 40, args, false);
                }
            }
        }
    }

    void initAssetMap() {
        assetPaths.put("zepto.min.js", "js/zepto.min.js");
        assetPaths.put("image.js", "js/image.js");
        assetPaths.put("app.js", "js/app.js");
        assetPaths.put("jquery_highlight.js", "js/jquery_highlight.js");
    }

    /**
     * Saves progress only after a load reached 100 percent, so a half-loaded page cannot overwrite
     * a good position. A saved position is cleared once the reader returns to the top.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (article != null && article.getAid() != null && progressComplete) {
            // 默认在顶部时避免保存阅读进度
            if (scrollView.getScrollY() > 0) {
                LastReadPrefs.saveLastReadPosition(getActivity(), scrollView.getScrollY(), article.getAid());
            } else if (getSavedScrollY() > 0) {  // 已保存过阅读进度，但重读后回到了顶部，应该清空阅读进度
                LastReadPrefs.clearLastReadPosition(getActivity(), article.getAid());
            }
        }

        // The WebView is detached before destroy, and the field is not cleared, so later null
        // checks still see the destroyed instance.
        if (webView != null) {
            webViewContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }

    }

    /**
     * Cancels every task sharing this id, interrupting any that are running, so no callbacks reach
     * a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BackgroundExecutor.cancelAll("task_id_ArticleFragment", true);
    }

    /**
     * Depends on article being set; it is used from layout listeners, onDestroyView and
     * setFullscreen.
     */
    private int getSavedScrollY() {
        return LastReadPrefs.getLastReadPosition(getActivity(), article.getAid());
    }

    /**
     * A saved value of 0 means no position, so the view is left at the top.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void restoreScrollPosition() {
        int tempY = getSavedScrollY();
        if (tempY > 0) {
            scrollView.setScrollY(tempY);
        }
    }

    /**
     * Runs 500 ms after setup and throws away the result of getIntData.
     */
    @Background(id = "task_id_ArticleFragment", delay = 500L)
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void prefetchArticle(String aid) {
        articleService.getIntData(aid);
    }

    public void reload() {
        webView.clearView();
        setupViews();
    }

    /**
     * Clears all per-page state, so calling setupViews again through reload starts a fresh page on
     * the same WebView.
     */
    void resetState() {
        preloadedImage = null;
        hasError = false;
        isCollected = false;
        pageLoaded = false;
        progressComplete = false;
        urlSuffix = TextStyleUtils.getFontSize(getActivity().getApplicationContext());
        localImages = new HashMap<>();
        assetPaths = new HashMap<>();
    }

    /**
     * In landscape, which only setFullscreen requests, loading is disabled and fullscreen is left
     * first.
     */
    @Override
    public boolean isLoadingEnabled() {
        if (getActivity() != null &&
                getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setFullscreen(null, false);
            return false;
        }
        return super.isLoadingEnabled();
    }

    /**
     * Entering fullscreen places the custom view, usually video, in a black container on the decor
     * view, switches to landscape fullscreen and saves the scroll position. Leaving removes the
     * container, notifies the saved callback, returns to portrait and restores the position. A
     * leave request with no container does nothing.
     */
    private void setFullscreen(View view, boolean full) {
        if (getActivity() == null || webView == null) {
            return;
        }
        if (full) {
            webView.setVisibility(View.GONE);
            FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
            fullscreenContainer = new FrameLayout(getActivity());
            fullscreenContainer.setBackgroundColor(android.graphics.Color.BLACK);
            fullscreenContainer.addView(view);
            decorView.addView(fullscreenContainer);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LastReadPrefs.saveLastReadPosition(getActivity(), scrollView.getScrollY(), article.getAid());
        } else {
            if (fullscreenContainer != null) {
                webView.setVisibility(View.VISIBLE);
                FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
                fullscreenContainer.removeAllViews();
                decorView.removeView(fullscreenContainer);
                fullscreenContainer = null;

                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }

                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }

                restoreScrollPosition();
            }
        }
    }
}
