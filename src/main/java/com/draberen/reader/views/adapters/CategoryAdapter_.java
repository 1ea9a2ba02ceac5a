/*
 * The constructor keeps the context in context_, and init_ copies it into the inherited
 * @RootContext field, which getView needs to inflate rows.
 */
package com.draberen.reader.views.adapters;

import android.content.Context;

/**
 * Generated-style bean subclass: getInstance_ makes a new adapter bound to the given context.
 */
public final class CategoryAdapter_ extends CategoryAdapter {

    private Context context_;

    private CategoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static CategoryAdapter_ getInstance_(Context context) {
        return new CategoryAdapter_(context);
    }

    private void init_() {
        this.context = context_;
    }
}
