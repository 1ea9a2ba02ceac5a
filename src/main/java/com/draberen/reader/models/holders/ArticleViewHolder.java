/*
 * Binds one Article to an article item view. When the recommender is on, bind logs an item-show
 * event and reports the topic on a background thread. It then fills the view and tags the view
 * with the article.
 */
package com.draberen.reader.models.holders;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.Article;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.UserUtils;
import com.draberen.reader.views.ArticleItemView;
import com.draberen.reader.views.ArticleItemView_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 文章界面的ViewHolder,承载文章界面元素
 */
public class ArticleViewHolder implements ViewHolderFactory.BindableHolder<Article> {

    ArticleItemView articleView;


    /**
     * The int becomes the view's bottom-button clickable setting. The factory passes its
     * orientation argument here.
     */
    public ArticleViewHolder(Context context,int isClickable) {
        this.articleView = ArticleItemView_.create(context);
        articleView.setBottomBtnClickable(isClickable);
    }

    @Override
    public void bind(int position, List<Article> entity) {
        final Article article = entity.get(position);
        if (UserUtils.isRecommenderEnabled(ReaderApplication.getContext())) {
            // jarvis item 展示
            Bundle bundle = new Bundle();
            // Long.parseLong throws NumberFormatException for an aid that is not a decimal number,
            // which aborts bind before the view is filled.
            bundle.putLong("item_id", Long.parseLong(article.getAid()));
            bundle.putLong("channel_id", article.getChannelId());
            // A non-empty big preview gives "大图". Otherwise, exactly three covers give "三图", and
            // any other covers or any non-empty preview image give "单图". With none of these the
            // result is "无图". For example, no big preview and two covers yields "单图".
            bundle.putString("item_ui_type", TextUtils.isEmpty(article.getPreviewBigImage()) ?
                    (article.getCoverImages() != null && article.getCoverImages().length == 3) ?
                            "三图" :
                            (article.getCoverImages() != null && article.getCoverImages().length > 0)
                                    || !TextUtils.isEmpty(article.getPreviewImage1()) ||
                                    !TextUtils.isEmpty(article.getPreviewImage2()) ||
                                    !TextUtils.isEmpty(article.getPreviewImage3()) ?
                                    "单图" : "无图" : "大图");
            AnalyticsUtils.onEventBundle("jarvis_item_show", bundle);
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The recommender check runs again on the background thread, and a report needs
                // both a category id and a topic id.
                if (UserUtils.isRecommenderEnabled(ReaderApplication.getContext()) && !TextUtils.isEmpty(article.mCategoryId) && !TextUtils.isEmpty(article.getTid())) {
                    ReaderApiSingleton.getInstance(ReaderApplication.getContext()).reportTopic(article.mCategoryId, article.getTid());
                }
            }
        });
        articleView.bindArticle(position, article);
        articleView.setTag(R.id.view_holder_key , article);//将对应的Article与View绑定
    }

    @Override
    public View getContentView() {
        return articleView;
    }

    @Override
    public int getViewType() {
        // Matches case 1 in ViewHolderFactory.create.
        return 1;
    }




}
