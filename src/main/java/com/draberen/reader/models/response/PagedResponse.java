/*
 * Generic page of results: the list key fills body with T, while count, page_count, banner and
 * key_words carry the totals, banners and keywords sent with the page. Subclasses fix T, for
 * example to a list of articles or a list of websites.
 */
package com.draberen.reader.models.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.draberen.reader.models.Banner;

import java.util.List;
import java.util.Set;

public class PagedResponse<T> {
    @JsonProperty("count") private int count;
    @JsonProperty("page_count") private int pageCount;
    @JsonProperty("list") private T body;
    @JsonProperty("banner") private List<Banner> banner;
    /**
     * Decoded as a Set, so duplicate keywords in the JSON array collapse into one entry.
     */
    @JsonProperty("key_words") private Set<String> keyword;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public Set<String> getKeyword() {
        return keyword;
    }

    public void setKeyword(Set<String> keyword) {
        this.keyword = keyword;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }
}
