/*
 * Turns comment text that carries HTML entities and tags into styled display text through
 * Html.fromHtml.
 */
package com.draberen.reader.utils;

import android.text.Html;

/**
 * Comment text for display: the server sends it with HTML entities and tags (e.g. "&amp;", "<br>").
 */
public class ContentFormatter {

    /** null shows as "". */
    public static CharSequence format(String content) {
        return content == null ? "" : Html.fromHtml(content);
    }
}
