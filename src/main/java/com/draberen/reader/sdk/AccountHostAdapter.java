/*
 * Implements interface g by supplying the application context, a network object, a monitor and two
 * verification helpers. The network object sends GET, form POST and upload calls through
 * RequestHelper, first copying the caller's headers and appending the server device id, then
 * builds a j from the returned u's url, status, headers and body. Exceptions from RequestHelper
 * propagate to the caller, and a separate method maps thrown errors to integer codes. getNetwork,
 * getMonitor, getIBdTruing and getISec each build a new object on every call.
 */
package com.draberen.reader.sdk;

import android.content.Context;

import com.bytedance.retrofit2.u;
import com.bytedance.sdk.account.d_2;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.sdk.bootstrap.RequestHelper;
import com.draberen.reader.bootstrap.SecuritySdkInitializer;
import com.draberen.reader.bootstrap.TuringVerifier;
import com.draberen.reader.utils.AnalyticsUtils;
import com.ss.android.b.a.a.e;
import com.ss.android.common.applog.AppLog;
import com.ss.android.g;
import com.ss.android.i;
import com.ss.android.j;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountHostAdapter implements g {

    @Override
    public Context getApplicationContext() {
        return ReaderApplication_.getContext();
    }

    @Override
    public String a() {
        return "account.example";
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public d_2 getNetwork() {

        return new d_2() {
            @Override
            public j a(int serviceType, String url, List<i> headers) throws Exception {
                // Headers always pass through buildHeaders, so the DID header is sent even when
                // the caller supplies none.
                u response = RequestHelper.executeGet(serviceType, url, buildHeaders(headers));
                return convertResponse(response);
            }

            @Override
            public j a(int serviceType, String url, Map<String, String> params, List<i> headers) throws Exception {
                // params is iterated with no null check, so a null map throws NullPointerException
                // before any request is made; each entry becomes one name-value pair for the form
                // body.
                List<e> parameterList = new ArrayList<>();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    parameterList.add(new e(param.getKey(), param.getValue()));
                }
                u response = RequestHelper.executePost(serviceType, url, parameterList, buildHeaders(headers));
                return convertResponse(response);
            }

            @Override
            public j a(int serviceType, String url, Map<String, String> params, String mime, String fileName, List<i> headers) throws Exception {
                // Unlike the POST path, the params map is handed over as is rather than converted
                // to pairs.
                u<String> response = RequestHelper.executeUpload(serviceType, url, mime, fileName, params, null, buildHeaders(headers));
                return convertResponse(response);
            }

            // Only b_2 maps to a code: status 503 gives -19 and any other status -16; every other
            // throwable, including null (instanceof is false), gives 0.
            @Override
            public int a(Context context, Throwable throwable) {
                if (throwable instanceof com.bytedance.frameworks.baselib.network.c.b.b_2) {
                    if (((com.bytedance.frameworks.baselib.network.c.b.b_2) throwable).getStatusCode() == 503) {
                        return -19;
                    }
                    return -16;
                }
                return 0;
            }
        };
    }

    /**
     * Null entries are skipped, and a null or empty list yields just the DID header; DID is
     * appended last, so a caller-supplied DID header is kept alongside it.
     */
    private List<com.ss.android.b.a.b_2> buildHeaders(List<i> _headers) {
        List<com.ss.android.b.a.b_2> headers = new ArrayList<>();
        if (_headers != null && !_headers.isEmpty()) {
            for (i header : _headers) {
                if (header != null) {
                    headers.add(new com.ss.android.b.a.a.a_2(header.getName(), header.getValue()));
                }
            }
        }

        // Every request carries the server device id
        headers.add(new com.ss.android.b.a.a.a_2("DID", AppLog.getServerDeviceId()));

        return headers;
    }

    /**
     * Returns null for a null response. When response.a() is null, url stays "" and status -1, so
     * a response with no a() and two headers gives url "", status -1 and those two headers; the
     * body from e() is cast to String and throws ClassCastException otherwise.
     */
    private j convertResponse(u response) {
        if (response != null) {
            String url = "";
            int status = -1;
            if (response.a() != null) {
                url = response.a().getUrl();
                status = response.a().getStatus();
            }
            List<i> headers = new ArrayList<>();
            List<com.bytedance.retrofit2.a.b_2> responseHeaders = response.c();
            if (responseHeaders != null && responseHeaders.size() > 0) {
                for (com.bytedance.retrofit2.a.b_2 header : responseHeaders) {
                    if (header != null) {
                        headers.add(new i(header.getName(), header.getValue()));
                    }
                }
            }
            return new j(url, status, headers, (String) response.e());
        }
        return null;
    }

    @Override
    public com.bytedance.sdk.account.m.b_2 getMonitor() {
        return new com.bytedance.sdk.account.m.b_2() {
            @Override
            public void a(String serviceNameId, JSONObject extraData) {
                AnalyticsUtils.onEventJson(serviceNameId, extraData);
            }

            // logId becomes the AppLog user id and message its session key.
            @Override
            public void a(long logId, String message) {
                AppLog.setUserId(logId);
                AppLog.setSessionKey(message);
            }
        };
    }

    @Override
    public com.ss.android.account.a.b_2 getIBdTruing() {
        // A new TuringVerifier is created on each call and given the application context through
        // a() before it is returned.
        TuringVerifier turingVerifier = new TuringVerifier();
        turingVerifier.a(getApplicationContext());
        return turingVerifier;
    }

    @Override
    public com.ss.android.account.c.a_2 getISec() {
        return new SecuritySdkInitializer();
    }

    @Override
    public boolean c() {
        return true;
    }
}
