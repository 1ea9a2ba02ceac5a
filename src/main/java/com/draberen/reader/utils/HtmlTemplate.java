/*
 * Builds the font size preview page as a single HTML string in which the body class picks the text
 * size.
 */
package com.draberen.reader.utils;

/**
 * The sample article shown by the font size screen. The body carries the screen style class
 * ("", "screen-s", "screen-xl" or "screen-xxl"), which sets the text size.
 */
public class HtmlTemplate {

    public static String buildPreviewHtml(String screenStyle) {
        // Example: "screen-xl" gives body text of 20px and a heading of 28px (1.4em); an empty
        // class keeps the 17px default.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<style>"
                + "body{font-size:17px;line-height:1.6;color:#333;margin:16px;}"
                + "body.screen-s{font-size:15px;}"
                + "body.screen-xl{font-size:20px;}"
                + "body.screen-xxl{font-size:23px;}"
                + "h1{font-size:1.4em;}"
                + "</style></head>"
                + "<body class=\"" + screenStyle + "\">"
                + "<h1>Sample article</h1>"
                + "<p>This is how article text looks at the chosen size.</p>"
                + "</body></html>";
    }
}
