/*
 * ReaderResponse whose data payload is one page of websites.
 */
package com.draberen.reader.models.response;

public class WebsitePageDataResponse extends ReaderResponse<WebsitePageResponse> {
}
