/*
 * Collects four groups of matched words from JSON and carries them through a Parcel as lists. Each
 * group is a LinkedHashSet, so a word appears once and words keep their first-seen order.
 */
package com.draberen.reader.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The search words a search result matched, by the part of the article they were found in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyWords implements Parcelable {

    public static final Parcelable.Creator<KeyWords> CREATOR = new Parcelable.Creator<KeyWords>() {
        @Override
        public KeyWords createFromParcel(Parcel source) {
            return new KeyWords(source);
        }

        @Override
        public KeyWords[] newArray(int size) {
            return new KeyWords[size];
        }
    };

    /**
     * Initialised here so a missing key leaves an empty set rather than null; a JSON list
     * ["a","b","a"] becomes [a, b].
     */
    @JsonProperty("title") public Set<String> titleKeywords = new LinkedHashSet<>();
    @JsonProperty("summary") public Set<String> summaryKeywords = new LinkedHashSet<>();
    @JsonProperty("keywords") public Set<String> keywords = new LinkedHashSet<>();
    @JsonProperty("words") public Set<String> words = new LinkedHashSet<>();

    public KeyWords() {
    }

    /**
     * Parcel has no set type, so each group comes back as a list and is rebuilt as a LinkedHashSet
     * in the order writeToParcel used.
     */
    protected KeyWords(Parcel in) {
        titleKeywords = new LinkedHashSet<>(in.createStringArrayList());
        summaryKeywords = new LinkedHashSet<>(in.createStringArrayList());
        keywords = new LinkedHashSet<>(in.createStringArrayList());
        words = new LinkedHashSet<>(in.createStringArrayList());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Copying into an ArrayList keeps the set's iteration order, so a round trip preserves
        // word order.
        dest.writeStringList(new ArrayList<>(titleKeywords));
        dest.writeStringList(new ArrayList<>(summaryKeywords));
        dest.writeStringList(new ArrayList<>(keywords));
        dest.writeStringList(new ArrayList<>(words));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
