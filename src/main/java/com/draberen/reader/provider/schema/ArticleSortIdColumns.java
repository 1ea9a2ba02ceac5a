/*
 * Builds a projection of the article column names plus sort_id, using ArrayUtils.appendElement.
 */
package com.draberen.reader.provider.schema;

import android.provider.BaseColumns;

import com.draberen.reader.utils.ArrayUtils;

public class ArticleSortIdColumns implements BaseColumns {
    public static final String[] sortIdColumns = ArrayUtils.appendElement(String.class, ArticleColumns.articleColumnNames, "sort_id");
}
