/*
 * A plain Jackson target with public fields: Jackson fills them directly, matching keys by field
 * name unless @JsonProperty names another, and skips unknown keys at every level. There are no
 * accessors, no Parcelable support and no checks, so absent keys leave null or 0.
 */
package com.draberen.reader.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A comment, or a message about one: type 1 a system message, 2 a reply, any other a like. The
 * message list shows the sender in user and the comment it answers in content; status 0 marks a
 * message that is deleted once shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment {

    public String id;
    public int status;
    public int type;
    public String content;
    /** Seconds since 1970, as the message list gets it. */
    @JsonProperty("create_time")
    public long createTime;
    /** Seconds since 1970, as the user's own comment list gets it. */
    public long time;
    /**
     * user and article are nested objects; a missing key leaves them null, so read their fields
     * only after a null check.
     */
    public User user;
    public ArticleInfo article;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class User {
        public String name;
        public String avatar;
        @JsonProperty("avatar_url")
        public String avatarUrl;
        /** The sender's reply. */
        public String text;
    }

    /** The article a comment belongs to. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ArticleInfo {
        public String id;
        public String aid;
        public String title;
        public String summary;
        @JsonProperty("cover_url")
        public String coverUrl;
        @JsonProperty("thumbnail_url")
        public String thumbnailUrl;
    }
}
