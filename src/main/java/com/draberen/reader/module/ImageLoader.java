/*
 * Lazily created singleton that owns one external-cache disk cache factory, which
 * ReaderGlideModule also hands to Glide. Because of that sharing, getCachedFile reads the same
 * disk cache that loadImage's Glide requests write to.
 */
package com.draberen.reader.module;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.signature.EmptySignature;
import com.draberen.reader.ReaderApplication;

import java.io.File;

public class ImageLoader {

    private static ImageLoader instance;
    private ExternalCacheDiskCacheFactory diskCacheFactory;

    private ImageLoader() {
        diskCacheFactory = new ExternalCacheDiskCacheFactory(ReaderApplication.getContext());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public ExternalCacheDiskCacheFactory getDiskCacheFactory() {
        return diskCacheFactory;
    }

    public File getCachedFile(String imageUrl) {
        // Only http or https URLs are looked up; anything else, including null, returns null.
        if (!URLUtil.isNetworkUrl(imageUrl)) {
            return null;
        }

        DiskCache diskCache = diskCacheFactory.build();
        if (diskCache == null) {
            return null;
        }
        // The key pairs the URL with an empty signature and must match how Glide keys source data,
        // or the lookup misses.
        return diskCache.get(new UrlCacheKey(imageUrl, EmptySignature.obtain()));
    }

    public <IMAGE extends ImageView> void loadImage(@NonNull IMAGE imageView, @Nullable String url, BitmapTransformation transformation) {
        BitmapTypeRequest<String> loader = Glide.with(ReaderApplication.getContext())
                .load(url)
                .asBitmap();
        if (transformation != null) {
            loader.transform(new BitmapTransformation[]{transformation});
        }
        // SOURCE keeps the original downloaded data on disk, which is what getCachedFile looks up.
        loader.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        loader.into(imageView);

    }
}
