/*
 * Records which articles were viewed in the "history" table, keyed by aid, through the
 * ReaderDatabaseHelper singleton, and reads article lists back from the view_history view. Counts
 * and other single numbers go through queryInt, which returns the first column of the first row.
 * Adding history first stores the article and its site with ArticleQuery.insertArticleWithSite,
 * then inserts a row with read_count 1 and the current check_time. updateReadCount later rewrites
 * both of those columns for the same aid.
 */
package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.draberen.reader.provider.schema.ArticleCheckTimeColumns;
import com.draberen.reader.models.Article;
import com.draberen.reader.utils.CommonUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EBean;

@EBean
public class ArticleHistoryDao {
    /**
     * Returns the int in column 0 of the first row, or 0 when the cursor is null or has no rows.
     * The cursor is closed in both cases. Callers pass a count(*) or single-column projection so
     * that column 0 holds the wanted value.
     */
    public static int queryInt(final Context context, final String table, final String[] columns, final String selection, final String[] selectionArgs, final String groupBy, final String having, final String sortOrder, final String limit) {
        int value = 0;
        final Cursor cursor = ReaderDatabaseHelper.getInstance(context).query(table, columns, selection, selectionArgs, groupBy, having, sortOrder, limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }
        return value;
    }

    /**
     * Number of history rows for one aid. An aid that was never recorded gives 0.
     */
    public static int countByAid(final Context context, final String aid) {
        return queryInt(context, "history", new String[]{"count(*)"}, "aid = ?", new String[]{aid}, null, null, null, null);
    }

    public static int countAll(final Context context) {
        return queryInt(context, "history", new String[]{"count(*)"}, null, null, null, null, null, null);
    }

    /**
     * For an aid with no history row the cursor is empty and the result is 0, so callers cannot
     * tell that case from a stored read_count of 0.
     */
    public static int getReadCount(final Context context, final String aid) {
        return queryInt(context, "history", new String[]{"read_count"}, "aid = ?", new String[]{aid}, null, null, null, null);
    }

    public static List<Article> getHistoryArticles(final Context context) {
        // Lists the most recently checked articles first, ordered by check_time descending. Only
        // aids still present in history are included, so deleted history drops out of the list.
        return ArticleQuery.queryArticles(context, "view_history", ArticleCheckTimeColumns.checkTimeColumns, "aid in (select aid from history)", null, null, null, "check_time desc", null);
    }

    public static List<Article> getMostReadArticles(final Context context) {
        // Keeps articles read at least twice and puts the highest H_read_count first. The limit
        // "0,10" skips no rows and returns at most ten.
        return ArticleQuery.queryArticles(context, "view_history", ArticleCheckTimeColumns.readCountColumns, "aid in (select aid from history) and H_read_count>=2", null, null, null, "H_read_count desc", "0,10");
    }

    /**
     * Collects every aid in history into a set, so duplicate aids collapse to one entry. An empty
     * table or a null cursor gives an empty set.
     */
    public static Set<String> getHistoryAids(final Context context) {
        final HashSet<String> set = new HashSet<String>();
        final Cursor cursor = ReaderDatabaseHelper.getInstance(context).queryOrdered("history", new String[]{"aid"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    set.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return set;
    }

    /**
     * Returns -1 without touching the database when the article is null or its aid is empty.
     * Otherwise the article row is saved before the history row, and the row id from
     * ArticleDao.insert is returned.
     */
    public static long addHistory(final Context context, final long userId, final Article article) {
        if (article == null || TextUtils.isEmpty(article.getAid())) {
            return -1L;
        }
        ArticleQuery.insertArticleWithSite(context, article);
        return ArticleDao.insert(context, "history", buildHistoryValues(userId, article.getAid()));
    }

    public static int deleteByArticle(final Context context, final Article article) {
        // A null article deletes nothing and returns 0. Otherwise the result is the number of
        // history rows removed for its aid.
        if (article == null) {
            return 0;
        }
        return ReaderDatabaseHelper.getInstance(context).delete("history", "aid = ?", new String[]{article.getAid()});
    }

    public static int deleteAll(final Context context) {
        return ReaderDatabaseHelper.getInstance(context).delete("history", null, null);
    }

    /**
     * Also stamps check_time with CommonUtils.getSystemTime(), which moves the article to the top
     * of getHistoryArticles. Returns the number of rows updated, which is 0 when the aid has no
     * history row.
     */
    public static int updateReadCount(final Context context, final String aid, final int readCount) {
        final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
        final ContentValues contentValues = new ContentValues(2);
        contentValues.put("read_count", readCount);
        contentValues.put("check_time", CommonUtils.getSystemTime());
        return instance.update("history", contentValues, "aid = ?", new String[]{aid});
    }

    /**
     * New rows start with read_count 1 and the current check_time. The initial capacity 4 matches
     * the four columns put.
     */
    private static ContentValues buildHistoryValues(final long userId, final String aid) {
        final ContentValues contentValues = new ContentValues(4);
        contentValues.put("uid", userId);
        contentValues.put("aid", aid);
        contentValues.put("check_time", CommonUtils.getSystemTime());
        contentValues.put("read_count", 1);
        return contentValues;
    }
}
