/*
 * Maintains category_timeline, which links article ids to a category id. Inserting writes the link
 * rows and then the articles with their sites, deleting removes links by category, and reads
 * return a page of articles from view_category_timeline.
 */
package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.draberen.reader.provider.schema.ArticleCateIdColumns;
import com.draberen.reader.models.Article;

import java.util.List;

public class CategoryTimelineDao {
    public CategoryTimelineDao() {
    }

    /**
     * pageNumber starts at 0. For pageNumber 0 and pageSize 20 the clause string is "0,20"; for
     * pageNumber 1 it is "20,20".
     */
    public static List<Article> queryCategoryTimeline(Context context, String cid, int pageNumber, int pageSize) {
        String selection = "cate_id=?";
        String[] selectionArgs = new String[]{cid};
        int offset = pageNumber * pageSize;
        int limit = pageSize;
        StringBuilder paging = new StringBuilder();
        paging.append(offset);
        paging.append(",");
        paging.append(limit);
        // Rows are mapped by ArticleQuery.cursorToArticle, so ArticleCateIdColumns.cateIdColumns
        // must place columns where the ArticleColumns indexes expect them and must include the
        // five video columns.
        List<Article> articles = ArticleQuery.queryArticleList(context, "view_category_timeline", ArticleCateIdColumns.cateIdColumns, selection, selectionArgs, (String)null, (String)null, (String)null, paging.toString());
        return articles;
    }

    public static int insertCategoryTimeline(Context context, List<Article> articles, String cateId) {
        int count = 0;
        if (articles != null && articles.size() > 0) {
            int size = articles.size();
            ContentValues[] valuesList = new ContentValues[articles.size()];

            for(int i = 0; i < size; ++i) {
                valuesList[i] = toCategoryValues(articles.get(i), cateId);
            }

            // Link rows are written before the articles. This write's result is discarded, and the
            // method returns the article count from insertArticlesWithSites instead.
            ArticleDao.bulkInsert(context, "category_timeline", valuesList);
            count = ArticleQuery.insertArticlesWithSites(context, articles);
        }

        return count;
    }

    private static ContentValues toCategoryValues(Article article, String cateId) {
        ContentValues values = new ContentValues();
        // A null or empty cateId leaves cate_id out of the row rather than storing it.
        if (!TextUtils.isEmpty(cateId)) {
            values.put("cate_id", cateId);
        }

        values.put("aid", article.getAid());
        return values;
    }

    public static int deleteCategoryTimeline(Context context, String cateId) {
        ReaderDatabaseHelper helper = ReaderDatabaseHelper.getInstance(context);
        // Returns the number of link rows deleted; this call does not touch the articles table.
        int deleted = helper.delete("category_timeline", "cate_id=?", new String[]{cateId});
        return deleted;
    }
}
