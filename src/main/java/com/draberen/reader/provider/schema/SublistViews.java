/*
 * Holds the SQL for view_sublist, joining sublist to view_site_cate where sid equals id, plus a
 * matching cursor projection.
 */
package com.draberen.reader.provider.schema;

import android.provider.BaseColumns;

public class SublistViews implements BaseColumns {
    public static final String sublistViewSql = String.format(
            "CREATE VIEW %s AS "
                    + "SELECT * FROM sublist AS ta"
                    + ", %s AS tb WHERE ta.sid=tb.%s",
            "view_sublist",
            "view_site_cate",
            "id");
    /**
     * The length is the 28 website-with-category names plus one; the static block copies those in
     * order and puts sort_id at index 28.
     */
    public static String[] sublistColumns =
            new String[WebsiteWithCategoryColumns.websiteWithCategoryColumns.length + 1];

    static {
        for (int i = 0; i < WebsiteWithCategoryColumns.websiteWithCategoryColumns.length; i++) {
            sublistColumns[i] = WebsiteWithCategoryColumns.websiteWithCategoryColumns[i];
        }
        sublistColumns[sublistColumns.length - 1] = "sort_id";
    }
}
