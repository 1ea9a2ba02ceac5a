/*
 * Static write helpers over the ReaderDatabaseHelper singleton, inherited by table-specific DAOs
 * such as ArticleDao.
 */
package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;

public class BaseDao {
    public BaseDao() {
    }

    public static long insert(Context context, String table, ContentValues values) {
        return ReaderDatabaseHelper.getInstance(context).insert(table, values);
    }

    public static int bulkInsert(Context context, String table, ContentValues[] valuesList) {
        // Bulk writes go through replaceAllWhere with a null where argument, and the return value
        // is that helper's count.
        return ReaderDatabaseHelper.getInstance(context).replaceAllWhere(table, null, valuesList);
    }

    public static int deleteAll(Context context, String table) {
        return ReaderDatabaseHelper.getInstance(context).delete(table, null, null);
    }
}
