/*
 * Carries the categories under JSON key cate and the websites under key site from one response
 * object. The accessors are named after those keys, and a list stays null when its key is missing.
 */
package com.draberen.reader.models.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.draberen.reader.models.Category;
import com.draberen.reader.models.Website;

import java.util.List;

public class CateSiteInfo {
    @JsonProperty("cate") List<Category> categories;
    @JsonProperty("site") List<Website> sites;


    public List<Category> getCate() {
        return categories;
    }


    public void setCate(List<Category> categories) {
        this.categories = categories;
    }


    public List<Website> getSite() {
        return sites;
    }


    public void setSite(List<Website> sites) {
        this.sites = sites;
    }
}
