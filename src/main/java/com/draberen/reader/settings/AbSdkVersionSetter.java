/*
 * Forwards a non-empty A/B SDK version string to TeaAgent.setAbSDKVersion; a null or empty string
 * is dropped and TeaAgent is not called.
 */
package com.draberen.reader.settings;

import android.text.TextUtils;

import com.bytedance.news.common.settings.api.c_2;
import com.ss.android.common.applog.TeaAgent;

public class AbSdkVersionSetter implements c_2 {
    @Override
    public void setAbSDKVersion(String versions) {
        if (TextUtils.isEmpty(versions)) {
            return;
        }
        TeaAgent.setAbSDKVersion(versions);
    }
}
