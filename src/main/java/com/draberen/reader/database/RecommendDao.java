/*
 * Stores recommended websites and pages through them. saveRecommendations first saves the sites
 * together with their categories and relations through WebsiteQueryHelper. It then writes one
 * recommend row per site, tagged with the given type. getRecommendPage reads the rows back from
 * view_recommend_site_list.
 */
package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;

import com.draberen.reader.provider.schema.WebsiteWithCategoryColumns;
import com.draberen.reader.models.Website;

import java.util.List;

public class RecommendDao {
    /**
     * A null or empty list returns 0 and writes nothing. Otherwise n first serves as the loop
     * index and is then overwritten with the count from replaceAllWhere, which is called with a
     * null where argument.
     */
    public static int saveRecommendations(final Context context, final List<Website> list, final String type) {
        int n = 0;
        if (list != null && list.size() > 0) {
            WebsiteQueryHelper.saveSitesWithRelations(context, list);
            final ReaderDatabaseHelper instance = ReaderDatabaseHelper.getInstance(context);
            final int size = list.size();
            final ContentValues[] array = new ContentValues[list.size()];
            while (n < size) {
                array[n] = buildRecommendValues(list.get(n).getId(), type);
                ++n;
            }
            n = instance.replaceAllWhere("recommend", null, array);
        }
        return n;
    }

    private static ContentValues buildRecommendValues(final String siteId, final String type) {
        final ContentValues contentValues = new ContentValues(1);
        contentValues.put("id", siteId);
        contentValues.put("type", type);
        return contentValues;
    }

    public static List<Website> getRecommendPage(final Context context, final int page, final int size) {
        // Builds the limit string from page index and size, e.g. page=2, size=10 gives "20,10".
        final int offset = page * size;
        final StringBuilder sb = new StringBuilder();
        sb.append(offset);
        sb.append(",");
        sb.append(size);
        // A null mapper makes querySitesRaw use WebsiteQueryHelper.mapWebsite, so the view must
        // supply its 28-column layout. No sort order is given.
        return WebsiteQueryHelper.querySitesRaw(context, "view_recommend_site_list", WebsiteWithCategoryColumns.websiteWithCategoryColumns, null, null, null, null, null, sb.toString(), null);
    }

    /**
     * Returns the number of recommend rows removed for that type.
     */
    public static int deleteByType(final Context context, final String type) {
        return ReaderDatabaseHelper.getInstance(context).delete("recommend", "type = ?", new String[]{type});
    }
}
