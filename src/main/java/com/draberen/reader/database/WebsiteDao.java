/*
 * Maps Website objects to and from the "Websites" table and writes them singly, in bulk, or as an
 * update of every column. buildWebsiteValues and mapWebsite share a 20-field layout. mapWebsite
 * reads by position, so the cursor's columns must follow the same order, starting with name and
 * then id. findWebsiteById and updateWebsite match rows on id, and setSubscribed sets
 * is_subscribed for a comma-separated list of ids.
 */
package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.draberen.reader.provider.schema.WebsiteColumns;
import com.draberen.reader.models.Website;
import com.draberen.reader.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class WebsiteDao {
    /**
     * Log tag passed to Logger.debugWithTag by setSubscribed.
     */
    private static final String TAG;

    static {
        TAG = "p";
    }

    /**
     * Returns null when no row has this id or the cursor is null. When several rows match, only
     * the first row the cursor yields is mapped.
     */
    public static Website findWebsiteById(final Context context, final String id) {
        final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
        final String[] websiteColumns = WebsiteColumns.websiteColumns;
        final StringBuilder sb = new StringBuilder();
        sb.append("id");
        sb.append(" = ?");
        final Cursor cursor = instance.queryOrdered("Websites", websiteColumns, sb.toString(), new String[] { id }, null);
        Website website = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                website = mapWebsite(cursor);
            }
            cursor.close();
        }
        return website;
    }

    /**
     * When replace is true an existing row with the same key is replaced; otherwise a plain insert is
     * done.
     */
    public static long saveWebsite(final Context context, final Website website, final boolean replace) {
        final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
        final ContentValues values = buildWebsiteValues(website);
        long rowId;
        if (replace) {
            rowId = instance.replace("Websites", values);
        }
        else {
            rowId = instance.insert("Websites", values);
        }
        return rowId;
    }

    /**
     * Returns 0 for a null or empty list. Otherwise count, first the list size, is reused to hold the
     * count reported by replaceAll or insertAll.
     */
    public static int saveWebsites(final Context context, final List<Website> list, final boolean replace) {
        int i = 0;
        int count = 0;
        if (list != null && list.size() > 0) {
            count = list.size();
            final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
            final ContentValues[] array = new ContentValues[list.size()];
            // Builds one ContentValues per website, in list order, before the single bulk call.
            while (i < count) {
                array[i] = buildWebsiteValues(list.get(i));
                ++i;
            }
            if (replace) {
                count = instance.replaceAll("Websites", array);
            }
            else {
                count = instance.insertAll("Websites", array);
            }
        }
        return count;
    }

    /**
     * Every column is rewritten, id included. If website.getId() differs from id, the matched row
     * takes the new id.
     */
    public static int updateWebsite(final Context context, final String id, final Website website) {
        final String[] selectionArgs = { id };
        final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
        final ContentValues values = buildWebsiteValues(website);
        final StringBuilder sb = new StringBuilder();
        sb.append("id = ?");
        // Returns the number of rows updated, which is 0 when no row has the id.
        return instance.update("Websites", values, sb.toString(), selectionArgs);
    }

    /**
     * idList is a comma list; entries are trimmed and blanks dropped, so " 3, ,5" becomes ["3","5"].
     * With no ids left, nothing is updated.
     */
    public static void setSubscribed(final Context context, final String idList, final boolean subscribed) {
        if (idList == null) {
            return;
        }
        final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
        final List<String> ids = new ArrayList<String>();
        // String.split drops trailing empty pieces, and the trim plus length check drop any other
        // blank entries.
        for (final String id : idList.split(",")) {
            final String trimmed = id.trim();
            if (trimmed.length() > 0) {
                ids.add(trimmed);
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        // Adds one placeholder per id, so ["3","5"] gives "id in(?,?)". The ids are bound as
        // arguments rather than written into the SQL.
        final StringBuilder sb = new StringBuilder();
        sb.append("id in(");
        for (int i = 0; i < ids.size(); ++i) {
            sb.append(i > 0 ? ",?" : "?");
        }
        sb.append(")");
        final String where = sb.toString();
        final ContentValues values = new ContentValues(1);
        values.put("is_subscribed", subscribed ? 1 : 0);
        // The debug line only echoes the statement; the update itself is the next call.
        Logger.debugWithTag(WebsiteDao.TAG, "sql: UPDATE Websites SET is_subscribed = " + (subscribed ? "1" : "0") + " where " + where + " " + ids);
        instance.update("Websites", values, where, ids.toArray(new String[0]));
    }

    /**
     * Puts all 20 fields, id included, so a replace or update through these values rewrites every
     * column of the row.
     */
    public static ContentValues buildWebsiteValues(final Website website) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("name", website.getName());
        contentValues.put("id", website.getId());
        contentValues.put("keyword", website.getKeyword());
        contentValues.put("url", website.getUrl());
        contentValues.put("pic", website.getPic());
        contentValues.put("brief", website.getBrief());
        contentValues.put("cid", website.getCid());
        contentValues.put("article_num", website.getArticleNum());
        contentValues.put("order_num", website.getOrderNum());
        contentValues.put("source", website.getSource());
        contentValues.put("status", website.getStatus());
        contentValues.put("sort", website.getSort());
        contentValues.put("created_time", website.getCreateTime());
        contentValues.put("updated_time", website.getUpdateTime());
        contentValues.put("rss_url", website.getRssUrl());
        contentValues.put("pk", website.getPk());
        contentValues.put("rss_update_time", website.getRssUpdateTime());
        contentValues.put("latest_article_id", website.getLatestArticleId());
        contentValues.put("is_recommend", website.getIsRecommend());
        contentValues.put("is_subscribed", website.getIsSubscribed());
        return contentValues;
    }

    /**
     * Reads columns 0–19 by position, each as a string, in the order buildWebsiteValues writes
     * them. The cursor must use a projection in that order, as findWebsiteById's does.
     */
    public static Website mapWebsite(final Cursor cursor) {
        final Website website = new Website();
        website.setName(cursor.getString(0));
        website.setId(cursor.getString(1));
        website.setKeyword(cursor.getString(2));
        website.setUrl(cursor.getString(3));
        website.setPic(cursor.getString(4));
        website.setBrief(cursor.getString(5));
        website.setCid(cursor.getString(6));
        website.setArticleNum(cursor.getString(7));
        website.setOrderNum(cursor.getString(8));
        website.setSource(cursor.getString(9));
        website.setStatus(cursor.getString(10));
        website.setSort(cursor.getString(11));
        website.setCreateTime(cursor.getString(12));
        website.setUpdateTime(cursor.getString(13));
        website.setRssUrl(cursor.getString(14));
        website.setPk(cursor.getString(15));
        website.setRssUpdateTime(cursor.getString(16));
        website.setLatestArticleId(cursor.getString(17));
        website.setIsRecommend(cursor.getString(18));
        website.setIsSubscribed(cursor.getString(19));
        return website;
    }
}
