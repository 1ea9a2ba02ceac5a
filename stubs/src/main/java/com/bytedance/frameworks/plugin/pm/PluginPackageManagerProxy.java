// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.pm.PluginPackageManagerProxy:
// the calling end of the plugin package manager channel. There is no plugin process here and no
// plugin is installed, so it answers every query with "none" (false, -1, null, empty) and refuses
// installs; it implements the whole PluginPackageManager interface because Java asks for it.
package com.bytedance.frameworks.plugin.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.bytedance.frameworks.plugin.core.RemoteChannel;
import com.bytedance.frameworks.plugin.dependency.BaseAttribute;

import java.util.Collections;
import java.util.List;

class PluginPackageManagerProxy implements PluginPackageManager {
    PluginPackageManagerProxy(RemoteChannel channel) {
    }

    public PackageInfo getPackageInfo(String packageName, int flags) { return null; }
    public List<String> getInstalledPackageNames() { return Collections.emptyList(); }
    public boolean isPluginInstalled(String packageName) { return false; }
    public ActivityInfo getActivityInfo(ComponentName component, int flags) { return null; }
    public ActivityInfo getReceiverInfo(ComponentName component, int flags) { return null; }
    public ProviderInfo getProviderInfoByComponent(ComponentName component, int flags) { return null; }
    public ProviderInfo getProviderInfo(String authority, int flags) { return null; }
    public ServiceInfo getServiceInfo(ComponentName component, int flags) { return null; }
    public int checkPackageUid(String packageName, int uid) { return -1; }
    public ApplicationInfo getApplicationInfo(String packageName, int flags) { return null; }
    public List<ProviderInfo> queryContentProviders(String processName, String uid, int flags) { return Collections.emptyList(); }
    public ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags) { return null; }
    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags) { return null; }
    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) { return Collections.emptyList(); }
    public List<ResolveInfo> queryIntentProviders(Intent intent, String resolvedType, int flags) { return Collections.emptyList(); }
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, String resolvedType, int flags) { return Collections.emptyList(); }
    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags) { return Collections.emptyList(); }
    public int installPlugin(String packageName, boolean odex, int mode) { return -1; }
    public void uninstallPlugin(String packageName) { }
    public List<String> getExistedPluginPackageNames() { return Collections.emptyList(); }
    public boolean isPluginSupported() { return false; }
    public int getPluginVersion(String packageName) { return -1; }
    public boolean isPluginLoaded(String packageName) { return false; }
    public boolean isPluginEnabled(String packageName) { return false; }
    public boolean stopPlugin(String packageName) { return false; }
    public BaseAttribute getPluginAttribute(String className) { return null; }
    public List<BaseAttribute> getAllPluginBaseAttribute() { return Collections.emptyList(); }
    public void clearCache() { }
    public String getKingPluginPackageName() { return null; }
    public String getPluginPackageName(String packageName) { return null; }
    public boolean isPluginUpdated(String packageName) { return false; }
    public int getPluginState(String packageName) { return 0; }
}
