/*
 * Holds the SQL that creates view_article_index, joining article_index to
 * view_article_with_website rows whose aid equals the article_index aid.
 */
package com.draberen.reader.provider.schema;

import android.provider.BaseColumns;

public class ArticleIndexView implements BaseColumns {
    /**
     * create article-index view
     */
    public final static String articleIndexViewSql = String.format("CREATE VIEW %s AS " +
            "SELECT * FROM article_index AS ta" +
            ", %s AS tb WHERE ta.aid=tb.%s",
            "view_article_index", "view_article_with_website",
            "aid", "site_id");
}
