/*
 * Shares an article or an image by dragging it into a sidebar through SidebarUtils. Each public
 * method checks its arguments and that the sidebar is showing, then starts an asynchronous Glide
 * load and performs the drag in the load callback. The method returns true before that drag has
 * happened. Each of the three SidebarUtils wrappers swallows any Exception the call throws.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.draberen.reader.models.Article;

import java.io.File;

import mitara.util.SidebarUtils;

public class SidebarShareUtils {

    private static boolean isSidebarShowing(Context context) {
        boolean showing = false;
        try {
            // An exception while checking counts as not showing, so sharing is refused.
            showing = SidebarUtils.isSidebarShowing(context);
        } catch (Exception e) {}
        return showing;
    }

    private static void dragText(View target, Context c, CharSequence text, Bitmap previewImage, Bitmap icon) {
        try {
            SidebarUtils.dragText(target, c, text, previewImage, icon);
        } catch (Exception e) {}
    }

    private static void dragImage(View target, Context c, File image, String mimoType) {
        try {
            SidebarUtils.dragImage(target, c, image, mimoType);
        } catch (Exception e) {}
    }

    public static boolean shareArticle(Context context, final View dragView, Article article) {
        if (article == null || context == null || dragView == null) {
            return false;
        }
        // The application context is used for Glide and the drag, so the load follows the
        // application's lifecycle rather than the caller's.
        final Context appContext = context.getApplicationContext();
        if (!isSidebarShowing(appContext)) {
            return false;
        }

        String url = article.getOriginUrl() + "&site_id=" + article.getSiteId();
        final String text = article.getTitle() + " " + url;
        int mIconSize = CommonHelper.dpToPx(appContext, 26.0F);
        // The site picture is loaded as a square bitmap of 26 dp converted to pixels and cropped
        // to a circle by CircleTransformation.
        Glide.with(appContext).load(article.getSite().getPic()).asBitmap().transform(new BitmapTransformation[]{new CircleTransformation(appContext)}).into(new SimpleTarget<Bitmap>(mIconSize, mIconSize) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> c) {
                // The drag carries the title-and-URL text with the round icon and no preview
                // image.
                dragText(dragView, appContext, text, null, resource);
            }
        });

        // true only means the load was started; if the icon fails to load, onResourceReady is not
        // called and no drag happens.
        return true;
    }

    public static boolean shareImage(Context context, final View dragView, String imgUrl) {
        if (imgUrl == null || context == null || dragView == null) {
            return false;
        }
        final Context appContext = context.getApplicationContext();
        if (!isSidebarShowing(appContext)) {
            return false;
        }
        Glide.with(appContext).load(imgUrl).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> c) {
                // The downloaded cache file is copied to external storage as share.jpg before
                // dragging, and it is labelled image/jpeg.
                if(resource != null && resource.exists()){
                    File imageFile = ReaderCache.backupToExternal(resource, "share.jpg");
                    dragImage(dragView, appContext, imageFile, "image/jpeg");
                }
            }
        });

        return true;
    }
}
