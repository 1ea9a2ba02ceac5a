/*
 * Wraps a single article id string, which can be read or replaced after construction.
 */
package com.draberen.reader.models.events;

/**
 * 记录文章Id
 */
public class ArticleIdHolder{

    public String aid;

    public ArticleIdHolder(String aid) {
        this.aid = aid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
