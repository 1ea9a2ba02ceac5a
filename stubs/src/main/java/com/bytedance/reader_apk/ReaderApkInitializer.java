// Stand-in for the reader plugin's start calls. There is no plugin here, so they do nothing.
package com.bytedance.reader_apk;

import android.content.Context;

public class ReaderApkInitializer {

    public static void initBase(Context context) {
    }

    public static void initServices(Context context) {
    }

    public static void initComponents(Context context) {
    }
}
