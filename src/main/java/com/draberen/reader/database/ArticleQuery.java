/*
 * Reads article rows into Article objects, each carrying a Website and a Video built from the same
 * row, and writes articles together with their sites. Both query methods run through
 * ReaderDatabaseHelper and convert each row with cursorToArticle. That method reads most fields by
 * fixed position from ArticleColumns and reads the video and optional columns by name. Writes go
 * through ArticleDao for articles and WebsiteDao for sites.
 */
package com.draberen.reader.database;

import android.content.Context;
import android.database.Cursor;

import com.draberen.reader.provider.schema.ArticleColumns;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Video;
import com.draberen.reader.models.Website;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArticleQuery {
    public ArticleQuery() {
    }

    /**
     * Returns the shared immutable Collections.emptyList() when the cursor is null or has no rows,
     * so callers must copy the result before adding to it. Otherwise it returns an ArrayList sized
     * to the row count.
     */
    public static List<Article> queryArticles(Context context, String table, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = ReaderDatabaseHelper.getInstance(context).query(table, projection, selection, selectionArgs, groupBy, having, orderBy, limit);
        List<Article> articles = Collections.emptyList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                articles = new ArrayList<>(cursor.getCount());

                while(!cursor.isAfterLast()) {
                    articles.add(cursorToArticle(cursor));
                    cursor.moveToNext();
                }
            }

            // Closed both after the loop and when the cursor had no rows.
            cursor.close();
        }

        return articles;
    }

    /**
     * Same body as queryArticles, with the same empty-list and ArrayList results.
     */
    public static List<Article> queryArticleList(Context context, String table, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List<Article> articles = Collections.emptyList();
        Cursor cursor = ReaderDatabaseHelper.getInstance(context).query(table, projection, selection, selectionArgs, groupBy, having, orderBy, limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                articles = new ArrayList<>(cursor.getCount());

                while(!cursor.isAfterLast()) {
                    articles.add(cursorToArticle(cursor));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return articles;
    }

    public static long insertArticleWithSite(Context context, Article article) {
        // The returned id comes from the article insert; the outcome of the site save is not
        // reported.
        long rowId = ArticleDao.insertArticle(context, article);
        // An article without a site writes no website row.
        if (article.getSite() != null) {
            WebsiteDao.saveWebsite(context, article.getSite(), false);
        }

        return rowId;
    }

    public static int insertArticlesWithSites(Context context, List<Article> articles) {
        int count = 0;
        // Null or empty input returns 0 and writes nothing.
        if (articles != null && articles.size() > 0) {
            count = articles.size();
            List<Website> websites = new ArrayList<>(count);

            for(int i = 0; i < count; ++i) {
                Article article = articles.get(i);
                if (article.getSite() != null) {
                    // Mutates the caller's Website objects: each site's id is overwritten with the
                    // article's siteId, so the website row uses the article's key even if the site
                    // object held another id.
                    article.getSite().setId(article.getSiteId());
                    websites.add(article.getSite());
                }
            }

            // Articles are written before websites, and the returned count covers articles only.
            // saveWebsites is still called, with an empty list, when no article had a site.
            count = ArticleDao.insertArticles(context, articles);
            WebsiteDao.saveWebsites(context, websites, false);
        }

        return count;
    }

    /**
     * Precondition: the cursor sits on a row, and its projection places columns where the
     * ArticleColumns index constants expect them. A projection in another order fills the wrong
     * fields without any error.
     */
    public static Article cursorToArticle(Cursor cursor) {
        Article article = new Article();
        article.setAid(cursor.getString(ArticleColumns.aidColumn));
        article.setThumbnail(cursor.getString(ArticleColumns.thumbnailColumn));
        article.setTitle(cursor.getString(ArticleColumns.titleColumn));
        article.setSummary(cursor.getString(ArticleColumns.summaryColumn));
        article.setContent(cursor.getString(ArticleColumns.contentColumn));
        article.setReadCount(cursor.getInt(ArticleColumns.readCountColumn));
        article.setUrl(cursor.getString(ArticleColumns.aUrlColumn));
        article.setSiteId(cursor.getString(ArticleColumns.siteIdColumn));
        article.setCollectCount(cursor.getInt(ArticleColumns.collectCountColumn));
        article.setOriginUrl(cursor.getString(ArticleColumns.originUrlColumn));
        article.setPubTime(cursor.getLong(ArticleColumns.pubTimeColumn));
        article.setIsRecommend(cursor.getInt(ArticleColumns.isRecommendColumn));
        article.setSort(cursor.getLong(ArticleColumns.aSortColumn));
        article.setPreviewBigImage(cursor.getString(ArticleColumns.previewImageBigColumn));
        article.setPreviewImage1(cursor.getString(ArticleColumns.previewImage1Column));
        article.setPreviewImage2(cursor.getString(ArticleColumns.previewImage2Column));
        article.setPreviewImage3(cursor.getString(ArticleColumns.previewImage3Column));
        article.setMd5(cursor.getString(ArticleColumns.md5Column));
        article.setStatus(cursor.getString(ArticleColumns.articleStatusColumn));
        // A Website is always attached, even when every site column in the row is null.
        Website website = new Website();
        website.setName(cursor.getString(ArticleColumns.nameColumn));
        website.setId(cursor.getString(ArticleColumns.idColumn));
        website.setKeyword(cursor.getString(ArticleColumns.keywordColumn));
        website.setUrl(cursor.getString(ArticleColumns.wUrlColumn));
        website.setPic(cursor.getString(ArticleColumns.picColumn));
        website.setBrief(cursor.getString(ArticleColumns.briefColumn));
        website.setCid(cursor.getString(ArticleColumns.cidColumn));
        website.setArticleNum(cursor.getString(ArticleColumns.articleNumColumn));
        website.setOrderNum(cursor.getString(ArticleColumns.orderNumColumn));
        website.setSource(cursor.getString(ArticleColumns.sourceColumn));
        website.setStatus(cursor.getString(ArticleColumns.statusColumn));
        website.setSort(cursor.getString(ArticleColumns.wSortColumn));
        website.setCreateTime(cursor.getString(ArticleColumns.createdTimeColumn));
        website.setUpdateTime(cursor.getString(ArticleColumns.updatedTimeColumn));
        website.setRssUrl(cursor.getString(ArticleColumns.rssUrlColumn));
        website.setPk(cursor.getString(ArticleColumns.pkColumn));
        website.setRssUpdateTime(cursor.getString(ArticleColumns.rssUpdateTimeColumn));
        website.setLatestArticleId(cursor.getString(ArticleColumns.latestArticleIdColumn));
        article.setSite(website);
        Video video = new Video();
        // getColumnIndexOrThrow throws IllegalArgumentException when a video column is missing, so
        // every projection used with this method must include all five video columns.
        int vid_id = cursor.getColumnIndexOrThrow("video_vid");
        if (vid_id > 0) {
            video.setVid(cursor.getString(vid_id));
        }

        vid_id = cursor.getColumnIndexOrThrow("video_pid");
        if (vid_id > 0) {
            video.setPid(cursor.getString(vid_id));
        }

        vid_id = cursor.getColumnIndexOrThrow("video_duration");
        if (vid_id > 0) {
            video.setDuration(cursor.getInt(vid_id));
        }

        vid_id = cursor.getColumnIndexOrThrow("video_image");
        if (vid_id > 0) {
            video.setImage(cursor.getString(vid_id));
        }

        vid_id = cursor.getColumnIndexOrThrow("video_count");
        if (vid_id > 0) {
            video.setCount(cursor.getInt(vid_id));
        }

        // The article always gets a non-null Video; any field whose column was skipped keeps
        // Video's default.
        article.setVideo(video);
        // Unlike the video columns, check_time and sort_id are optional: getColumnIndex returns -1
        // when a column is absent, and the field is then left unset.
        int columnCheckTime = cursor.getColumnIndex("check_time");
        if (columnCheckTime != -1) {
            article.setCheckTime(cursor.getLong(columnCheckTime));
        }

        int columnSortId = cursor.getColumnIndex("sort_id");
        if (columnSortId != -1) {
            article.setSortId(cursor.getInt(columnSortId));
        }

        return article;
    }
}
