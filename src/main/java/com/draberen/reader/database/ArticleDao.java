/*
 * Maps Article objects, including an optional Video, to ContentValues for the articles table, and
 * writes one or many rows through the helpers inherited from BaseDao.
 */
package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;

import com.draberen.reader.models.Article;
import com.draberen.reader.models.Video;

import java.util.List;

public class ArticleDao extends BaseDao {
    public ArticleDao() {
    }

    public static long insertArticle(final Context context, Article article) {
        ContentValues values = toContentValues(article);
        // Returns the row id reported by ReaderDatabaseHelper.insert.
        return insert(context, "articles", values);
    }

    public static int insertArticles(Context context, List<Article> articles) {
        int count = 0;
        // Null or empty input returns 0 without touching the database. Otherwise count is replaced
        // by bulkInsert's result rather than kept as the list size.
        if (articles != null && articles.size() > 0) {
            count = articles.size();
            ContentValues[] valuesList = new ContentValues[articles.size()];

            for(int i = 0; i < count; ++i) {
                valuesList[i] = toContentValues(articles.get(i));
            }

            count = bulkInsert(context, "articles", valuesList);
        }

        return count;
    }

    /**
     * Builds a new map per call. The key names are the same ones ArticleQuery.cursorToArticle
     * reads back, and only the five video keys vary between articles.
     */
    public static ContentValues toContentValues(Article article) {
        ContentValues values = new ContentValues();
        values.put("aid", article.getAid());
        values.put("thumbnail", article.getThumbnail());
        values.put("title", article.getTitle());
        values.put("summary", article.getSummary());
        values.put("content", article.getContent());
        values.put("read_count", article.getReadCount());
        values.put("url", article.getUrl());
        values.put("read_count", article.getReadCount());
        values.put("site_id", article.getSiteId());
        values.put("collect_count", article.getCollectCount());
        values.put("origin_url", article.getOriginUrl());
        values.put("pub_time", article.getPubTime());
        values.put("is_recommend", article.getIsRecommend());
        values.put("sort", article.getSort());
        values.put("preview_image_big", article.getPreviewBigImage());
        values.put("preview_image_1", article.getPreviewImage1());
        values.put("preview_image_2", article.getPreviewImage2());
        values.put("preview_image_3", article.getPreviewImage3());
        values.put("md5", article.getMd5());
        values.put("article_status", article.getStatus());
        // Video columns are put only when the article has a video, so a video-less article's
        // values carry no video_* keys at all.
        Video video = article.getVideo();
        if (video != null) {
            values.put("video_vid", video.getVid());
            values.put("video_pid", video.getPid());
            values.put("video_duration", video.getDuration());
            values.put("video_image", video.getImage());
            values.put("video_count", video.getCount());
        }

        return values;
    }
}
