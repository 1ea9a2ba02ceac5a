/*
 * Holds the SQL that creates view_website_index, joining website_index to view_site_cate where wid
 * equals id and cid equals c_cid, ordered by sync_time.
 */
package com.draberen.reader.provider.schema;

import android.provider.BaseColumns;

public class WebsiteIndexView implements BaseColumns {
    /**
     * create website-index view
     */
    public final static String websiteIndexViewSql = String.format("CREATE VIEW %s AS " +
                    "SELECT * FROM website_index AS ta" +
                    ", %s AS tb WHERE ta.wid=tb.%s and ta.cid=tb.%s ORDER BY sync_time",
            "view_website_index", "view_site_cate",
            "id", "c_cid");
}
