/*
 * Stores the context and copies it into the @RootContext field, both at construction and on
 * rebind.
 */
package com.draberen.reader.views.adapter;

import android.content.Context;

/**
 * The AndroidAnnotations subclass of WebsiteAdapter: fills the root context.
 */
public final class WebsiteAdapter_ extends WebsiteAdapter {

    private Context context_;

    private WebsiteAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static WebsiteAdapter_ getInstance_(Context context) {
        return new WebsiteAdapter_(context);
    }

    private void init_() {
        this.context = context_;
    }

    /**
     * After rebind, rows created from then on use the new context, while existing rows keep
     * theirs.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
