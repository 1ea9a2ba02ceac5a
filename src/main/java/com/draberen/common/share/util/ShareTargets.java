/*
 * Lists the share targets the dialog knows and builds the list it shows. getExtraResolveInfo
 * resolves one fixed text target, and queryExtraActivities asks the platform, by reflection, for
 * matching activities of user 10. sortResolveInfos puts known targets first and drops duplicates
 * that share package, class and uid. Entries are compared by names, not by object identity, so
 * ResolveInfo objects from different queries still match.
 */
package com.draberen.common.share.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The share targets the dialog knows by name, and the queries that add and order them.
 */
public class ShareTargets {

    /**
     * Same order as SharePagerAdapter.titleResIds: Weibo, WeChat, WeChat moments, QQ zone,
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
     * Other entry points of the known apps; index 0 is Weibo's.
     */
    public static final ComponentName[] alternateComponents = {
            new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity")
    };

    /**
     * getExtraResolveInfo resolves this target for plain-text sends.
     */
    public static final ComponentName qqTarget =
            new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");

    /**
     * QQ, offered for text shares; null when it is not installed.
     */
    public static ResolveInfo getExtraResolveInfo(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setComponent(qqTarget);
        // resolveActivity returns null when the component is absent or does not accept a
        // text/plain send.
        return context.getPackageManager().resolveActivity(intent, 0);
    }

    /**
     * The intent's activities in the second user (the app twin, user 10); empty where the
     * platform offers no per-user query.
     */
    public static List<ResolveInfo> queryExtraActivities(Context context, int flags, Intent intent) {
        PackageManager pm = context.getPackageManager();
        try {
            // The method is hidden from the public SDK, so it is looked up at run time. Any
            // failure, whether the method is missing or the call is refused, ends in an empty
            // list.
            Method query = PackageManager.class.getMethod("queryIntentActivitiesAsUser",
                    Intent.class, int.class, int.class);
            @SuppressWarnings("unchecked")
            List<ResolveInfo> result = (List<ResolveInfo>) query.invoke(pm, intent, flags, 10);
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<ResolveInfo>();
    }

    /**
     * Known targets first, in knownComponents order, then the rest as they came. A target listed
     * twice for the same user is kept once.
     */
    public static List<ResolveInfo> sortResolveInfos(List<ResolveInfo> infos) {
        List<ResolveInfo> known = new ArrayList<ResolveInfo>();
        List<ResolveInfo> others = new ArrayList<ResolveInfo>();
        // The outer loop sets the order: every match of knownComponents[0] comes before any match
        // of knownComponents[1], even if it appeared later in infos.
        for (ComponentName component : knownComponents) {
            for (ResolveInfo info : infos) {
                // contains also compares uid, so the same activity from user 0 and from user 10 is
                // kept twice, once for each.
                if (matches(info, component) && !contains(known, info)) {
                    known.add(info);
                }
            }
        }
        for (ResolveInfo info : infos) {
            // A second pass keeps the rest in input order, skipping known entries and repeats.
            if (!contains(known, info) && !contains(others, info)) {
                others.add(info);
            }
        }
        // Example: [other, known[2], known[0]] becomes [known[0], known[2], other].
        known.addAll(others);
        return known;
    }

    /**
     * Both the package and class names must match exactly; activityInfo must be set.
     */
    private static boolean matches(ResolveInfo info, ComponentName component) {
        return info.activityInfo.packageName.equals(component.getPackageName())
                && info.activityInfo.name.equals(component.getClassName());
    }

    /**
     * A linear scan, so sorting n entries costs on the order of n squared comparisons.
     */
    private static boolean contains(List<ResolveInfo> list, ResolveInfo info) {
        for (ResolveInfo item : list) {
            if (item.activityInfo.packageName.equals(info.activityInfo.packageName)
                    && item.activityInfo.name.equals(info.activityInfo.name)
                    && item.activityInfo.applicationInfo.uid == info.activityInfo.applicationInfo.uid) {
                return true;
            }
        }
        return false;
    }
}
