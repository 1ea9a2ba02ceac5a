/*
 * Reads and writes table Categories through ReaderDatabaseHelper's database. getCategories pages
 * through the rows by offset and limit, clearCategories removes them all, and saveCategories hands
 * a list to CategoryDao. Nothing here clears before saving, so replacing the list takes
 * clearCategories first.
 */
package com.draberen.reader.storage;

import android.content.Context;
import android.database.Cursor;

import com.draberen.reader.database.CategoryDao;
import com.draberen.reader.database.ReaderDatabaseHelper;
import com.draberen.reader.models.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored category list (table Categories), in sort order.
 */
public class CategoryManager {

    public static List<Category> getCategories(Context context, int offset, int limit) {
        List<Category> categories = new ArrayList<>();
        // Sorting on CAST(sort AS INTEGER) puts "9" before "10", which text order would not.
        // Offset 20 with limit 10 gives rows 21 to 30.
        Cursor cursor = ReaderDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT cid, name, sort FROM Categories ORDER BY CAST(sort AS INTEGER) LIMIT ? OFFSET ?",
                new String[]{String.valueOf(limit), String.valueOf(offset)});
        try {
            while (cursor.moveToNext()) {
                Category category = new Category();
                // Column indexes follow the SELECT order: cid, name, sort.
                category.setCid(cursor.getString(0));
                category.setName(cursor.getString(1));
                category.setSort(cursor.getString(2));
                categories.add(category);
            }
        } finally {
            cursor.close();
        }
        return categories;
    }

    public static void clearCategories(Context context) {
        ReaderDatabaseHelper.getInstance(context).getWritableDatabase().delete("Categories", null, null);
    }

    public static void saveCategories(Context context, List<Category> categories) {
        CategoryDao.insertCategories(context, categories);
    }
}
