/*
 * Models the payload of the site list response: a count summary with site and article totals, and
 * a data block with the site list, a keyword set and an article list. Jackson fills it from the
 * "count" and "data" keys and ignores unknown keys. Each nested class maps one JSON object. The
 * Parcel constructors read fields in a fixed order that any writer must follow.
 */
package com.draberen.reader.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Set;

/**
 * payload字段具体内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebsiteListPayload {

    @JsonProperty("count")
    CountSummary count;

    @JsonProperty("data")
    WebsiteListData data;

    /**
     * Creates payloads from a Parcel through the Parcel constructor, and sized arrays for the
     * Parcelable machinery.
     */
    public static final Parcelable.Creator<WebsiteListPayload> CREATOR = new Parcelable.Creator<WebsiteListPayload>() {
        @Override
        public WebsiteListPayload createFromParcel(Parcel source) {
            return new WebsiteListPayload(source);
        }

        @Override
        public WebsiteListPayload[] newArray(int size) {
            return new WebsiteListPayload[size];
        }
    };

    public WebsiteListPayload() {
    }

    /**
     * Reads count before data, each resolved with its own class loader, so a writer must write
     * them in that order.
     */
    public WebsiteListPayload(Parcel in) {
        count = (CountSummary) in.readParcelable(CountSummary.class.getClassLoader());
        data = (WebsiteListData) in.readParcelable(WebsiteListData.class.getClassLoader());
    }

    public void setCount(CountSummary count) {
        this.count = count;
    }

    public CountSummary getCount() {
        return count;
    }

    public void setData(WebsiteListData data) {
        this.data = data;
    }

    public WebsiteListData getData() {
        return data;
    }

    /**
     * 对应count字段
     */
    public static class CountSummary {
        @JsonProperty("site_count")
        int siteCount;

        @JsonProperty("article_count")
        int articleCount;

        public static final Parcelable.Creator<CountSummary> CREATOR = new Parcelable.Creator<CountSummary>() {
            @Override
            public CountSummary createFromParcel(Parcel source) {
                return new CountSummary(source);
            }

            @Override
            public CountSummary[] newArray(int size) {
                return new CountSummary[size];
            }
        };

        /**
         * Reads articleCount before siteCount, so the writing side must write the article count
         * first.
         */
        public CountSummary(Parcel in){
            articleCount = in.readInt();
            siteCount = in.readInt();
        }

        public CountSummary() {
        }

        /**
         * The setter and getter names use site_count and articel_count as spelled here, while the
         * fields are siteCount and articleCount.
         */
        public void setSite_count(int site_count) {
            this.siteCount = site_count;
        }

        public int getSite_count() {
            return siteCount;
        }

        public void setArticel_count(int articel_count) {
            this.articleCount = articel_count;
        }

        public int getArticel_count() {
            return articleCount;
        }
    }

    /*
    * 对应data字段
    * */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WebsiteListData{

        /**
         * Site entries from the "site_list" array. The field stays null when the key is absent.
         */
        @JsonProperty("site_list")
        List<Website> websites;

        /**
         * Declared as a Set, so a keyword repeated in the JSON array becomes a single entry.
         */
        @JsonProperty("site_key_words")
        Set<String> keywords;

        @JsonProperty("article_list")
        List<Article> articles;

        public Set<String> getKeywords() {
            return keywords;
        }

        public void setKeywords(Set<String> keywords) {
            this.keywords = keywords;
        }

        public List<Article> getArticles() {
            return articles;
        }

        public void setArticles(List<Article> articles) {
            this.articles = articles;
        }

        public List<Website> getWebsites() {
            return websites;
        }

        public void setWebsites(List<Website> websites) {
            this.websites = websites;
        }
    }

}
