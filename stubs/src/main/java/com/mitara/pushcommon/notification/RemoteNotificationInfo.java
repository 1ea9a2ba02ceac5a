// Stand-in for the mitara push client's custom notification data: a picture and a title.
package com.mitara.pushcommon.notification;

import android.graphics.Bitmap;

public class RemoteNotificationInfo {
    private final Bitmap customBitMap;
    private final String customText;

    public RemoteNotificationInfo(Bitmap customBitMap, String customText) {
        this.customBitMap = customBitMap;
        this.customText = customText;
    }

    public Bitmap getCustomBitMap() {
        return customBitMap;
    }

    public String getCustomText() {
        return customText;
    }
}
