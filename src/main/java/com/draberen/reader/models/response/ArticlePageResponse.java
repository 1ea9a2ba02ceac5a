/*
 * PagedResponse whose list field holds Article objects, with paging counts alongside.
 */
package com.draberen.reader.models.response;

import com.draberen.reader.models.Article;

import java.util.List;

public class ArticlePageResponse extends PagedResponse<List<Article>> {

}
