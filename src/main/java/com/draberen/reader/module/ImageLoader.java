package com.draberen.reader.module;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.c.a.b_2;
import com.c.a.d.b.b.f;
import com.c.a.d.d.a.d_2;
import com.c.a.g_2;
import com.draberen.reader.ReaderApplication;

import java.io.File;

public class ImageLoader {

    private static ImageLoader instance;
    private f diskCacheFactory;

    private ImageLoader() {
        diskCacheFactory = new f(ReaderApplication.getContext());
    }

    /**
     * Created lazily under the class lock, so all callers share one instance and one
     * diskCacheFactory.
     */
    public synchronized static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public f getDiskCacheFactory() {
        return diskCacheFactory;
    }

    public File getCachedFile(String imageUrl) {
        // Only http or https URLs are looked up. Anything else, including null, returns null.
        if (!URLUtil.isNetworkUrl(imageUrl)) {
            return null;
        }

        com.c.a.d.b.b.a_2 diskCache = diskCacheFactory.a();
        if (diskCache == null) {
            return null;
        }
        return diskCache.a(new UrlCacheKey(imageUrl, com.c.a.i.a_2.a()));
    }

    /**
     * url may be null. transformation is optional and only applied when non-null.
     */
    public <IMAGE extends ImageView> void loadImage(@NonNull IMAGE imageView, @Nullable String url, d_2 transformation) {
        b_2<String> loader = g_2.b(ReaderApplication.getContext())
                .a(url)
                .j();
        if (transformation != null) {
            loader.a(new d_2[]{transformation});
        }
        loader.a(com.c.a.d.b.b_2.SOURCE);
        loader.a(imageView);

    }
}
