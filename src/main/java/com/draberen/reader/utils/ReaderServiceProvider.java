/*
 * Hands out the shared ReaderApi from ReaderApiSingleton; the method is synchronized on the class,
 * so concurrent callers run one at a time.
 */
package com.draberen.reader.utils;

import android.content.Context;

import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.api.ReaderApiSingleton;

public class ReaderServiceProvider {

    public synchronized static ReaderApi getReaderService(Context context) {
        return ReaderApiSingleton.getInstance(context);
    }

}
