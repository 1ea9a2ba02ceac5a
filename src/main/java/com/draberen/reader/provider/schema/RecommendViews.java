/*
 * Holds four CREATE VIEW statements over the recommend table, each built from the same template:
 * recommend rows are joined to a target table by id and filtered by a type literal. Three views
 * join view_site_cate on its id, and the category view joins Categories on cid.
 */
package com.draberen.reader.provider.schema;

import android.provider.BaseColumns;

public class RecommendViews implements BaseColumns {
    public final static String recommendSiteListViewSql = String.format(
            "CREATE VIEW %s AS "
                    + "SELECT * FROM recommend AS ta"
                    + ", %s AS tb WHERE ta.id=tb.%s AND type='%s'",
            "view_recommend_site_list",
            "view_site_cate",
            "id",
            "type_recommend_site_list");
    public final static String recommendSiteViewSql = String.format(
            "CREATE VIEW %s AS "
                    + "SELECT * FROM recommend AS ta"
                    + ", %s AS tb WHERE ta.id=tb.%s AND type='%s'",
            "view_recommend_site",
            "view_site_cate",
            "id",
            "type_recommend_site");
    public final static String recommendBannerViewSql = String.format(
            "CREATE VIEW %s AS "
                    + "SELECT * FROM recommend AS ta"
                    + ", %s AS tb WHERE ta.id=tb.%s AND type='%s'",
            "view_recommend_banner",
            "view_site_cate",
            "id",
            "type_recommend_banner");
    /**
     * Unlike the others, ta.id is matched against Categories.cid, so recommend ids here are
     * category ids.
     */
    public final static String recommendCategoryViewSql = String.format(
            "CREATE VIEW %s AS "
                    + "SELECT * FROM recommend AS ta"
                    + ", %s AS tb WHERE ta.id=tb.%s AND type='%s'",
            "view_recommend_category",
            "Categories",
            "cid",
            "type_recommend_category");

    /**
     * Projection of the two recommend columns that the join condition and type filter read.
     */
    public final static String[] recommendColumns = { "id", "type" };
}
