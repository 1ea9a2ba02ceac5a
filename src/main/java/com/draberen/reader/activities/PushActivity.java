/*
 * Turns a push notification's "id" extra into the right screen and then closes itself. onCreate
 * calls loadArticle, which PushActivity_ runs on a background thread. It fetches the article
 * through ReaderApiSingleton and hands the result, or null for an empty id or failed response, to
 * openArticle. openArticle starts MainActivity_ with "push_id_error" on null, VideoDetailActivity_
 * for an article with a video, or ArticleActivity_ with the article in a bundle.
 */
package com.draberen.reader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.response.ArticleResponse;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;

@EActivity
public class PushActivity extends BaseActivity {
  private String articleId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleId = getIntent().getStringExtra("id");
        loadArticle(articleId);
	}

    private void openArticle(Article article) {
        Intent intent = new Intent();
        if (article == null) {
            intent.setClass(this, MainActivity_.class);
            intent.putExtra("push_id_error", true);
        } else {
            // Fills a missing aid from the pushed id so the parcelled article carries it.
            if (article.getAid() == null) {
                article.setAid(articleId);
            }
            if (article.getVideo() != null) {
                intent.setClass(this, VideoDetailActivity_.class);
                intent.putExtra("id", articleId);
                intent.putExtra("is_video", true);
            } else {
                intent.setClass(this, ArticleActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("intent_article", article);
                intent.putExtra("intent_article_bundle", bundle);
                intent.putExtra("article_from", "intent_from_push");
            }
        }
        startActivity(intent);
        finish();
    }

    @Background
    void loadArticle(final String articleId) {
        // An empty or missing id skips the network call and opens the main screen with the error
        // flag.
        if (!TextUtils.isEmpty(articleId)) {
            ArticleResponse response = ReaderApiSingleton.getInstance(this).getExtraInfo(articleId);
            if (response.isSuccess() && response.getData() != null) {
                openArticle(response.getData());
            } else {
                openArticle(null);
            }
        } else {
            openArticle(null);
        }
    }
}
