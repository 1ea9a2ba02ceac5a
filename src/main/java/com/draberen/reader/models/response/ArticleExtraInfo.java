/*
 * Holds extra per-article fields that Jackson decodes from the JSON keys id, is_collect, site_id
 * and site_info, ignoring unknown keys. It also lets them travel between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor work as a pair: the constructor reads
 * fields back in exactly the order they were written, and CREATOR is what the platform calls to
 * rebuild instances.
 */
package com.draberen.reader.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.draberen.reader.models.WebsiteExtraInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleExtraInfo implements Parcelable {

    public static final Parcelable.Creator<ArticleExtraInfo> CREATOR = new Parcelable.Creator<ArticleExtraInfo>() {

        @Override
        public ArticleExtraInfo createFromParcel(Parcel in) {
            return new ArticleExtraInfo(in);
        }

        @Override
        public ArticleExtraInfo[] newArray(int size) {
            return new ArticleExtraInfo[size];
        }
    };

    @JsonProperty("id") private String articleId;
    @JsonProperty("is_collect") private String isCollect;
    @JsonProperty("site_id") private String siteId;
    @JsonProperty("site_info") private WebsiteExtraInfo siteInfo;

    public ArticleExtraInfo() {
    }

    /**
     * Reads in the order articleId, siteId, isCollect, siteInfo to match writeToParcel, which
     * differs from the field declaration order. A change to either side must be mirrored in the
     * other, or values land in the wrong fields.
     */
    public ArticleExtraInfo(Parcel in) {
        this.articleId = in.readString();
        this.siteId = in.readString();
        this.isCollect = in.readString();
        this.siteInfo = in.readParcelable(this.getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.articleId);
        parcel.writeString(this.siteId);
        parcel.writeString(this.isCollect);
        // A null siteInfo is written as a null marker, so the constructor reads it back as null.
        parcel.writeParcelable(this.siteInfo, i);
    }

    public String getAid() {
        return articleId;
    }

    public void setAid(String aid) {
        this.articleId = aid;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public WebsiteExtraInfo getSiteExtraInfo() {
        return siteInfo;
    }

    public void setSiteExtraInfo(WebsiteExtraInfo siteExtraInfo) {
        this.siteInfo = siteExtraInfo;
    }

    @Override
    public String toString() {
        return "ArticleExtraInfo{" +
                "aid='" + articleId + '\'' +
                ", siteId='" + siteId + '\'' +
                ", isCollect='" + isCollect + '\'' +
                ", siteExtraInfo=" + siteInfo +
                '}';
    }
}
