/*
 * Builds a projection of the article column names plus cate_id, using ArrayUtils.appendElement.
 */
package com.draberen.reader.provider.schema;

import android.provider.BaseColumns;

import com.draberen.reader.utils.ArrayUtils;

public class ArticleCateIdColumns implements BaseColumns {
    public static final String[] cateIdColumns = ArrayUtils.appendElement(String.class, ArticleColumns.articleColumnNames, "cate_id");
}
