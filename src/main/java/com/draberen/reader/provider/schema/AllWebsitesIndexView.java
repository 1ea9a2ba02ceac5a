/*
 * Holds the SQL that creates view_all_websites_index, joining all_websites_index rows to
 * view_site_cate where wid equals id, ordered by _id.
 */
package com.draberen.reader.provider.schema;

import android.provider.BaseColumns;

public class AllWebsitesIndexView implements BaseColumns {
    /**
     * create all-websites-index view
     */
    public final static String allWebsitesIndexViewSql = String.format("CREATE VIEW %s AS " +
            "SELECT * FROM all_websites_index AS ta" +
            ", %s AS tb WHERE ta.wid=tb.%s ORDER BY _id",
            "view_all_websites_index", "view_site_cate", "id");
}
