/*
 * Holds a video's ids, image, duration and count from JSON or a Parcel, and answers three checks
 * about it. isValid needs a non-empty vid, isPlayable asks the same, and isComplete also needs a
 * positive duration. The checks are marked @JsonIgnore so Jackson does not emit them as valid,
 * playable and complete properties.
 */
package com.draberen.reader.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The video of a video article. Cached articles always carry one, so only a vid makes it a video.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Video implements Parcelable {

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @JsonProperty("vid") private String vid;
    @JsonProperty("pid") private String pid;
    @JsonProperty("image") private String image;
    @JsonProperty("duration") private int duration;
    @JsonProperty("count") private int count;

    public Video() {
    }

    /**
     * Reads in writeToParcel's order: three strings, then duration and count as ints.
     */
    protected Video(Parcel in) {
        vid = in.readString();
        pid = in.readString();
        image = in.readString();
        duration = in.readInt();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vid);
        dest.writeString(pid);
        dest.writeString(image);
        dest.writeInt(duration);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonIgnore
    public boolean isValid() {
        // TextUtils.isEmpty treats both null and "" as empty, so a Video with only an image or
        // duration is not valid.
        return !TextUtils.isEmpty(vid);
    }

    @JsonIgnore
    public boolean isPlayable() {
        return isValid();
    }

    @JsonIgnore
    public boolean isComplete() {
        // Example: vid "x" with duration 0 is valid and playable but not complete; duration 30
        // makes it complete.
        return isValid() && duration > 0;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
