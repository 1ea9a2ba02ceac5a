/*
 * One video entry decoded from JSON, with unknown keys ignored and public fields. Image and
 * duration are read and written through the nested Video object rather than stored here.
 */
package com.draberen.reader.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.draberen.reader.models.Video;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoItem {
    @JsonProperty("id") public String articleId;
    @JsonProperty("title") public String title;
    @JsonProperty("sns_video") public Video video;
    @JsonProperty("site_name") public String siteName;
    @JsonProperty("is_recommend") public int recommended;

    /**
     * Delegates to video, so the JSON must have included sns_video before this is called.
     */
    public String getImage() {
        return video.getImage();
    }

    public void setImage(String image) {
        video.setImage(image);
    }

    public int getDuration() {
        return video.getDuration();
    }

    public void setDuration(int duration) {
        video.setDuration(duration);
    }

}
