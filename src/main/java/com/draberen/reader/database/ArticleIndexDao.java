/*
 * Maintains the article_index table, which ties article ids to a site id. Rows are deleted by
 * site, inserted one per article along with the articles and their sites, and read back a page at
 * a time through view_article_index.
 */
package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.draberen.reader.provider.schema.ArticleColumns;
import com.draberen.reader.models.Article;
import com.draberen.reader.utils.CommonUtils;

import java.util.List;

public class ArticleIndexDao {
    public ArticleIndexDao() {
    }

    public static int deleteIndexBySite(Context context, String siteId) {
        ReaderDatabaseHelper helper = ReaderDatabaseHelper.getInstance(context);
        // Returns the number of rows deleted, which is 0 when the site has no index rows.
        int deleted = helper.delete("article_index", "sid=?", new String[]{siteId});
        return deleted;
    }

    public static int insertIndexes(Context context, List<Article> articles, String siteId) {
        ReaderDatabaseHelper helper = ReaderDatabaseHelper.getInstance(context);
        int inserted = 0;
        // The count is of insert calls made, not of rows the helper reports written; a null or
        // empty list gives 0.
        if (!CommonUtils.isListEmpty(articles)) {
            for (Article article : articles) {
                helper.insert("article_index", toIndexValues(article, siteId));
                ++inserted;
            }
        }

        // Runs even for a null or empty list; insertArticlesWithSites returns 0 early in that
        // case.
        ArticleQuery.insertArticlesWithSites(context, articles);
        return inserted;
    }

    /**
     * pageNumber starts at 0. For pageNumber 2 and pageSize 20, offset is 40 and the clause string
     * is "40,20".
     */
    public static List<Article> queryArticlesPageBySite(Context context, String siteId, int pageNumber, int pageSize) {
        String selection = "sid=?";
        String[] selectionArgs = new String[]{siteId};
        int offset = pageNumber * pageSize;
        int limit = pageSize;
        StringBuilder paging = new StringBuilder();
        paging.append(offset);
        paging.append(",");
        paging.append(limit);
        // No ORDER BY is passed, so each page follows whatever order the view yields.
        List<Article> articles = ArticleQuery.queryArticleList(context, "view_article_index", ArticleColumns.articleColumnNames, selection, selectionArgs, (String)null, (String)null, (String)null, paging.toString());
        return articles;
    }

    private static ContentValues toIndexValues(Article article, String siteId) {
        ContentValues values = new ContentValues();
        // A non-empty siteId argument overrides the article's own site id; a null or empty
        // argument falls back to the article's.
        if (TextUtils.isEmpty(siteId)) {
            values.put("sid", article.getSiteId());
        } else {
            values.put("sid", siteId);
        }

        values.put("aid", article.getAid());
        return values;
    }
}
