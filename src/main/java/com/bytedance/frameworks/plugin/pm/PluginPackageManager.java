/*
 * Declares the plugin package manager's contract: lookups of package, application and component
 * info for plugins, intent and provider resolution queries, and plugin lifecycle and status calls
 * such as install, uninstall, stop, version, load, enable, update and state checks.
 * PluginPackageManagerNative serves each method remotely under a numeric transaction code, and
 * asInterface hands callers a PluginPackageManagerProxy, which is also typed as this interface.
 */
package com.bytedance.frameworks.plugin.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.bytedance.frameworks.plugin.dependency.BaseAttribute;

import java.util.List;

public interface PluginPackageManager {

    /**
     * When served through PluginPackageManagerNative (code 1), a null result writes nothing after
     * the no-exception marker in the reply.
     */
    PackageInfo getPackageInfo(String packageName, int flags);


    List<String> getInstalledPackageNames();


    boolean isPluginInstalled(String packageName);



    ActivityInfo getActivityInfo(ComponentName component, int flags);


    ActivityInfo getReceiverInfo(ComponentName component, int flags);


    ProviderInfo getProviderInfoByComponent(ComponentName component, int flags);


    ProviderInfo getProviderInfo(String authority, int flags);


    ServiceInfo getServiceInfo(ComponentName component, int flags);



    int checkPackageUid(String packageName, int uid);


    ApplicationInfo getApplicationInfo(String packageName, int flags);



    /**
     * Unlike checkPackageUid, uid is a String here, and the remote dispatcher reads it with
     * readString after processName.
     */
    List<ProviderInfo> queryContentProviders(
            String processName, String uid, int flags);


    ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags);


	ResolveInfo resolveService(Intent intent, String resolvedType, int flags);


    List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags);


    List<ResolveInfo> queryIntentProviders(Intent intent, String resolvedType, int flags);


    List<ResolveInfo> queryBroadcastReceivers(Intent intent, String resolvedType, int flags);


	List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags);



    /**
     * Over the channel, odex travels as an int where only 1 means true, and the int result is
     * written back unchanged.
     */
    int installPlugin(String packageName, boolean odex, int mode);


    @Deprecated
    void uninstallPlugin(String packageName);


    List<String> getExistedPluginPackageNames();



    @Deprecated
    boolean isPluginSupported();


    int getPluginVersion(String packageName);



    boolean isPluginLoaded(String packageName);


    boolean isPluginEnabled(String packageName);


    /**
     * The remote dispatcher discards this boolean, so callers over the channel get only the
     * no-exception marker back.
     */
    boolean stopPlugin(String packageName);


    BaseAttribute getPluginAttribute(String className);


    List<BaseAttribute> getAllPluginBaseAttribute();


    @Deprecated
    void clearCache();



    @Deprecated
    String getKingPluginPackageName();

    String getPluginPackageName(String packageName);

    boolean isPluginUpdated(String packageName);

    int getPluginState(String packageName);
}
