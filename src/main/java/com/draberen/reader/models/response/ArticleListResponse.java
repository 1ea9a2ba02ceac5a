/*
 * ReaderResponse whose data payload is a list of Article objects.
 */
package com.draberen.reader.models.response;

import com.draberen.reader.models.Article;

import java.util.List;

public class ArticleListResponse extends ReaderResponse<List<Article>> {
}
