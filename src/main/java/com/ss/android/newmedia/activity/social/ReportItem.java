/*
 * A selectable report reason whose type and text map from JSON keys through Gson, passed between
 * components as a Parcelable together with its checked state.
 */
package com.ss.android.newmedia.activity.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReportItem implements Parcelable {
    @SerializedName("type")
    public int type;
    @SerializedName("text")
    public String text;
    public boolean checked = false;
    public ReportItem() {
    }
    /**
     * Reads fields in the order writeToParcel writes them, so both must change together; checked
     * travels as a byte, 1 for true and 0 for false.
     */
    protected ReportItem(Parcel in) {
        type = in.readInt();
        text = in.readString();
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportItem> CREATOR = new Creator<ReportItem>() {
        @Override
        public ReportItem createFromParcel(Parcel in) {
            return new ReportItem(in);
        }

        @Override
        public ReportItem[] newArray(int size) {
            return new ReportItem[size];
        }
    };
}
