/*
 * Requests remote settings through j.getDefault().a and turns the JSON reply into a b_2 result.
 * The URL carries fixed aid and version codes, the install and device ids, the channel, and the
 * ctx_infos string saved by the previous successful parse. Each success saves the new ctx_infos,
 * so consecutive calls are linked through preferences. An empty reply, a reply that
 * BaseApiResponse does not accept as success, or malformed JSON all return a plain new b_2 whose
 * field a this code never sets.
 */
package com.draberen.reader.settings;

import android.text.TextUtils;

import com.bytedance.common.utility.j;
import com.bytedance.news.common.settings.api.b_2;
import com.bytedance.news.common.settings.api.d_2;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.PreferencesUtils;
import com.ss.android.common.BaseApiResponse;
import com.ss.android.common.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

class SettingsFetcher implements com.bytedance.news.common.settings.api.a_2 {

    @Override
    public b_2 a() {
        String apiUrl = "https://api.example/service/settings/v3/?aid="+ String.valueOf(1895)+"&iid="+ AppLog.getInstallId()+"&device_id="+AppLog.getServerDeviceId()+"&channel="+ CommonUtils.getChannelId() +"&device_platform=android&version_code=" +String.valueOf(1515);
        String context = PreferencesUtils.getString2(ReaderApplication.getContext(),"ctx_infos");
        // Sends back whatever ctx_infos was stored last, appended as-is after the other
        // parameters.
        apiUrl+="&ctx_infos="+context;
        String fetchUrl = fetchRaw(apiUrl);
        b_2 defaultResult = new b_2();
        if (TextUtils.isEmpty(fetchUrl)) {
            return defaultResult;
        }
        try {
            JSONObject jsonObject = new JSONObject(fetchUrl);
            if (!BaseApiResponse.isSuccess(jsonObject)) {
                return defaultResult;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            // On success the fields are filled as follows: b holds the settings entry, c the
            // vid_info object, d the ctx_infos string, and a set to true marks the result as
            // fetched.
            d_2 settingsEntry = new d_2(data.optJSONObject("settings"), null);
            b_2 result = new b_2();
            result.b = settingsEntry;
            result.c = data.optJSONObject("vid_info");
            result.d = data.optString("ctx_infos");
            result.a = true;
            // Stores the new ctx_infos so that the next call's URL carries it.
            PreferencesUtils.putString2(ReaderApplication.getContext(),"ctx_infos",result.d);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultResult;
    }

    /**
     * Any Throwable from the request yields null, which the caller treats like an empty reply.
     */
    private String fetchRaw(String url) {
        try {
            return j.getDefault().a(url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

}
