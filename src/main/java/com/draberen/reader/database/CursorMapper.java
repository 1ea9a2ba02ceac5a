/*
 * Turns the cursor's current row into one object of type T.
 */
package com.draberen.reader.database;

import android.database.Cursor;

public interface CursorMapper<T> {

    T fromCursor(Cursor cursor);
}
