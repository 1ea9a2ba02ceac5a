/*
 * Converts Category objects to ContentValues and writes a list of them to the Categories table
 * through ReaderDatabaseHelper.replaceAll.
 */
package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;

import com.draberen.reader.models.Category;

import java.util.List;

public class CategoryDao {
    public CategoryDao() {
    }

    public static int insertCategories(Context context, List<Category> categories) {
        int count = 0;
        // Null or empty input returns 0 without getting the helper. Otherwise the result is
        // replaceAll's count rather than the list size.
        if (categories != null && categories.size() > 0) {
            count = categories.size();
            ReaderDatabaseHelper helper = ReaderDatabaseHelper.getInstance(context);
            ContentValues[] valuesList = new ContentValues[categories.size()];

            for(int i = 0; i < count; ++i) {
                valuesList[i] = categoryToValues(categories.get(i));
            }

            count = helper.replaceAll("Categories", valuesList);
        }

        return count;
    }

    public static ContentValues categoryToValues(Category category) {
        // Writes eight columns per category; the names must match the Categories table.
        ContentValues values = new ContentValues();
        values.put("cid", category.getCid());
        values.put("name", category.getName());
        values.put("icon_uri", category.getIconUri());
        values.put("status", category.getStatus());
        values.put("sort", category.getSort());
        values.put("brief", category.getBrief());
        values.put("updated_at", category.getUpdatedAt());
        values.put("created_at", category.getCreatedAt());
        return values;
    }
}
