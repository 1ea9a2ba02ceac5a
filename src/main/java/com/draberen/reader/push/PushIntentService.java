/*
 * Handles push messages from a base push service. While work runs, the app is reported as not
 * visible, and each message's non-empty JSON payload is handed with its taskid and messageid to
 * PushNotificationService.
 */
package com.draberen.reader.push;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.draberen.reader.ReaderApplication;
import com.draberen.reader.utils.PushNotificationService;
import com.mitara.pushcommon.BasePushCommonService;

import org.json.JSONException;
import org.json.JSONObject;

public class PushIntentService extends BasePushCommonService {

    private final static String TAG = "PushIntentService";

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Reports not visible before the base handling and visible after it; an exception from the
        // base call skips the second report.
        ReaderApplication.getContext().onAppVisibilityChanged(TAG, false);
        super.onHandleWork(intent);
        ReaderApplication.getContext().onAppVisibilityChanged(TAG, true);
    }

    @Override
    public void a(long taskId, String content) {
        super.a(taskId, content);
        Log.i(TAG, "message=" + content + ",msgId=" + taskId);
        if (!TextUtils.isEmpty(content)) {
            try {
                // getString throws JSONException when payload, taskid or messageid is missing, and
                // the catch only prints the trace, so such a message is dropped.
                JSONObject jsonContent =new JSONObject(content);
                String payload = jsonContent.getString("payload");
                if (!TextUtils.isEmpty(payload))
                    PushNotificationService.start(this, payload, jsonContent.getString("taskid"),jsonContent.getString("messageid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
