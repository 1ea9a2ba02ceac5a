/*
 * Lists the 20 website column names for a projection; URL and sort appear as url and sort, unlike
 * w_url and w_sort in ArticleColumns.
 */
package com.draberen.reader.provider.schema;

import android.provider.BaseColumns;

public class WebsiteColumns implements BaseColumns {
    public final static String[] websiteColumns = { "name",
        "id", "keyword", "url",
        "pic", "brief", "cid",
        "article_num", "order_num",
        "source", "status",
        "sort", "created_time",
        "updated_time", "rss_url",
        "pk", "rss_update_time",
        "latest_article_id", "is_recommend",
        "is_subscribed" };
}
