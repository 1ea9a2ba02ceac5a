/*
 * Lists 28 column names for a website joined with its category: website fields first, then
 * category fields mostly prefixed c_. SublistViews copies them in this order.
 */
package com.draberen.reader.provider.schema;

import android.provider.BaseColumns;

public class WebsiteWithCategoryColumns implements BaseColumns {

    /**
     * Order matters: SublistViews appends sort_id after these, so inserting a name shifts
     * sort_id's position too.
     */
    public final static String[] websiteWithCategoryColumns = {
            "w_name",
            "id",
            "keyword",
            "url",
            "pic",
            "w_brief",
            "w_cid",
            "article_num",
            "order_num",
            "source",

            "w_status",
            "w_sort",
            "created_time",
            "updated_time",
            "rss_url",
            "pk",
            "rss_update_time",
            "latest_article_id",
            "is_recommend",
            "is_subscribed",

            "c_cid",
            "c_name",
            "icon_uri",
            "c_sort",
            "c_status",

            "c_brief",
            "created_at",
            "updated_at"
    };

}
