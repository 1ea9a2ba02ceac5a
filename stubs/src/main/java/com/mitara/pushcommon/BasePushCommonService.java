// Stand-in for the mitara push client's message service. It handles each message intent on a
// worker thread and hands it to a(taskId, content), content being JSON {payload, taskid, messageid}.
package com.mitara.pushcommon;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePushCommonService extends IntentService {
    static final String EXTRA_PAYLOAD = "payload";
    static final String EXTRA_TASK_ID = "taskid";
    static final String EXTRA_MESSAGE_ID = "messageid";

    public BasePushCommonService() {
        super("BasePushCommonService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onHandleWork(intent);
        }
    }

    protected void onHandleWork(Intent intent) {
        long taskId = intent.getLongExtra(EXTRA_TASK_ID, 0);
        JSONObject content = new JSONObject();
        try {
            content.put("payload", intent.getStringExtra(EXTRA_PAYLOAD));
            content.put("taskid", String.valueOf(taskId));
            content.put("messageid", intent.getStringExtra(EXTRA_MESSAGE_ID));
        } catch (JSONException e) {
            Log.e("PushCommon", "message", e);
            return;
        }
        a(taskId, content.toString());
    }

    public void a(long taskId, String content) {
        Log.d("PushCommon", "task " + taskId + ": " + content);
    }
}
