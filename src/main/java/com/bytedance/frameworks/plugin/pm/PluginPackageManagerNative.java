/*
 * Serves the plugin package manager across processes: subclasses implement the
 * PluginPackageManager methods, and onTransact decodes each numbered call's arguments from a
 * Parcel, calls the matching method and writes its result into the reply. Callers obtain an
 * instance through getDefault, whose Singleton holder builds a proxy over a RemoteChannel
 * addressed by a content URI derived from the host app's package name unless providerUri was
 * already set. For every code, the order in which arguments are read here must match the order the
 * caller wrote them in, or values are decoded into the wrong parameters.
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
import android.os.Parcel;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.Courier;
import com.bytedance.frameworks.plugin.core.RemoteChannel;
import com.bytedance.frameworks.plugin.core.RemoteChannelFactory;
import com.bytedance.frameworks.plugin.dependency.BaseAttribute;
import com.bytedance.frameworks.plugin.util.Singleton;

import java.util.List;

public abstract class PluginPackageManagerNative extends Courier implements PluginPackageManager {
    /**
     * Read only in the holder's create(): a non-empty value is used as is, otherwise it is
     * overwritten with the derived URI, so setting it only has an effect before create() runs.
     */
    public static String providerUri;

    /**
     * A null channel yields null; each non-null channel gets a new proxy on every call, with no
     * caching here.
     */
    public static PluginPackageManager asInterface(RemoteChannel binder) {
        if (binder == null) {
            return null;
        }

        return new PluginPackageManagerProxy(binder);
    }

    /**
     * Builds the shared client-side manager; its channel points at the host app's own content
     * provider URI.
     */
    private static final Singleton<PluginPackageManager> defaultHolder = new Singleton<PluginPackageManager>() {

        @Override
        protected PluginPackageManager create() {
            if (TextUtils.isEmpty(providerUri)) {
                providerUri = String.format("content://%s.pm.PPMP/call", PluginApplication.getAppContext().getPackageName());
            }

            // If the factory returns a null channel, asInterface returns null, so create() itself
            // produces null.
            return asInterface(RemoteChannelFactory.create(providerUri));
        }
    };

    public static PluginPackageManager getDefault() {
        return defaultHolder.get();
    }

    // Dispatches an incoming call by its transaction code.
    @Override
    protected void onTransact(int code, Parcel data, Parcel reply) throws Exception {
        // Each handled code writes the no-exception marker before any payload, and object results
        // that are null, or lists that are null or empty, add nothing after it. An exception
        // thrown by the called method leaves this method before the marker is written. Unknown
        // codes fall through to default and write nothing at all.
        switch (code) {
            case 1: {
                // Arguments are read as package name, then flags.
                PackageInfo info = getPackageInfo(data.readString(), data.readInt());
                reply.writeNoException();
                if (info != null) {
                    reply.writeParcelable(info, 0);
                }
            }
            break;
            case 2: {
                boolean success = isPluginInstalled(data.readString());
                reply.writeNoException();
                reply.writeInt(success ? 1 : 0);
            }
            break;
            case 3: {
                // The null class loader makes Parcel use its default loader, which is enough for
                // framework types such as ComponentName and Intent.
                ActivityInfo info = getActivityInfo((ComponentName) data.readParcelable(null), data.readInt());
                reply.writeNoException();
                if (info != null) {
                    reply.writeParcelable(info, 0);
                }
            }
            break;
            case 4: {
                ActivityInfo info = getReceiverInfo((ComponentName) data.readParcelable(null), data.readInt());
                reply.writeNoException();
                if (info != null) {
                    reply.writeParcelable(info, 0);
                }
            }
            break;
            case 5: {
                ServiceInfo info = getServiceInfo((ComponentName) data.readParcelable(null), data.readInt());
                reply.writeNoException();
                if (info != null) {
                    reply.writeParcelable(info, 0);
                }
            }
            break;
            case 6: {
                ProviderInfo info = getProviderInfoByComponent((ComponentName) data.readParcelable(null), data.readInt());
                reply.writeNoException();
                if (info != null) {
                    reply.writeParcelable(info, 0);
                }
            }
            break;
            case 7: {
                // Intent resolution codes read the Intent, then resolvedType, then flags.
                ResolveInfo info = resolveActivity((Intent) data.readParcelable(null), data.readString(), data.readInt());
                reply.writeNoException();
                if (info != null) {
                    reply.writeParcelable(info, 0);
                }
            }
            break;
            case 8: {
                List<ResolveInfo> infos = queryIntentActivities((Intent) data.readParcelable(null), data.readString(), data.readInt());
                reply.writeNoException();
                // Copied into an array because writeParcelableArray takes an array; an empty list
                // and null both leave the reply with nothing after the marker.
                if (infos != null && !infos.isEmpty()) {
                    ResolveInfo[] resolveInfoArray = new ResolveInfo[infos.size()];
                    infos.toArray(resolveInfoArray);
                    reply.writeParcelableArray(resolveInfoArray, 0);
                }
            }
            break;
            case 9: {
                List<ResolveInfo> infos = queryIntentServices((Intent) data.readParcelable(null), data.readString(), data.readInt());
                reply.writeNoException();
                if (infos != null && !infos.isEmpty()) {
                    ResolveInfo[] resolveInfoArray = new ResolveInfo[infos.size()];
                    infos.toArray(resolveInfoArray);
                    reply.writeParcelableArray(resolveInfoArray, 0);
                }
            }
            break;
            case 10: {
                ResolveInfo info = resolveService((Intent) data.readParcelable(null), data.readString(), data.readInt());
                reply.writeNoException();
                if (info != null) {
                    reply.writeParcelable(info, 0);
                }
            }
            break;
            case 11: {
                List<ResolveInfo> infos = queryBroadcastReceivers((Intent) data.readParcelable(null), data.readString(), data.readInt());
                reply.writeNoException();
                if (infos != null && !infos.isEmpty()) {
                    ResolveInfo[] resolveInfoArray = new ResolveInfo[infos.size()];
                    infos.toArray(resolveInfoArray);
                    reply.writeParcelableArray(resolveInfoArray, 0);
                }
            }
            break;
            case 12: {
                List<ResolveInfo> infos = queryIntentProviders((Intent) data.readParcelable(null), data.readString(), data.readInt());
                reply.writeNoException();
                if (infos != null && !infos.isEmpty()) {
                    ResolveInfo[] resolveInfoArray = new ResolveInfo[infos.size()];
                    infos.toArray(resolveInfoArray);
                    reply.writeParcelableArray(resolveInfoArray, 0);
                }
            }
            break;
            case 13: {
                ProviderInfo info = getProviderInfo(data.readString(), data.readInt());
                reply.writeNoException();
                if (info != null) {
                    reply.writeParcelable(info, 0);
                }
            }
            break;
            case 14: {
                ApplicationInfo appInfo = getApplicationInfo(data.readString(), data.readInt());
                reply.writeNoException();
                if (appInfo != null) {
                    reply.writeParcelable(appInfo, 0);
                }
            }
            break;
            case 15: {
                // The first int is read as odex, where 1 means true and any other value false, and
                // the second int is mode; for example, ints 1 then 0 become odex = true, mode = 0.
                int result = installPlugin(data.readString(), data.readInt() == 1, data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
            }
            break;
            case 16: {
                int result = checkPackageUid(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
            }
            break;
            case 17: {
                boolean result = isPluginEnabled(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
            }
            break;
            case 18: {
                // Two strings, processName then uid, are read before flags.
                List<ProviderInfo> infos = queryContentProviders(data.readString(), data.readString(), data.readInt());
                reply.writeNoException();
                if (infos != null && !infos.isEmpty()) {
                    ProviderInfo[] infosArray = new ProviderInfo[infos.size()];
                    infos.toArray(infosArray);
                    reply.writeParcelableArray(infosArray, 0);
                }
            }
            break;
            case 19: {
                int i=getPluginVersion(data.readString());
                reply.writeNoException();
                reply.writeInt(i);
            }
            break;
            case 20: {
                List<String> stringList = getInstalledPackageNames();
                reply.writeNoException();
                // Written only when the list has at least one element, so an empty list is not
                // told apart from null.
                if(stringList != null && stringList.size() >0){
                    reply.writeStringList(stringList);
                }
            }
            break;
            case 21: {
                boolean success=isPluginLoaded(data.readString());
                reply.writeNoException();
                reply.writeInt(success?1:0);
            }
            break;

            case 22: {
                boolean success=isPluginSupported();
                reply.writeNoException();
                reply.writeInt(success?1:0);
            }
            break;
            case 23: {
                clearCache();
                reply.writeNoException();
            }
            break;
            case 24: {
                // The boolean from stopPlugin is dropped; only the marker is sent.
                stopPlugin(data.readString());
                reply.writeNoException();
            }
            break;
            case 25: {
                List<String> existedList = getExistedPluginPackageNames();
                reply.writeNoException();
                if (existedList != null && existedList.size() > 0 ) {
                    reply.writeStringList(existedList);
                }
            }
            break;
            case 26: {
                BaseAttribute attr = getPluginAttribute(data.readString());
                reply.writeNoException();
                if(attr!=null){
                    reply.writeParcelable(attr,0);
                }
            }break;
            case 27: {
                List<BaseAttribute> attrList = getAllPluginBaseAttribute();
                reply.writeNoException();
                if (attrList != null && !attrList.isEmpty()) {
                    BaseAttribute[] baseAttributesArray = new BaseAttribute[attrList.size()];
                    attrList.toArray(baseAttributesArray);
                    reply.writeParcelableArray(baseAttributesArray, 0);
                }
            }
            break;
            case 28: {
                uninstallPlugin(data.readString());
                reply.writeNoException();
            }
            break;
            case 29: {
                String packageName = getKingPluginPackageName();
                reply.writeNoException();
                // TextUtils.isEmpty treats null and "" alike, so neither writes a string.
                if(!TextUtils.isEmpty(packageName)){
                    reply.writeString(packageName);
                }
            }break;
            case 30: {
                String packageName = getPluginPackageName(data.readString());
                reply.writeNoException();
                if(!TextUtils.isEmpty(packageName)){
                    reply.writeString(packageName);
                }
            }break;
            case 31: {
                boolean success = isPluginUpdated(data.readString());
                reply.writeNoException();
                reply.writeInt(success?1:0);
            }
            break;
            case 32: {
                int state = getPluginState(data.readString());
                reply.writeNoException();
                reply.writeInt(state);
            }
            break;
            // Nothing is written for an unrecognized code, not even the no-exception marker.
            default:
                break;
        }
    }


}
