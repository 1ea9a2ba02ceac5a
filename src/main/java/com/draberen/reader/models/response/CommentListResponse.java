/*
 * Jackson maps one comment-page reply onto these two public fields, and ignoreUnknown lets the
 * reply carry extra keys without failing the parse.
 */
package com.draberen.reader.models.response;

import com.draberen.reader.models.Comment;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of comments; hasMore tells whether another page follows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentListResponse {
    /**
     * Starts as an empty list, so a reply without "comments" still gives a list to iterate.
     */
    public List<Comment> comments = new ArrayList<>();
    @JsonProperty("has_more")
    public boolean hasMore;
}
