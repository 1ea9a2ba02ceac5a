/*
 * Holds the SQL that creates view_category_index, joining category_index to Categories on matching
 * cid and ordering rows by the category_index _id.
 */
package com.draberen.reader.provider.schema;

import android.provider.BaseColumns;

public class CategoryIndexView implements BaseColumns {
	/**
	 * create category view for column order by shows
	 */
	public final static String categoryIndexViewSql = String.format(
			"CREATE VIEW %s AS "
					+ "SELECT * FROM category_index AS ta"
					+ ", %s AS tb WHERE ta.cid=tb.%s ORDER BY ta._id",
			"view_category_index",
			"Categories",
			"cid");
}
