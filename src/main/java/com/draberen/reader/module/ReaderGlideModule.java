/*
 * Glide setup hook that uses ImageLoader's disk cache factory and prefers ARGB_8888 decoding; it
 * registers no extra components.
 */
package com.draberen.reader.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class ReaderGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Sharing this factory is what lets ImageLoader.getCachedFile find the files Glide saved.
        builder.setDiskCache(ImageLoader.getInstance().getDiskCacheFactory());
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
