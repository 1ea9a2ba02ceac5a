/*
 * Forwards to one process-wide adapter. Callers use the eagerly created singleton, while the host
 * plugs in the real SaveuDependAdapter through setSaveuDependAdapter. Until an adapter is set, or
 * after null is set, the string methods return null and isValidResponse returns false.
 */
package com.ss.android.saveu;

import com.bytedance.common.utility.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveuAdapterDelegate implements SaveuDependAdapter {

    private static SaveuAdapterDelegate INSTANCE = new SaveuAdapterDelegate();
    private SaveuDependAdapter adapter;

    public static SaveuAdapterDelegate getInstance() {
        return INSTANCE;
    }

    public void setSaveuDependAdapter(SaveuDependAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public String getPluginConfig(String path, boolean useSettings) {
        if (adapter != null)
            return adapter.getPluginConfig(path, useSettings);
        else return null;
    }

    @Override
    public String requestRemote(int reqMethod, String url,
                                byte[] content,
                                NetworkUtils.RequestListener listener, String contentType) throws Exception {
        // Any exception thrown by the adapter's request passes straight through to the caller.
        if (adapter != null)
            return adapter.requestRemote(reqMethod, url, content, listener, contentType);
        else return null;
    }

    @Override
    public boolean isValidResponse(JSONObject jsonObject) throws JSONException {
    if (adapter != null)
        return adapter.isValidResponse(jsonObject);
    else return false;
    }
}
