/*
 * Chains two projections: the article columns plus check_time, then that list plus H_read_count.
 */
package com.draberen.reader.provider.schema;

import android.provider.BaseColumns;

import com.draberen.reader.utils.ArrayUtils;

public class ArticleCheckTimeColumns implements BaseColumns {
    public static final String[] checkTimeColumns = ArrayUtils.appendElement(String.class, ArticleColumns.articleColumnNames, "check_time");

	/**
	 * Works because checkTimeColumns, declared earlier, is initialized first.
	 */
	public static final String[] readCountColumns = ArrayUtils.appendElement(String.class, ArticleCheckTimeColumns.checkTimeColumns, "H_read_count");
}
