/*
 * Maps cursor columns for article rows with their site fields to fixed indexes. Each index
 * constant takes the next value of a shared counter, so its number equals the position of the
 * matching name in articleColumnNames. Callers pass articleColumnNames as a projection and read
 * cursor fields by these indexes. Other schema classes build on this array, so changing its order
 * affects their projections too.
 */
package com.draberen.reader.provider.schema;

import android.provider.BaseColumns;

public class ArticleColumns implements BaseColumns {
    // Cursor column indexes, in the order of articleColumnNames
    static int columnCounter = 0;
    /**
     * Static fields initialize top to bottom, so aidColumn gets 0, thumbnailColumn 1, and so on.
     * Reordering these lines or inserting one shifts every later index and must be mirrored in
     * articleColumnNames.
     */
    public final static int aidColumn = columnCounter++;
    public final static int thumbnailColumn = columnCounter++;
    public final static int titleColumn = columnCounter++;
    public final static int summaryColumn = columnCounter++;
    public final static int contentColumn = columnCounter++;
    public final static int readCountColumn = columnCounter++;
    public final static int aUrlColumn = columnCounter++;
    public final static int siteIdColumn = columnCounter++;
    public final static int collectCountColumn = columnCounter++;
    public final static int originUrlColumn = columnCounter++;
    public final static int pubTimeColumn = columnCounter++;
    public final static int isRecommendColumn = columnCounter++;
    public final static int aSortColumn = columnCounter++;
    public final static int previewImageBigColumn = columnCounter++;
    public final static int previewImage1Column = columnCounter++;
    public final static int previewImage2Column = columnCounter++;
    public final static int previewImage3Column = columnCounter++;
    public final static int md5Column = columnCounter++;
    public final static int articleStatusColumn = columnCounter++;

    /**
     * The website-side indexes continue the same count: nameColumn is 19, matching "name" at
     * position 19 after the 19 article names.
     */
    public static final int nameColumn = columnCounter++;
    public static final int idColumn = columnCounter++;
    public final static int keywordColumn = columnCounter++;
    public final static int wUrlColumn = columnCounter++;
    public final static int picColumn = columnCounter++;
    public final static int briefColumn = columnCounter++;
    public final static int cidColumn = columnCounter++;
    public static final int articleNumColumn = columnCounter++;
    public final static int orderNumColumn = columnCounter++;
    public static final int sourceColumn = columnCounter++;
    public final static int statusColumn = columnCounter++;
    public final static int wSortColumn = columnCounter++;
    public final static int createdTimeColumn = columnCounter++;
    public final static int updatedTimeColumn = columnCounter++;
    public final static int rssUrlColumn = columnCounter++;
    public final static int pkColumn = columnCounter++;
    public final static int rssUpdateTimeColumn = columnCounter++;
    /**
     * The last index is 36, and afterward columnCounter holds 37. The array below has 42 names, so
     * the five video_* columns at 37 to 41 have no index constant.
     */
    public final static int latestArticleIdColumn = columnCounter++;

    /**
     * This array's order defines the indexes above; for example "latest_article_id" sits at 36,
     * matching latestArticleIdColumn.
     */
    public final static String[] articleColumnNames = {
            "aid",
            "thumbnail",
            "title",
            "summary",
            "content",
            "read_count",
            "a_url",
            "site_id",
            "collect_count",
            "origin_url",

            "pub_time",
            "is_recommend",
            "a_sort",
            "preview_image_big",
            "preview_image_1",
            "preview_image_2",
            "preview_image_3",
            "md5",
            "article_status",

            "name",
            "id",
            "keyword",
            "w_url",
            "pic",
            "brief",
            "cid",
            "article_num",
            "order_num",
            "source",

            "status",
            "w_sort",
            "created_time",
            "updated_time",
            "rss_url",
            "pk",
            "rss_update_time",
            "latest_article_id",
            "video_vid",

            "video_pid",
            "video_duration",
            "video_image",
            "video_count"
    };

}
