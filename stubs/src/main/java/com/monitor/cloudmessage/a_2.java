// Stand-in for the cloud-message SDK (remote commands such as "upload the app log"). No command
// server exists; it keeps the app's log consumer.
package com.monitor.cloudmessage;

import android.content.Context;

public class a_2 {
    private static Context context;
    private static com.monitor.cloudmessage.a.b_2 alogConsumer;

    public static void a(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setAlogConsumerSafely(com.monitor.cloudmessage.a.b_2 consumer) {
        alogConsumer = consumer;
    }
}
