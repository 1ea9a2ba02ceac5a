/*
 * Stores the chosen font size in the "font_size_set" preferences, and builds styled title text.
 * Titles get case-insensitive keyword highlighting on a SpannableStringBuilder, and a "read" mark
 * drawn as an image after a title shortened to about two lines. The set and list variants pass
 * every keyword through highlightKeyword on the same builder, so their spans build up on one
 * object.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.draberen.reader.R;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextStyleUtils {

    public static void saveFontSize(Context context, String fontSize) {
        // A null size is ignored, so this method cannot clear a saved size; once saved,
        // isCustomFontSize stays true.
        if (fontSize != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("font_size_set", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("current_size", fontSize);
            editor.apply();
        }
    }

    /** Whether a size was picked in FontSizeActivity; until then the system's size is used. */
    public static boolean isCustomFontSize(Context context) {
        return context.getSharedPreferences("font_size_set", Context.MODE_PRIVATE).contains("current_size");
    }

    public static String getFontSize(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("font_size_set", Context.MODE_PRIVATE);
        // Returns the empty string when nothing has been saved, the same case in which
        // isCustomFontSize returns false.
        return sharedPref.getString("current_size", "");
    }

    public static SpannableStringBuilder highlightKeyword(Context context, SpannableStringBuilder text, String keyword) {
        // isEmpty is true for null and for zero length, so both return the input unchanged.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }

        // Pattern.quote makes the keyword match literally, so "c++" matches the text "c++" and not
        // one or more "c"; CASE_INSENSITIVE lets "Java" match "java".
        Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text.toString());

        // find resumes after the end of each match, so overlapping matches are not all found: "aa"
        // in "aaa" highlights only the range from 0 to 2. The passed builder itself gets the spans
        // and is returned.
        while (m.find()) {
            text.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.search_highlight_color)),
                    m.start(), m.end(), 0);
        }

        return text;
    }

    public static SpannableStringBuilder highlightKeywordSet(Context context, SpannableStringBuilder text, Set<String> keywordSet) {
        if (keywordSet == null || keywordSet.isEmpty()) {
            return text;
        }
        SpannableStringBuilder result = text;
        // Every keyword adds spans to the same builder, so the text where two keywords overlap
        // carries both spans.
        for (String keyword : keywordSet) {
            result = highlightKeyword(context, result, keyword);
        }

        return result;
    }

    public static SpannableStringBuilder highlightKeywordList(Context context, SpannableStringBuilder text, ArrayList<String> keywordList) {
        if (keywordList == null || keywordList.isEmpty()) {
            return text;
        }
        SpannableStringBuilder result = text;
        for (String keyword : keywordList) {
            result = highlightKeyword(context, result, keyword);
        }
        return result;
    }

    public static SpannableStringBuilder appendReadMark(Context context, TextView titleTextView, SpannableStringBuilder text, int layoutId) {
        // The width is 0 until the view has been laid out, so before that the text comes back
        // unchanged.
        if (titleTextView.getWidth() <= 0) {
            return text;
        }
        int paddingLeft = titleTextView.getPaddingLeft();
        int paddingRight = titleTextView.getPaddingRight();
        // Example: a width of 1000 with 20 padding on each side gives 960, and a text size of 40
        // reserves 120. The ellipsize width is then 960*2-120 = 1800, about two lines minus room
        // for the mark.
        int displayWidth = titleTextView.getWidth() - paddingLeft - paddingRight;
        int orgTextWidth = 0;
        orgTextWidth += ((int) titleTextView.getPaint().getTextSize()) * 3;
        orgTextWidth = displayWidth * 2 - orgTextWidth;

        // toString drops any spans already on the text, such as keyword highlights, because the
        // result is rebuilt from plain text.
        String orgText = (String) TextUtils.ellipsize(text.toString(),
                titleTextView.getPaint(), orgTextWidth,
                TextUtils.TruncateAt.END);

        //append read mark
        int readMarkStart = orgText.length() + "  ".length();
        String markStr = orgText + "  [read]";
        int readMarkEnd = markStr.length();
        text = new SpannableStringBuilder(markStr);
        // The span covers exactly "[read]" after the two spaces: for an orgText of length 10 it
        // spans 12 to 18, and those characters are drawn as the image.
        text.setSpan(new CenteredImageSpan(context, layoutId), readMarkStart, readMarkEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return text;
    }

}
