/*
 * ReaderResponse whose data payload is a single Article object.
 */
package com.draberen.reader.models.response;

import com.draberen.reader.models.Article;

public class ArticleResponse extends ReaderResponse<Article> {
}
