/*
 * Hosts the article fragment and provides two ways to open an article. start() passes the article
 * with its source and comment flag. openArticle maps the source to a request code and origin
 * label, launches for a result, and then reports the open to the event trackers. When the
 * recommender is enabled, it also reports the open to the recommender. SINGLE_TOP launches reuse
 * an existing top instance through onNewIntent, which reloads the fragment with the new intent.
 * Creation and destruction report the screen's visibility to the application.
 */
package com.draberen.reader.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.fragments.ArticleFragment;
import com.draberen.reader.fragments.BaseFragment;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Banner;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.utils.UserUtils;

import java.util.HashMap;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_article)
public class ArticleActivity extends BaseActivity {

    /**
     * Filled by ArticleActivity_.onViewChanged once the layout is set; null before that.
     */
    @FragmentById(R.id.article) ArticleFragment articleFragment;

    /**
     * Opens an article from outside a list, e.g. from a comment (byClickComment), without the
     * request code and open event of openArticle.
     */
    public static void start(Context context, Article article, String from, boolean byClickComment) {
        // The article is wrapped in its own Bundle under "intent_article_bundle", matching
        // openArticle.
        Intent intent = new Intent(context, ArticleActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_article", article);
        intent.putExtra("intent_article_bundle", bundle);
        intent.putExtra("article_from", from);
        intent.putExtra("by_click_comment", byClickComment);
        context.startActivity(intent);
    }

    public static void openArticle(BaseFragment baseFragment, Article article, String from) {

        // Quietly does nothing when any input is missing; the fragment must also be attached,
        // since getActivity() is dereferenced below.
        if (baseFragment == null || article == null || TextUtils.isEmpty(from)) {
            return;
        }

        Context context = baseFragment.getActivity().getBaseContext();
        Intent intent = new Intent(context, ArticleActivity_.class);
        Bundle bundle = new Bundle();

        bundle.putParcelable("intent_article", article);
        intent.putExtra("intent_article_bundle", bundle);

        // If this screen is already on top, the new intent goes to onNewIntent instead of creating
        // a second instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("article_from", from);
        int requestCode = -1;
        String originPage = "";
        // Maps the source to a request code and origin label, e.g. "intent_from_search" gives 208
        // and 搜索结果页. Several sources share a label but keep distinct codes. An unknown source
        // keeps requestCode -1, blanks the source extras, and leaves originPage empty, which skips
        // all tracking below.
        switch (from) {
            case "intent_from_timeline":
                requestCode = 201;
                originPage = "发现页";
                break;
            case "intent_from_cate_timeline":
                requestCode = 203;
                originPage = "发现页";
                break;
            case "intent_from_history_list":
                requestCode = 204;
                originPage = "阅读历史页";
                break;
            case "intent_from_collection_list":
                requestCode = 205;
                originPage = "我的收藏页";
                break;
            case "intent_from_explorer":
                requestCode = 200;
                originPage = "发现页";
                break;
            case "intent_from_official":
                requestCode = 206;
                originPage = "站点详情页";
                break;
            case "intent_from_website_timeline":
                requestCode = 202;
                originPage = "站点详情页";
                break;
            case "intent_from_push":
                requestCode = 207;
                originPage = "通知跳转";
                break;
            case "intent_from_search":
                requestCode = 208;
                originPage = "搜索结果页";
                break;
            default:
                intent.putExtra("article_from", "");
                intent.putExtra("intent_articles_aids", "");
                break;
        }

        CommonUtils.startFragmentSlideInActivityForResult(baseFragment, intent, requestCode);

        // 记录内容被打开的事件
        if (TextUtils.isEmpty(originPage)) {
            return;
        }
        // The same attribute map goes to both trackers, once as a map and once converted to JSON.
        HashMap eventAttributes = new HashMap<>(5);
        if (article.getSite() != null) {
            eventAttributes.put("type", article.getSite().getCid());
            eventAttributes.put("name", article.getSite().getName());
        }
        eventAttributes.put("article_id", article.getAid());
        eventAttributes.put("article_title", article.getTitle());
        eventAttributes.put("origin_page", originPage);

        TrackerManager.getInstance().trackEventMap("A250022", eventAttributes);
        try {
            JSONObject json = new JSONObject(TrackerManager.toJson(eventAttributes));
            AnalyticsUtils.onEventJson("A250022", json);
        }catch (JSONException e){
            e.printStackTrace();
        }


        if (UserUtils.isRecommenderEnabled(
                ReaderApplication.getContext())) {
            Bundle bundle1 = new Bundle();
            // The article id must be a decimal number string, or parseLong throws here.
            bundle1.putLong("item_id", Long.parseLong(article.getAid()));
            bundle1.putLong("channel_id", article.getChannelId());
            // Picks the layout type: a big preview image gives 大图. Otherwise exactly 3 cover
            // images give 三图, and any other cover or preview image gives 单图. With none of these it
            // stays 无图. A Banner is always reported as 大图.
            String itemType = "无图";
            if (!TextUtils.isEmpty(article.getPreviewBigImage())) {
                itemType = "大图";
            } else {
                if (article.getCoverImages()!= null && article.getCoverImages().length == 3) {
                    itemType = "三图";
                } else if ((article.getCoverImages()!= null && article.getCoverImages().length > 0) ||
                        !TextUtils.isEmpty(article.getPreviewImage1())
                        || !TextUtils.isEmpty(article.getPreviewImage2())
                        || !TextUtils.isEmpty(article.getPreviewImage3())) {
                    itemType = "单图";
                }
            }
            bundle1.putString("item_ui_type", article instanceof Banner ? "大图" : itemType);
            // 推荐上报点击文章事件
            AnalyticsUtils.onEventBundle("jarvis_item_click", bundle1);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports this screen as not visible to the application, reversed in onDestroy.
        ReaderApplication.getContext().onAppVisibilityChanged("ArticleActivity", false);
        // 替换默认的 VmPolicy，关闭文件 Uri 暴露检查
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the fragment's reload reads the newly passed article.
        setIntent(intent);
        articleFragment.reload();
    }

    @Override
    public void onBackPressed() {
        try {
            if (articleFragment == null) {
                super.onBackPressed();
                return;
            }
            // While the fragment reports loading disabled, back is swallowed.
            if (!articleFragment.isLoadingEnabled()) {
                return;
            }
            super.onBackPressed();
            articleFragment.goBack();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReaderApplication.getContext().onAppVisibilityChanged("ArticleActivity", true);
    }
}
