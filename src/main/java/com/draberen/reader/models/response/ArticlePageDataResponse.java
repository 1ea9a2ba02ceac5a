/*
 * ReaderResponse whose data payload is one ArticlePageResponse page of articles.
 */
package com.draberen.reader.models.response;

public class ArticlePageDataResponse extends ReaderResponse<ArticlePageResponse> {
}
