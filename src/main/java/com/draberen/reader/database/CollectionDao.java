/*
 * Counts, pages, inserts and deletes article rows in the "collection" table, reading lists through
 * the "view_collection" view. Most reads and deletes filter on is_local, chosen from
 * e.a(context).b(): true selects 0, false selects 1. Inserts stamp the same flag in
 * toContentValues, so written rows match later reads only while that result stays the same. Counts
 * go through queryCount, and lists through ArticleQuery.queryArticleList. Inserts write the
 * collection rows first, then pass the articles to ArticleQuery and return its result.
 */
package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bytedance.sdk.account.c.e;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.provider.schema.ArticleSortIdColumns;
import com.draberen.reader.models.Article;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.EBean;

@EBean
public class CollectionDao {

    /**
     * Returns 0 when the cursor is null or has no rows, otherwise the int in column 0 of the first
     * row. The columns should therefore start with an aggregate such as count(*). The cursor is
     * closed before returning.
     */
    private static int queryCount(Context context, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        int count = 0;
        Cursor cursor = ReaderDatabaseHelper.getInstance(context).query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    public static int countByAid(Context context, String aid) {
        String selection = "aid = ? and is_local = ?";
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(aid);
        // Logged-in users work with synced rows (is_local = 0), guests with local rows (is_local = 1).
        selectionArgs[1] = e.a(context).b() ? "0" : "1";
        return queryCount(context, "collection", new String[]{"count(*)"}, selection, selectionArgs, null, null, null, null);
    }

    public static int countForCurrentUser(Context context) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = e.a(context).b() ? "0" : "1";
        return queryCount(context, "collection", new String[]{"count(*)"}, "is_local = ?", selectionArgs, null, null, null, null);
    }

    /**
     * Always counts is_local = 1 rows, whatever e.a(context).b() returns.
     */
    public static int countLocal(Context context) {
        String[] selectionArgs = new String[]{"1"};
        return queryCount(context, "collection", new String[]{"count(*)"}, "is_local = ?", selectionArgs, null, null, null, null);
    }

    public static List<Article> listPage(Context context, int pageNum, int pageSize) {
        // SQLite "offset,count" limit
        String limit = String.format(Locale.US, "%d,%d", new Object[]{Integer.valueOf(pageNum * pageSize), Integer.valueOf(pageSize)});
        String[] selectionArgs = new String[1];
        selectionArgs[0] = e.a(context).b() ? "0" : "1";
        // Highest sort_id comes first, and _id DESC breaks ties so the order between pages stays
        // fixed.
        return ArticleQuery.queryArticleList(context, "view_collection", ArticleSortIdColumns.sortIdColumns, "is_local = ?", selectionArgs, null, null, "CAST(sort_id AS DECIMAL) DESC, _id DESC", limit);
    }

    public static String getLocalAidsCsv(Context context) {
        String[] selectionArgs = new String[]{"1"};
        // Ascending order with no limit, so every local row is read.
        List<Article> articleList = ArticleQuery.queryArticleList(context, "view_collection", ArticleSortIdColumns.sortIdColumns, "is_local = ?", selectionArgs, null, null, "CAST(sort_id AS DECIMAL) ASC, _id ASC", null);
        StringBuilder builder = new StringBuilder();
        int size = articleList.size();
        for (int i = 0; i < size; i++) {
            builder.append(articleList.get(i).getAid());
            // Adds a comma between items only, so an empty list yields an empty string.
            if (i != size - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    public static long insertArticle(Context context, Article article) {
        // A null article or an empty aid returns -1 before anything is written.
        if (article == null || TextUtils.isEmpty(article.getAid())) {
            return -1;
        }
        ArticleDao.insert(context, "collection", toContentValues(article));
        return ArticleQuery.insertArticleWithSite(context, article);
    }

    public static int insertArticles(Context context, List<Article> articles) {
        // A null or empty list returns 0 without touching the database.
        if (articles == null || articles.size() <= 0) {
            return 0;
        }
        int size = articles.size();
        ContentValues[] cvArray = new ContentValues[articles.size()];
        for (int i = 0; i < size; i++) {
            cvArray[i] = toContentValues(articles.get(i));
        }
        ArticleDao.bulkInsert(context, "collection", cvArray);
        return ArticleQuery.insertArticlesWithSites(context, articles);
    }

    public static int deleteArticle(Context context, Article article) {
        String selection = "aid = ? and is_local = ?";
        // Deletes only the row whose is_local matches the current flag, so a row with the same aid
        // and the other flag stays. article must not be null.
        String[] selectionArgs = new String[]{String.valueOf(article.getAid()), e.a(context).b() ? "0" : "1"};
        return ReaderDatabaseHelper.getInstance(context).delete(
                "collection",
                selection,
                selectionArgs);
    }

    /**
     * Removes every is_local = 0 row and keeps the local ones.
     */
    public static int deleteRemote(Context context) {
        return ReaderDatabaseHelper.getInstance(context).delete(
                "collection",
                "is_local = ?",
                new String[]{"0"});
    }

    private static ContentValues toContentValues(Article article) {
        ContentValues cv = new ContentValues(3);
        cv.put("aid", article.getAid());
        cv.put("sort_id", Integer.valueOf(article.getSortId()));
        // Takes the flag from the application context, so it needs no caller Context.
        cv.put("is_local", Integer.valueOf(e.a(ReaderApplication.getContext()).b() ? 0 : 1));
        return cv;
    }
}
