/*
 * Loads Website lists from tables or views and saves websites along with their categories and
 * site–category links. Every query ends in querySitesRaw, which the other query methods wrap with
 * defaults. It maps each row with the given CursorMapper or with mapWebsite, and folds consecutive
 * rows with the same id into one site. Saving calls WebsiteDao, CategoryDao and SiteCateDao in a
 * fixed order, so old relations for the saved sites are cleared before the new ones are written.
 */
package com.draberen.reader.database;

import android.content.Context;
import android.database.Cursor;

import com.draberen.reader.provider.schema.WebsiteWithCategoryColumns;
import com.draberen.reader.models.Category;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.WidCidPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebsiteQueryHelper {
    /**
     * Looks up a site in view_site_cate by id and returns the first merged result, or null when
     * none match.
     */
    public static Website findSiteById(final Context context, final String id) {
        final List<Website> sites = querySites(context, "view_site_cate", "id = ?", new String[] { id }, null);
        if (sites != null && sites.size() > 0) {
            return sites.get(0);
        }
        return null;
    }

    /**
     * Uses the 28-column layout and no mapper, so rows go through mapWebsite.
     */
    public static List<Website> querySites(final Context context, final String table, final String selection, final String[] selectionArgs, final String orderBy) {
        return querySitesFromTable(context, table, selection, selectionArgs, orderBy, null);
    }

    /**
     * Applies no grouping or limit. The caller supplies both the projection and the mapper.
     */
    public static List<Website> querySitesWithMapper(final Context context, final String table, final String[] columns, final String selection, final String[] selectionArgs, final String orderBy, final CursorMapper<Website> cursorMapper) {
        return querySitesRaw(context, table, columns, selection, selectionArgs, null, null, orderBy, null, cursorMapper);
    }

    public static List<Website> querySitesFromTable(final Context context, final String table, final String selection, final String[] selectionArgs, final String orderBy, final CursorMapper<Website> cursorMapper) {
        return querySitesRaw(context, table, WebsiteWithCategoryColumns.websiteWithCategoryColumns, selection, selectionArgs, null, null, orderBy, null, cursorMapper);
    }

    public static List<Website> querySitesRaw(final Context context, final String table, final String[] columns, final String selection, final String[] selectionArgs, final String groupBy, final String having, final String orderBy, final String limit, final CursorMapper<Website> cursorMapper) {
        // Collections.emptyList() cannot be added to, so callers must not modify a result that
        // found no rows.
        List<Website> list = Collections.emptyList();
        final Cursor cursor = ReaderDatabaseHelper.getInstance(context).query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final ArrayList<Website> sites = new ArrayList<Website>(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    Website website;
                    if (cursorMapper == null) {
                        website = mapWebsite(cursor);
                    }
                    else {
                        website = cursorMapper.fromCursor(cursor);
                    }
                    // Consecutive rows of the same site are merged; the later row's category replaces the earlier one
                    if (sites.size() > 0 && sites.get(sites.size() - 1).getId().equals(website.getId())) {
                        sites.get(sites.size() - 1).setCategory(website.getCategory());
                    }
                    else {
                        sites.add(website);
                    }
                    cursor.moveToNext();
                }
                list = sites;
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Columns 0–19 are the website fields, and 20–27 hold the category in the order cid, name,
     * icon, sort, status, brief, created, updated. Any column list passed with a null mapper needs
     * this 28-column layout.
     */
    public static Website mapWebsite(final Cursor cursor) {
        final Website website = new Website();
        website.setName(cursor.getString(0));
        website.setId(cursor.getString(1));
        website.setKeyword(cursor.getString(2));
        website.setUrl(cursor.getString(3));
        website.setPic(cursor.getString(4));
        website.setBrief(cursor.getString(5));
        website.setCid(cursor.getString(6));
        website.setArticleNum(cursor.getString(7));
        website.setOrderNum(cursor.getString(8));
        website.setSource(cursor.getString(9));
        website.setStatus(cursor.getString(10));
        website.setSort(cursor.getString(11));
        website.setCreateTime(cursor.getString(12));
        website.setUpdateTime(cursor.getString(13));
        website.setRssUrl(cursor.getString(14));
        website.setPk(cursor.getString(15));
        website.setRssUpdateTime(cursor.getString(16));
        website.setLatestArticleId(cursor.getString(17));
        website.setIsRecommend(cursor.getString(18));
        website.setIsSubscribed(cursor.getString(19));
        final Category category = new Category();
        category.setCid(cursor.getString(20));
        category.setName(cursor.getString(21));
        category.setIconUri(cursor.getString(22));
        category.setSort(cursor.getString(23));
        category.setStatus(cursor.getString(24));
        category.setBrief(cursor.getString(25));
        // Columns 26 and 27 are read out of line order, but created still comes from 26 and
        // updated from 27.
        category.setUpdatedAt(cursor.getString(27));
        category.setCreatedAt(cursor.getString(26));
        website.setCategory(category);
        return website;
    }

    /**
     * Returns 0 for a null or empty list, otherwise the count from WebsiteDao.saveWebsites.
     * Categories and relations are gathered from every site, while siteIds keeps each id once.
     * Websites are replaced first, then categories are inserted, then existing relation rows for
     * these ids are deleted before the gathered relations are written. As a result, links missing
     * from the new data are dropped.
     */
    public static long saveSitesWithRelations(final Context context, final List<Website> list) {
        int count = 0;
        if (list != null && list.size() > 0) {
            final ArrayList<Category> categories = new ArrayList<Category>();
            final ArrayList<WidCidPair> relations = new ArrayList<WidCidPair>();
            final ArrayList<String> siteIds = new ArrayList<String>();
            for (int size = list.size(), i = 0; i < size; ++i) {
                final Website website = list.get(i);
                if (website.getCategories() != null) {
                    categories.addAll(website.getCategories());
                }
                if (website.getSiteCateRelations() != null) {
                    relations.addAll(website.getSiteCateRelations());
                }
                // ArrayList.contains scans the whole list, so this de-duplication grows
                // quadratically with the list size.
                if (!siteIds.contains(website.getId())) {
                    siteIds.add(website.getId());
                }
            }
            count = WebsiteDao.saveWebsites(context, list, true);
            CategoryDao.insertCategories(context, categories);
            SiteCateDao.deleteRelationsByWid(context, siteIds);
            SiteCateDao.saveRelations(context, relations);
        }
        return count;
    }

    /**
     * Old relation rows are not deleted first here. Categories and relations are saved only when
     * getCategories() is non-null. Returns the row id from the Websites replace.
     */
    public static long saveSiteWithRelations(final Context context, final Website website) {
        final long result = WebsiteDao.saveWebsite(context, website, true);
        if (website.getCategories() != null) {
            CategoryDao.insertCategories(context, website.getCategories());
            SiteCateDao.saveRelations(context, website.getSiteCateRelations());
        }
        return result;
    }
}
