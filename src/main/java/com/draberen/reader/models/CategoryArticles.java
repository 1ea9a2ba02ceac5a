/*
 * Holds one category together with its article list, filled by Jackson from a JSON object whose
 * "cate_info" key gives the category and whose "list" key gives the articles.
 */
package com.draberen.reader.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CategoryArticles {

    @JsonProperty("cate_info")
    Category category;

    @JsonProperty("list")
    List<Article> articles;

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }
}
