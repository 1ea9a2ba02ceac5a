/*
 * Builds a notification remote view whose layout and view ids are looked up by name at runtime,
 * then fills it from a RemoteNotificationInfo. bindCustomData shows the big image only when a
 * bitmap is present and the title only when its text is non-empty, otherwise setting each to GONE
 * so it takes no space.
 */
package com.mitara.pushcommon.notification;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.mitara.pushcommon.PushLog;
import com.mitara.pushcommon.PushUtils;

public class CustomRemoteViewType1 extends RemoteViews {
    /**
     * Kept so bindCustomData can resolve view ids by name.
     */
    private Context context;

    public CustomRemoteViewType1(Context context, String pkgName) {
        // The layout id is found by resource name through PushUtils rather than through an R
        // constant.
        super(pkgName, PushUtils.getLayoutId(context, "remote_view_type1"));
        this.context = context;
    }

    public void bindCustomData(RemoteNotificationInfo remoteNotificationInfo) {
        PushLog.log("CustomRemoteViewType1", "bitmap " + remoteNotificationInfo.getCustomBitMap());
        // With no bitmap the image view is removed from layout instead of showing stale or empty
        // content.
        if (remoteNotificationInfo.getCustomBitMap() != null) {
            setImageViewBitmap(PushUtils.getId(this.context, "type1_bigimg"),
                remoteNotificationInfo.getCustomBitMap());
            setViewVisibility(PushUtils.getId(this.context, "type1_bigimg"),
                View.VISIBLE);
        } else {
            setViewVisibility(PushUtils.getId(this.context, "type1_bigimg"),
                View.GONE);
        }
        if (PushUtils.isEmpty(remoteNotificationInfo.getCustomText())) {
            setViewVisibility(PushUtils.getId(this.context, "type1_title"),
                View.GONE);
            // The early return leaves the title hidden and skips setting its text.
            return;
        }
        setTextViewText(PushUtils.getId(this.context, "type1_title"),
            remoteNotificationInfo.getCustomText());
        setViewVisibility(PushUtils.getId(this.context, "type1_title"), View.VISIBLE);
    }
}
