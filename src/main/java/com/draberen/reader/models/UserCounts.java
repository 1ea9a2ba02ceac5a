/*
 * Holds a user's collect and subscribe counts, which Jackson reads from the "collect" and "sub"
 * JSON keys. Other keys are ignored, and a missing key leaves its count at 0.
 */
package com.draberen.reader.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCounts {

    @JsonProperty("collect")
    private int collectCount = 0;


    @JsonProperty("sub")
    private int subscribeCount = 0;


    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    @Override
    public String toString() {
        // Prints both counts under the label UserCount, for example UserCount{collectCount=3,
        // subscribeCount=5}.
        return "UserCount{" +
                "collectCount=" + collectCount +
                ", subscribeCount=" + subscribeCount +
                '}';
    }

}
