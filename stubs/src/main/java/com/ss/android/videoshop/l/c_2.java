// Stand-in for the videoshop helper that finds the Activity behind a context.
package com.ss.android.videoshop.l;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class c_2 {
    public static Activity a(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
