/*
 * Base for network API responses; isSuccess is true only when the JSON is non-null and its
 * "message" field is exactly "success", and the constructor passes two nulls to NetworkResponse.
 */
package com.ss.android.common;

import com.bytedance.frameworks.baselib.network.http.NetworkResponse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApiResponse extends NetworkResponse {
    private static final String FLD_SUCCESS = "success";
    /**
     * 返回数据中message字段是success代表成功否则失败
     * @return 是否成功,成功true否则false
     * @throws JSONException
     */
    public static boolean isSuccess(JSONObject json) throws JSONException {
        // A missing "message" gives optString's empty string, which also yields false.
        return json != null && FLD_SUCCESS.equals(json.optString("message"));
    }


    protected BaseApiResponse() {
        super(null, null);
    }

}
