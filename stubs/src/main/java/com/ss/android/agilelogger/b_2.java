// Stand-in for the app-log (ALog) config: the log folder under the app's files. Logcat keeps
// the log here, so the sizes and switches are taken and not used.
package com.ss.android.agilelogger;

import android.content.Context;

import java.io.File;

public class b_2 {
    private final String logDirPath;

    private b_2(String logDirPath) {
        this.logDirPath = logDirPath;
    }

    public String getLogDirPath() {
        return logDirPath;
    }

    public static class a_2 {
        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(int maxDirSize) {
            return this;
        }

        public a_2 b(int itemSize) {
            return this;
        }

        public a_2 a(boolean compress) {
            return this;
        }

        public a_2 b(boolean encrypt) {
            return this;
        }

        public b_2 a() {
            return new b_2(new File(context.getFilesDir(), "alog").getAbsolutePath());
        }
    }
}
