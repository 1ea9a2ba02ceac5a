/*
 * Maintains site_cate_relation, the table that links website ids (wid) to category ids (cid).
 * Saving builds rows from WidCidPair objects and writes them in one replaceAll call. Deleting
 * removes every row for each given wid in one deleteBatch call, with one "wid = ?" clause per id.
 */
package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;

import com.draberen.reader.models.WidCidPair;
import com.draberen.reader.utils.CommonUtils;

import java.util.List;

public class SiteCateDao {
    /**
     * Returns 0 for a list that CommonUtils.isListEmpty reports as empty. Otherwise it returns the
     * count reported by replaceAll.
     */
    public static int saveRelations(final Context context, final List<WidCidPair> pairs) {
        final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
        int count = 0;
        if (!CommonUtils.isListEmpty(pairs)) {
            final ContentValues[] values = new ContentValues[pairs.size()];
            for (int i = 0; i < pairs.size(); ++i) {
                values[i] = buildRelationValues(pairs.get(i));
            }
            count = instance.replaceAll("site_cate_relation", values);
        }
        return count;
    }

    public static void deleteRelationsByWid(final Context context, final List<String> wids) {
        final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
        if (!CommonUtils.isListEmpty(wids)) {
            final int size = wids.size();
            final String[] whereClauses = new String[size];
            // Each inner array is replaced inside the loop, so the zero-length initial arrays are
            // never used. For example, wids ["a","b"] give clauses ["wid = ?","wid = ?"] and args
            // [["a"],["b"]].
            final String[][] whereArgs = new String[size][0];
            for (int i = 0; i < size; ++i) {
                whereClauses[i] = "wid = ?";
                whereArgs[i] = new String[]{wids.get(i)};
            }
            instance.deleteBatch("site_cate_relation", whereClauses, whereArgs);
        }
    }

    /**
     * A null pair yields null instead of a ContentValues.
     */
    public static ContentValues buildRelationValues(final WidCidPair widCidPair) {
        ContentValues contentValues = null;
        if (widCidPair != null) {
            contentValues = new ContentValues();
            contentValues.put("cid", widCidPair.getCid());
            contentValues.put("wid", widCidPair.getWid());
            return contentValues;
        }
        return contentValues;
    }
}
