/*
 * Builds a CategoryLoader without the annotation processor. The private constructor keeps the
 * context, and init_ fills readerApi from ReaderApiSingleton, so a loader from getInstance_ is
 * ready before requestCategories is called.
 */
package com.draberen.reader.network;

import android.content.Context;

import com.draberen.reader.api.ReaderApiSingleton;

/**
 * Generated-style bean subclass: getInstance_ makes a loader on the shared ReaderApi.
 */
public final class CategoryLoader_ extends CategoryLoader {

    private Context context_;

    private CategoryLoader_(Context context) {
        context_ = context;
        init_();
    }

    public static CategoryLoader_ getInstance_(Context context) {
        return new CategoryLoader_(context);
    }

    private void init_() {
        this.readerApi = ReaderApiSingleton.getInstance(context_);
    }
}
