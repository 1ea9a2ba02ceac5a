/*
 * Receives messages and command results through the SDK's PushMessageReceiver base class. Only
 * pass-through messages are acted on, by forwarding their content to PushNotificationService; the
 * other callbacks just delegate to the base class.
 */
package com.draberen.reader.utils;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushMessageReceiver extends PushMessageReceiver {
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage command) {
        super.onCommandResult(context, command);

        // All of this runs only when debug logging is enabled; after a register command it also
        // calls c.b with the context, the string "tester" and null.
        if (Logger.debugEnabled) {
            String cmd = command.getCommand();

            Logger.debug("cmd:" + cmd + " pid:" + android.os.Process.myPid() + "  thread:" + Thread.currentThread());

            if ("register".equals(cmd)) {
                com.xiaomi.mipush.sdk.c.b(context, "tester", null);
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);

        Logger.debug("MiPushMsg:" + message);

        // No task or message id is available here, so both are passed as null.
        PushNotificationService.start(context, message.getContent(), null, null);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage registerResult) {
        super.onReceiveRegisterResult(context, registerResult);
    }
}
