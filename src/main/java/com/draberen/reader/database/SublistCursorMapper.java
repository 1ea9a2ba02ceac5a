/*
 * Maps a view_sublist row to a Website. WebsiteQueryHelper.mapWebsite reads the standard 28
 * columns, and the sort_id column, looked up by name, is set on top.
 */
package com.draberen.reader.database;

import android.database.Cursor;

import com.draberen.reader.models.Website;

public class SublistCursorMapper implements CursorMapper<Website> {
    @Override
    public Website fromCursor(final Cursor cursor) {
        return mapSublistWebsite(cursor);
    }

    public Website mapSublistWebsite(final Cursor cursor) {
        final Website website = WebsiteQueryHelper.mapWebsite(cursor);
        website.setSortId(cursor.getString(cursor.getColumnIndex("sort_id")));
        return website;
    }
}
