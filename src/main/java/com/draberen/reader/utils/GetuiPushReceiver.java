/*
 * Forwards push payloads carried in broadcast extras to PushNotificationService.
 */
package com.draberen.reader.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class GetuiPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        Bundle bundle = intent.getExtras();

        Logger.debug("action:" + intent.getAction() + " bundle:" + bundle);

        if (bundle != null) {
            // Only action code 10001 is handled; any other code, a missing bundle or a missing
            // payload is ignored.
            switch (bundle.getInt("action")) {
                case 10001: {
                    byte[] payload = bundle.getByteArray("payload");
                    if (payload != null) {
                        // The bytes are decoded with the platform default charset, and the task
                        // and message ids are passed along even if they are absent.
                        String data = new String(payload);
                        PushNotificationService.start(ctx, data, bundle.getString("taskid"), bundle.getString("messageid"));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
