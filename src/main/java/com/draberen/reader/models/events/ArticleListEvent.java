/*
 * A plain holder of three strings set once in the constructor and read back through getters;
 * nothing here checks their values or posts the event.
 */
package com.draberen.reader.models.events;

/**
 * Posted when a site is subscribed ("1") or unsubscribed ("0"); sortId is the subscription's
 * sort id, "" when unknown.
 */
public class ArticleListEvent {

    private String siteId;
    /**
     * Kept as text rather than a boolean, so readers compare against "1" and "0"; any other value
     * passes through unchecked.
     */
    private String isSubscribed;
    private String sortId;

    public ArticleListEvent(String siteId, String isSubscribed, String sortId) {
        this.siteId = siteId;
        this.isSubscribed = isSubscribed;
        this.sortId = sortId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getIsSubscribed() {
        return isSubscribed;
    }

    public String getSortId() {
        return sortId;
    }
}
