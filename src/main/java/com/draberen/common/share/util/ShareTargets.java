package com.draberen.common.share.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The share targets the dialog knows by name, and the extra targets it lists beside the system's
 * ACTION_SEND results.
 */
public class ShareTargets {
    /**
     * In the order of SharePagerAdapter.titleResIds: Weibo, WeChat, WeChat timeline, QZone,
     * Twitter, Facebook.
     */
    public static final ComponentName[] knownComponents = {
            new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"),
            new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"),
            new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"),
            new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity"),
            new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity"),
            new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias")
    };

    /**
     * Other components of the known apps; [0] is a second Weibo entry.
     */
    public static final ComponentName[] alternateComponents = {
            new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity")
    };

    public static final ComponentName qqTarget =
            new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");

    /**
     * The doppelganger profile of Smartisan ROMs.
     */
    private static final int DOPPELGANGER_USER_ID = 10;

    /**
     * The WeChat timeline entry for a text share: the system lists it only for images, but the
     * dialog sends text to it through the WeChat SDK. Null when WeChat is not installed.
     */
    public static ResolveInfo getExtraResolveInfo(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(knownComponents[2]);
        return context.getPackageManager().resolveActivity(intent, 0);
    }

    /**
     * Known targets first, in the order of knownComponents (the alternate Weibo entry with
     * Weibo), then the others in their given order.
     */
    public static List<ResolveInfo> sortResolveInfos(List<ResolveInfo> infos) {
        List<ResolveInfo> sorted = new ArrayList<ResolveInfo>(infos.size());
        for (int i = 0; i < knownComponents.length; i++) {
            for (ResolveInfo info : infos) {
                ComponentName name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                if (name.equals(knownComponents[i]) || (i == 0 && name.equals(alternateComponents[0]))) {
                    sorted.add(info);
                }
            }
        }
        for (ResolveInfo info : infos) {
            if (!sorted.contains(info)) {
                sorted.add(info);
            }
        }
        return sorted;
    }

    /**
     * The targets installed in the doppelganger profile, which only Smartisan ROMs have (the
     * hidden PackageManager.queryIntentActivitiesAsUser). Null elsewhere or when the query fails.
     */
    public static List<ResolveInfo> queryExtraActivities(Context context, int flags, Intent intent) {
        if (!("stone".equals(Build.MANUFACTURER) || "smartisan".equals(Build.MANUFACTURER)
                || "Rock".equals(Build.MANUFACTURER) || "deltainno".equals(Build.MANUFACTURER))) {
            return null;
        }
        try {
            Method query = PackageManager.class.getMethod("queryIntentActivitiesAsUser",
                    Intent.class, int.class, int.class);
            @SuppressWarnings("unchecked")
            List<ResolveInfo> infos = (List<ResolveInfo>) query.invoke(context.getPackageManager(),
                    intent, flags, DOPPELGANGER_USER_ID);
            return infos;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
