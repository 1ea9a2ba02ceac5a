/*
 * ReaderResponse whose data payload is a single ArticleExtraInfo object.
 */
package com.draberen.reader.models.response;

public class ArticleExtraInfoResponse extends ReaderResponse<ArticleExtraInfo> {
}
