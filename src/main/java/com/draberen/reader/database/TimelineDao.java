/*
 * Stores and pages the article timeline. Saving writes one timeline row per article aid with
 * BaseDao.bulkInsert and then stores the articles with their sites. Reading pages through
 * view_timeline, sorted by sort descending.
 */
package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;

import com.draberen.reader.provider.schema.ArticleColumns;
import com.draberen.reader.models.Article;

import java.util.List;

public class TimelineDao extends BaseDao
{
    public static List<Article> getTimelinePage(final Context context, final int n, final int n2) {
        // The limit string is "offset,count", e.g. n=1, n2=20 gives "20,20".
        return ArticleQuery.queryArticleList(context, "view_timeline", ArticleColumns.articleColumnNames, null, null, null, null, "sort DESC", (n * n2) + "," + n2);
    }

    /**
     * Returns 0 for a null or empty list. Otherwise it returns the value from
     * ArticleQuery.insertArticlesWithSites, not the bulk-insert count. Timeline rows are written
     * before the articles themselves.
     */
    public static int saveTimeline(final Context context, final List<Article> list) {
        final int n = 0;
        int n2;
        if (list != null && list.size() > 0) {
            n2 = list.size();
            final ContentValues[] array = new ContentValues[list.size()];
            for (int i = n; i < n2; ++i) {
                array[i] = buildTimelineValues(list.get(i).getAid());
            }
            BaseDao.bulkInsert(context, "timeline", array);
            n2 = ArticleQuery.insertArticlesWithSites(context, list);
        }
        else {
            n2 = 0;
        }
        return n2;
    }

    /**
     * Passes "timeline" to ArticleDao.deleteAll and returns its result. A null context skips the
     * call and returns 0.
     */
    public static int countTimeline(final Context context) {
        int count;
        if (context != null) {
            count = ArticleDao.deleteAll(context, "timeline");
        }
        else {
            count = 0;
        }
        return count;
    }

    /**
     * Each timeline row holds only the article's aid.
     */
    private static ContentValues buildTimelineValues(final String s) {
        final ContentValues contentValues = new ContentValues(1);
        contentValues.put("aid", s);
        return contentValues;
    }
}
