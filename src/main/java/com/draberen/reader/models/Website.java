/*
 * Holds one site parsed by Jackson, which fills the annotated fields and skips unknown keys, and
 * flattens it into a Parcel for passing between components. Every scalar is kept as a String, even
 * counts, flags and times, so callers parse them themselves. category and keywords never come from
 * JSON; they are set through setters and travel only through the Parcel. getSiteCateRelations
 * turns the server's category list into site and category id pairs.
 */
package com.draberen.reader.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A site (feed source), as the server sends it and as the "Websites" table keeps it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Website implements Parcelable {

    /**
     * Android looks up this field by name when unparcelling; newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<Website> CREATOR = new Parcelable.Creator<Website>() {
        @Override
        public Website createFromParcel(Parcel source) {
            return new Website(source);
        }

        @Override
        public Website[] newArray(int size) {
            return new Website[size];
        }
    };

    @JsonProperty("name") private String name;
    @JsonProperty("id") private String id;
    @JsonProperty("keyword") private String keyword;
    @JsonProperty("url") private String url;
    @JsonProperty("pic") private String pic;
    @JsonProperty("brief") private String brief;
    @JsonProperty("cid") private String cid;
    /**
     * Counts and order values are held as text, so "10" sorts before "9"; compare them numerically
     * only after parsing.
     */
    @JsonProperty("article_num") private String articleNum;
    @JsonProperty("order_num") private String orderNum;
    @JsonProperty("source") private String source;
    @JsonProperty("status") private String status;
    @JsonProperty("sort") private String sort;
    @JsonProperty("created_time") private String createTime;
    @JsonProperty("updated_time") private String updateTime;
    @JsonProperty("rss_url") private String rssUrl;
    @JsonProperty("pk") private String pk;
    @JsonProperty("rss_update_time") private String rssUpdateTime;
    @JsonProperty("latest_article_id") private String latestArticleId;
    @JsonProperty("is_recommend") private String isRecommend;
    @JsonProperty("is_sub") private String isSubscribed;
    @JsonProperty("sort_id") private String sortId;
    /**
     * The only nested JSON list; each element is parsed with Category's annotations.
     */
    @JsonProperty("categories") private List<Category> categories;
    /**
     * category and keywords are excluded from JSON in both directions and are filled only by
     * setters or the Parcel constructor.
     */
    @JsonIgnore private Category category;
    @JsonIgnore private ArrayList<String> keywords;

    public Website() {
    }

    /**
     * Mirrors writeToParcel: twenty-one strings, then the category list, the single category and
     * the keyword list. Inserting a field in one method only shifts every later read.
     */
    protected Website(Parcel in) {
        name = in.readString();
        id = in.readString();
        keyword = in.readString();
        url = in.readString();
        pic = in.readString();
        brief = in.readString();
        cid = in.readString();
        articleNum = in.readString();
        orderNum = in.readString();
        source = in.readString();
        status = in.readString();
        sort = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        rssUrl = in.readString();
        pk = in.readString();
        rssUpdateTime = in.readString();
        latestArticleId = in.readString();
        isRecommend = in.readString();
        isSubscribed = in.readString();
        sortId = in.readString();
        // createTypedArrayList pairs with writeTypedList and builds each element through
        // Category.CREATOR; a null list written comes back null, not empty.
        categories = in.createTypedArrayList(Category.CREATOR);
        category = in.readParcelable(Category.class.getClassLoader());
        // A null keywords list also round-trips as null.
        keywords = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(keyword);
        dest.writeString(url);
        dest.writeString(pic);
        dest.writeString(brief);
        dest.writeString(cid);
        dest.writeString(articleNum);
        dest.writeString(orderNum);
        dest.writeString(source);
        dest.writeString(status);
        dest.writeString(sort);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(rssUrl);
        dest.writeString(pk);
        dest.writeString(rssUpdateTime);
        dest.writeString(latestArticleId);
        dest.writeString(isRecommend);
        dest.writeString(isSubscribed);
        dest.writeString(sortId);
        // writeTypedList stores only each element's fields, not its class name, which is why the
        // constructor must name Category.CREATOR to read them back.
        dest.writeTypedList(categories);
        // writeParcelable, unlike writeTypedList, stores the class name, which readParcelable
        // resolves with Category's class loader.
        dest.writeParcelable(category, flags);
        dest.writeStringList(keywords);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getArticleNum() {
        return articleNum;
    }

    public void setArticleNum(String articleNum) {
        this.articleNum = articleNum;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getRssUrl() {
        return rssUrl;
    }

    public void setRssUrl(String rssUrl) {
        this.rssUrl = rssUrl;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getRssUpdateTime() {
        return rssUpdateTime;
    }

    public void setRssUpdateTime(String rssUpdateTime) {
        this.rssUpdateTime = rssUpdateTime;
    }

    public String getLatestArticleId() {
        return latestArticleId;
    }

    public void setLatestArticleId(String latestArticleId) {
        this.latestArticleId = latestArticleId;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(String isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    /**
     * Returns the live list, so adding to it also changes what getSiteCateRelations and the Parcel
     * see.
     */
    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * One (site id, category id) pair per category the server listed for this site.
     */
    @JsonIgnore
    public List<WidCidPair> getSiteCateRelations() {
        // No category list gives null here, not an empty list, so callers must check before
        // iterating; @JsonIgnore keeps Jackson from treating this getter as a "siteCateRelations"
        // property when serializing.
        if (categories == null) {
            return null;
        }
        // Sized to the category count, since exactly one pair is added per category.
        List<WidCidPair> relations = new ArrayList<>(categories.size());
        for (Category category : categories) {
            // Every pair shares this site's id, and duplicate categories are not removed. Example:
            // id "7" with cids "1" and "3" yields ("7","1") then ("7","3"), in list order.
            relations.add(new WidCidPair(id, category.getCid()));
        }
        // An empty categories list gives an empty result.
        return relations;
    }
}
