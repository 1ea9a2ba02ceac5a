/*
 * Builds ShareMessage objects for three cases: a bare image file, an article, and the app itself.
 * Each builder first reads wxAppId from the application's meta-data. It then fills the remaining
 * positional constructor slots from the article, string resources or asset files obtained through
 * ReaderCache. Slots that a case does not use are passed as null.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.draberen.common.share.model.ShareMessage;
import com.draberen.reader.R;
import com.draberen.reader.models.Article;

import java.io.File;

public class ShareUtils {

    public static ShareMessage buildFileShare(Context c, File imageFile) {
        // Stays null if the package lookup fails; the message is still built.
        String wxAppId = null;
        try {
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            wxAppId = bundle.getString("APP_ID_WECHAT");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String filePath = imageFile.getAbsolutePath();

        // Only the image path and wxAppId are set; every text, URL and title slot is null.
        return new ShareMessage(null, filePath, null, null,
                null, null,
                null, null, wxAppId);
    }

    public static ShareMessage buildArticleShare(Context c, Article article, File imageFile) {
        // The site id is appended with "&", so the origin URL is expected to already carry a
        // query. For example, "a?id=5" with site id 12 gives "a?id=5&site_id=12".
        String url = article.getOriginUrl() + "&site_id=" + article.getSiteId();
        String wxAppId = null;//微信id
        try {
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            wxAppId = bundle.getString("APP_ID_WECHAT");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Title and link are joined by one space, e.g. "Headline a?id=5&site_id=12".
        String weiBoText = article.getTitle() + " " + url;
        String appIconUri = null;
        String titleUrl = null;
        // With an image, the file path goes into titleUrl; without one, titleUrl stays null. In
        // both branches the icon is the same bundled asset, turned into a file URI.
        if (imageFile != null) {
            String filePath = imageFile.getAbsolutePath();
            titleUrl = filePath;
            appIconUri = android.net.Uri.fromFile(ReaderCache.getAssetFile(c, "share/wx_app_share_icon.png")).toString();
        } else {
            appIconUri = android.net.Uri.fromFile(ReaderCache.getAssetFile(c, "share/wx_app_share_icon.png")).toString();
        }
        String siteName = c.getResources().getString(R.string.weibo_share_string_source);
        // The same title is passed twice below, filling both title slots.
        String wxTitle = article.getTitle() + c.getResources().getString(R.string.wx_title_addition);
        String wxDescription = article.getSummary();

        return new ShareMessage(weiBoText, titleUrl, siteName, url,
                wxTitle, wxTitle,
                wxDescription, appIconUri, wxAppId);
    }

    public static ShareMessage buildAppShare(Context c) {
        String wxAppId = null;
        try {
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            wxAppId = bundle.getString("APP_ID_WECHAT");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both the text and url use the app_download_address resource, so the link appears in the
        // text and also as the target.
        String weiBoText = c.getResources().getString(R.string.weibo_share_app_string) + " " + c.getResources().getString(R.string.app_download_address);
        // The default channel gets the .jpeg share picture; every other channel gets the .png one.
        String titleUrl = android.net.Uri.fromFile(ReaderCache.getAssetFile(c, CommonUtils.isDefaultChannel() ? "share/share_app_20190801.jpeg" : "share/share_app_20190801.png")).toString();
        String siteName = c.getResources().getString(R.string.weibo_share_string_source);
        String url = c.getResources().getString(R.string.app_download_address);
        // Unlike the article case, the two title slots differ here. wxTitle has the timeline text
        // appended after a comma, while wxTitle2 is the plain title.
        String wxTitle = c.getResources().getString(R.string.wx_share_app_string_title) + ","
                + c.getResources().getString(R.string.wx_share_app_string_timeline);
        String wxTitle2 = c.getResources().getString(R.string.wx_share_app_string_title);
        String wxDescription = c.getResources().getString(R.string.wx_share_app_string_description);

        String appIconUri = android.net.Uri.fromFile(ReaderCache.getAssetFile(c, "share/wx_app_share_icon.png")).toString();

        return new ShareMessage(weiBoText, titleUrl, siteName, url,
                wxTitle, wxTitle2,
                wxDescription, appIconUri, wxAppId);
    }

}
