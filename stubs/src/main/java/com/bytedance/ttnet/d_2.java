// Stand-in for the network library's app dependency, which the app implements (TTNetDependency).
package com.bytedance.ttnet;

import android.content.Context;
import android.location.Address;

import org.json.JSONObject;

import java.util.Map;

public interface d_2 {
    Context getContext();

    Address a(Context context);

    String a(Context context, String name, String defValue);

    void a(Context context, String name, String value, JSONObject jb);

    void a(Context context, JSONObject jb);

    void a(String key, JSONObject jb);

    void a(Context context, Map<String, ?> addrInfo);

    boolean a();

    int a(Throwable t, String[] params);

    int a(Context context, String errorTitle, int errorStringId);

    String a(int statusCode, String serviceName) throws Exception;

    String getHostSuffix();

    String getApiIHostPrefix();

    String getCdnHostSuffix();

    String[] getConfigServers();

    Map<String, String> getHostReverseMap();
}
