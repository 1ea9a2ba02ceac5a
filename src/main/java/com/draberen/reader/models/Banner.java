/*
 * Extends Article with one extra JSON key, banner, and appends it after everything Article writes
 * to a Parcel.
 */
package com.draberen.reader.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An article shown in a channel's banner, with the banner's own image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Banner extends Article {

    /**
     * Its own CREATOR makes an unparcelled Banner come back as a Banner rather than an Article.
     */
    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    @JsonProperty("banner") private String banner;

    public Banner() {
    }

    protected Banner(Parcel in) {
        // super(in) must run first because Article's fields precede banner in the Parcel;
        // writeToParcel keeps the same order.
        super(in);
        banner = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(banner);
    }

    public String getBanner() {
        return banner;
    }
}
