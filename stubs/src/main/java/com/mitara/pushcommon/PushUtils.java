// Stand-in for the mitara push client's helpers: resource lookup by name and an empty-text check.
package com.mitara.pushcommon;

import android.content.Context;
import android.text.TextUtils;

public class PushUtils {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
