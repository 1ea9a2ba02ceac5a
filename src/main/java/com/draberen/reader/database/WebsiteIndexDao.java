/*
 * Keeps website_index, which lists website ids per category id together with a sync time. Saving
 * replaces one row per website for the given cid and then saves the websites with their relations.
 * Paging reads view_website_index filtered by that category.
 */
package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;

import com.draberen.reader.provider.schema.WebsiteWithCategoryColumns;
import com.draberen.reader.models.Website;
import com.draberen.reader.utils.CommonUtils;

import java.util.Iterator;
import java.util.List;

public class WebsiteIndexDao {
    /**
     * Returns the number of index rows removed for that category.
     */
    public static int deleteIndexByCid(final Context context, final String cid) {
        return ReaderDatabaseHelper.getInstance(context).delete("website_index", "cid=?", new String[] { cid });
    }

    private static ContentValues buildIndexValues(final Website website, final String cid) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("cid", cid);
        contentValues.put("wid", website.getId());
        // sync_time is wall-clock milliseconds taken as each row is built, so rows saved in one
        // call can differ slightly.
        contentValues.put("sync_time", System.currentTimeMillis());
        return contentValues;
    }

    /**
     * Filters by c_cid with no sort order, so row order is whatever the view yields. page=1, size=15
     * gives the limit string "15,15".
     */
    public static List<Website> getIndexPage(final Context context, final String cid, final int page, final int size) {
        final String[] selectionArgs = { cid };
        final int offset = page * size;
        final StringBuilder sb = new StringBuilder();
        sb.append(offset);
        sb.append(",");
        sb.append(size);
        return WebsiteQueryHelper.querySitesRaw(context, "view_website_index", WebsiteWithCategoryColumns.websiteWithCategoryColumns, "c_cid=?", selectionArgs, null, null, null, sb.toString(), null);
    }

    /**
     * Returns how many replace calls ran, or 0 for an empty list. Each row is written separately,
     * not in one batch. saveSitesWithRelations still runs for an empty list and then writes
     * nothing.
     */
    public static int saveWebsiteIndex(final Context context, final List<Website> list, final String cid) {
        final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
        int n = 0;
        if (!CommonUtils.isListEmpty(list)) {
            final Iterator<Website> iterator = list.iterator();
            while (iterator.hasNext()) {
                instance.replace("website_index", buildIndexValues(iterator.next(), cid));
                ++n;
            }
        }
        WebsiteQueryHelper.saveSitesWithRelations(context, list);
        return n;
    }
}
