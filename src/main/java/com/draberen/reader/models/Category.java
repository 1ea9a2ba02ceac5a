/*
 * Holds one category parsed by Jackson from the annotated keys, with unknown keys skipped, and
 * flattens it into a Parcel so it can travel inside a Website or between components. All eight
 * values, sort and the two times included, are kept as strings exactly as sent. The Parcel
 * constructor and writeToParcel handle the fields in the same order, cid first and createdAt last,
 * and must change together.
 */
package com.draberen.reader.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A channel / site category, as the server sends it and as the "Categories" table keeps it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category implements Parcelable {

    /**
     * Android looks up this field by name; Website also passes it to createTypedArrayList to
     * rebuild its category list.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @JsonProperty("cid") private String cid;
    @JsonProperty("name") private String name;
    @JsonProperty("icon_uri") private String iconUri;
    @JsonProperty("status") private String status;
    /**
     * sort is text, so "10" comes before "2" in string order; compare numerically only after
     * parsing.
     */
    @JsonProperty("sort") private String sort;
    @JsonProperty("brief") private String brief;
    /**
     * Both times are stored unparsed, in whatever format the server sends.
     */
    @JsonProperty("updated_at") private String updatedAt;
    @JsonProperty("created_at") private String createdAt;

    public Category() {
    }

    /**
     * Reads the eight strings in writeToParcel's order; a null field round-trips as null.
     */
    protected Category(Parcel in) {
        cid = in.readString();
        name = in.readString();
        iconUri = in.readString();
        status = in.readString();
        sort = in.readString();
        brief = in.readString();
        updatedAt = in.readString();
        createdAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(name);
        dest.writeString(iconUri);
        dest.writeString(status);
        dest.writeString(sort);
        dest.writeString(brief);
        dest.writeString(updatedAt);
        dest.writeString(createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * cid is the value Website.getSiteCateRelations pairs with a site's id.
     */
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
