/*
 * Carries a site id and its subscription state string. Jackson fills them from the "id" and
 * "is_sub" keys and ignores unknown keys, and the object travels between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order, sid first
 * and then the subscription state, or the two strings come back swapped.
 */
package com.draberen.reader.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WebsiteExtraInfo implements Parcelable {

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor and makes sized arrays, as
     * the Parcelable contract requires.
     */
    public static final Parcelable.Creator<WebsiteExtraInfo> CREATOR = new Parcelable.Creator<WebsiteExtraInfo>() {
        @Override
        public WebsiteExtraInfo createFromParcel(Parcel source) {
            return new WebsiteExtraInfo(source);
        }

        @Override
        public WebsiteExtraInfo[] newArray(int size) {
            return new WebsiteExtraInfo[size];
        }
    };

    /**
     * 0 -> 未订阅, 1 -> 已订阅
     */
    @JsonProperty("is_sub")
    private String isSubscribed;

    @JsonProperty("id")
    private String sid;

    /**
     * No-argument constructor for Jackson.
     */
    public WebsiteExtraInfo() {

    }

    public WebsiteExtraInfo(Parcel in) {
        sid = in.readString();
        isSubscribed = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(isSubscribed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(String isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        return "WebsiteExtraInfo{" +
                "isSubscribed='" + isSubscribed + '\'' +
                ", sid='" + sid + '\'' +
                '}';
    }
}
