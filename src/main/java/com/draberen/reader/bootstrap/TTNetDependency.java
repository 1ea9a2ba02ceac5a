/*
 * Supplies the values the ttnet library asks for through its d_2 interface, as one lazily created
 * shared instance that TTNetHelper.initTTNet installs. Only getContext, the host prefix and
 * suffixes, the config server list and the host reverse map return real values. Every a(...)
 * overload either does nothing or returns null, false or 0.
 */
package com.draberen.reader.bootstrap;

import android.content.Context;
import android.location.Address;

import com.draberen.reader.ReaderApplication_;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TTNetDependency implements com.bytedance.ttnet.d_2 {
    /**
     * volatile lets the first, unlocked check in getInstance see a fully constructed object
     * published by another thread.
     */
    private static volatile TTNetDependency instance = null;
    /**
     * getConfigServers returns this array itself, so any change made through it is seen by every
     * later caller.
     */
    private static String[] configServers = {"dm.toutiao.com",
            "dm.bytedance.com", "dm.pstatp.com"};

    /**
     * Filled once in the static block; capacity 6 matches its six entries, and getHostReverseMap
     * hands out this same map.
     */
    private static Map<String, String> hostReverseMap = new HashMap<>(6);

    static {
        hostReverseMap.put("ib.snssdk.com", "ib");
        hostReverseMap.put("security.snssdk.com", "si");
        hostReverseMap.put("isub.snssdk.com", "isub");
        hostReverseMap.put("ichannel.snssdk.com", "ichannel");
        hostReverseMap.put("log.snssdk.com", "log");
        hostReverseMap.put("mon.snssdk.com", "mon");
    }

    private TTNetDependency() {
    }

    public static TTNetDependency getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (TTNetDependency.class) {
                if (instance == null) {
                    instance = new TTNetDependency();
                }
            }
        }
        return instance;
    }

    @Override
    public Context getContext() {
        return ReaderApplication_.getContext();
    }

    @Override
    public Address a(Context context) {
        return null;
    }

    @Override
    public String a(Context context, String name, String defValue) {
        return null;
    }

    @Override
    public void a(Context context, String name, String value, JSONObject jb) {
    }

    @Override
    public void a(Context context, JSONObject jb) {
    }

    @Override
    public void a(String key, JSONObject jb) {
    }

    @Override
    public void a(Context context, Map<String, ?> addrInfo) {
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public int a(Throwable t, String[] params) {
        return 0;
    }

    @Override
    public int a(Context context, String errorTitle, int errorStringId) {
        return 0;
    }

    @Override
    public String a(int statusCode, String servieName) throws Exception {
        return null;
    }

    @Override
    public String getHostSuffix() {
        return ".snssdk.com";
    }

    /**
     * This prefix joined with getHostSuffix gives the first key in hostReverseMap, and that key
     * maps back to this same prefix.
     */
    @Override
    public String getApiIHostPrefix() {
        return "ib";
    }

    @Override
    public String getCdnHostSuffix() {
        return ".pstatp.com";

    }

    @Override
    public String[] getConfigServers() {
        return configServers;
    }

    @Override
    public Map<String, String> getHostReverseMap() {
        return hostReverseMap;
    }

}
