/*
 * Manages the "sublist" table of subscribed sites, where each row has sid, sort_id and an is_local
 * flag. The flag for current rows comes from e.a(context).b(): true selects '0' and false selects
 * '1'. Reads, removals and counts filter on that flag, and writes stamp it through
 * buildSublistValues. Adding and removing also rewrite the Websites row, and when the check is
 * false they mark or unmark the site with ArticleStateManager. Reads use view_sublist with
 * SublistCursorMapper so that sort_id is filled.
 */
package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bytedance.sdk.account.c.e;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.provider.schema.SublistViews;
import com.draberen.reader.models.Website;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.CommonUtils;

import java.util.List;

public class SublistDao {
    /**
     * Sorts by sort_id cast to a number, highest first, with _id descending breaking ties. The
     * cast puts "10" above "9", which a text comparison would not.
     */
    public static List<Website> getLocalSublist(final Context context) {
        String isLocal;
        if (e.a(context).b()) {
            isLocal = "0";
        } else {
            isLocal = "1";
        }
        return WebsiteQueryHelper.querySitesWithMapper(context, "view_sublist", SublistViews.sublistColumns, "is_local = ?", new String[]{isLocal}, "CAST(sort_id AS DECIMAL) DESC, _id DESC", new SublistCursorMapper());
    }

    /**
     * Always reads the local rows ('1') in ascending order and joins their ids with commas. For
     * example, ids 4, 7 and 9 give "4,7,9", and no rows give "".
     */
    public static String joinLocalIds(final Context context) {
        final List<Website> websites = WebsiteQueryHelper.querySitesWithMapper(context, "view_sublist", SublistViews.sublistColumns, "is_local = ?", new String[]{"1"}, "CAST(sort_id AS DECIMAL) ASC, _id ASC", new SublistCursorMapper());
        final StringBuilder sb = new StringBuilder();
        for (int i = 0, size = websites.size(); i < size; ++i) {
            sb.append(websites.get(i).getId());
            if (i != size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static List<Website> getSublistPage(final Context context, final int page, final int size) {
        // page=2, size=10 gives the limit string "20,10".
        final int offset = page * size;
        final StringBuilder sb = new StringBuilder();
        sb.append(offset);
        sb.append(",");
        sb.append(size);
        final String limit = sb.toString();
        // Uses the same is_local choice and ordering as getLocalSublist, one page at a time.
        final String isLocal = e.a(context).b() ? "0" : "1";
        return WebsiteQueryHelper.querySitesRaw(context, "view_sublist", SublistViews.sublistColumns, "is_local = ?", new String[]{isLocal}, null, null, "CAST(sort_id AS DECIMAL) DESC, _id DESC", limit, new SublistCursorMapper());
    }

    /**
     * Writes each website with its own replace call, so n counts the calls made rather than the
     * rows changed. saveSitesWithRelations runs even for an empty list, in which case it writes
     * nothing.
     */
    public static int saveSublist(final Context context, final List<Website> list) {
        final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
        int n = 0;
        if (!CommonUtils.isListEmpty(list)) {
            for (final Website website : list) {
                instance.replace("sublist", buildSublistValues(website));
                ++n;
            }
        }
        WebsiteQueryHelper.saveSitesWithRelations(context, list);
        return n;
    }

    /**
     * Returns column 0 of the first row, or 0 for a null or empty cursor. The cursor is closed
     * before returning.
     */
    private static int queryCountInternal(final Context context, final String table, final String[] columns, final String selection, final String[] selectionArgs, final String groupBy, final String having, final String orderBy, final String limit) {
        final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
        int n = 0;
        final Cursor cursor = instance.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                n = cursor.getInt(0);
            }
            cursor.close();
        }
        return n;
    }

    /**
     * A null website returns -1. The sublist replace runs last, after the site with its categories
     * and relations is saved and the Websites row is rewritten. Its row id is returned.
     */
    public static long addSublist(final Context context, final Website website) {
        if (website == null) {
            return -1L;
        }
        final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
        final ContentValues values = buildSublistValues(website);
        if (!e.a(context).b()) {
            ArticleStateManager.markFavorite(website.getId());
        }
        WebsiteQueryHelper.saveSiteWithRelations(context, website);
        WebsiteDao.updateWebsite(context, website.getId(), website);
        return instance.replace("sublist", values);
    }

    /**
     * Deletes only the row that matches both the site id and the current is_local flag, and
     * returns the number of rows removed.
     */
    public static int removeSublist(final Context context, final Website website) {
        final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
        String isLocal;
        if (e.a(context).b()) {
            isLocal = "0";
        } else {
            isLocal = "1";
        }
        final String[] array = { website.getId(), isLocal };
        if (!e.a(context).b()) {
            ArticleStateManager.unmarkFavorite(website.getId());
        }
        WebsiteDao.updateWebsite(context, website.getId(), website);
        return instance.delete("sublist", "sid = ? AND is_local = ?", array);
    }

    /**
     * Clears only remote rows (is_local '0'). A null context returns 0.
     */
    public static int deleteRemote(final Context context) {
        if (context == null) {
            return 0;
        }
        return ReaderDatabaseHelper.getInstance(context).delete("sublist", "is_local = ?", new String[]{"0"});
    }

    public static ContentValues buildSublistValues(final Website website) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("sid", website.getId());
        contentValues.put("sort_id", website.getSortId());
        int isLocal = 1;
        // The flag is taken from the application context rather than a caller's, since this method
        // has no context parameter.
        if (e.a(ReaderApplication.getContext()).b()) {
            isLocal = 0;
        }
        contentValues.put("is_local", isLocal);
        return contentValues;
    }

    /**
     * True when sublist holds any row at all, whether local or remote.
     */
    public static boolean hasSublist(final Context context) {
        return queryCountInternal(context, "sublist", new String[]{"count(*)"}, null, null, null, null, null, null) > 0;
    }

    /**
     * Counts the rows for whichever flag the current check selects, whereas countLocalOnly always
     * counts '1'.
     */
    public static int countLocalSublist(final Context context) {
        String isLocal;
        if (e.a(context).b()) {
            isLocal = "0";
        } else {
            isLocal = "1";
        }
        return queryCountInternal(context, "sublist", new String[]{"count(*)"}, "is_local = ?", new String[]{isLocal}, null, null, null, null);
    }

    public static int countLocalOnly(final Context context) {
        return queryCountInternal(context, "sublist", new String[]{"count(*)"}, "is_local = ?", new String[]{"1"}, null, null, null, null);
    }
}
