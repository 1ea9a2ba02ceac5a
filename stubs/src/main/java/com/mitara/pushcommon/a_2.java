// Stand-in for the mitara push client: init with the app key, switch on and off. There is no push
// server: deliver() is the host's way to hand a message to the app's push service (the service in
// the manifest that answers ACTION_MESSAGE), as the client would on a message from the server.
package com.mitara.pushcommon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public class a_2 {
    public static final String ACTION_MESSAGE = "com.mitara.pushcommon.action.MESSAGE";
    private static final String PREFS = "mitara_push";
    private static final a_2 INSTANCE = new a_2();

    private String appKey;

    public static a_2 getInstance() {
        return INSTANCE;
    }

    public void a(Context context, String appKey, Runnable onDone) {
        this.appKey = appKey;
        Log.i("PushCommon", "init " + appKey);
        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * Turns push on.
     */
    public void a(Context context, Runnable onDone) {
        setEnabled(context, true, onDone);
    }

    /**
     * Turns push off.
     */
    public void b(Context context, Runnable onDone) {
        setEnabled(context, false, onDone);
    }

    private void setEnabled(Context context, boolean enabled, Runnable onDone) {
        prefs(context).edit().putBoolean("enabled", enabled).apply();
        if (onDone != null) {
            onDone.run();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Starts the app's push service with the message. Returns false when the client was not
     * initialised, push is off or the app declares no such service.
     */
    public boolean deliver(Context context, String payload, long taskId, String messageId) {
        if (appKey == null || !prefs(context).getBoolean("enabled", true)) {
            return false;
        }
        Intent intent = new Intent(ACTION_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return false;
        }
        intent.setClassName(context, services.get(0).serviceInfo.name);
        intent.putExtra(BasePushCommonService.EXTRA_PAYLOAD, payload);
        intent.putExtra(BasePushCommonService.EXTRA_TASK_ID, taskId);
        intent.putExtra(BasePushCommonService.EXTRA_MESSAGE_ID, messageId);
        context.startService(intent);
        return true;
    }
}
