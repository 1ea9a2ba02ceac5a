/*
 * Couples an Article with a boolean flag. Both are fixed at construction and can only be read
 * afterwards, so changing the flag needs a new instance.
 */
package com.draberen.reader.models.events;

/**
 * 一篇文章及相关标志
 */
public class ArticleWithFlag {

    private boolean flag;
    private com.draberen.reader.models.Article article;

    public ArticleWithFlag(com.draberen.reader.models.Article article, boolean flag) {
        this.article = article;
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public com.draberen.reader.models.Article getArticle() {
        return article;
    }
}
