package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;

import com.draberen.reader.models.WidCidPair;
import com.draberen.reader.utils.CommonUtils;

import java.util.List;

public class SiteCateDao {
    /**
     * Returns 0 for an empty list. A null pair becomes a null entry in the values array.
     */
    public static int saveRelations(final Context context, final List<WidCidPair> list) {
        final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
        int n = 0;
        if (!CommonUtils.isListEmpty(list)) {
            final ContentValues[] array = new ContentValues[list.size()];
            for (int i = 0; i < list.size(); ++i) {
                array[i] = buildRelationValues(list.get(i));
            }
            n = instance.replaceAll("site_cate_relation", array);
        }
        return n;
    }

    /**
     * Builds one "wid = ?" clause per id, paired by index with its argument. For ids ["a","b"],
     * clause 0 gets {"a"} and clause 1 gets {"b"}.
     */
    public static void deleteRelationsByWid(final Context context, final List<String> list) {
        final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
        if (!CommonUtils.isListEmpty(list)) {
            final int size = list.size();
            final String[] array = new String[size];
            final String[][] array2 = new String[size][0];
            for (int i = 0; i < size; ++i) {
                array[i] = "wid = ?";
                array2[i] = new String[]{list.get(i)};
            }
            instance.deleteBatch("site_cate_relation", array, array2);
        }
    }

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
