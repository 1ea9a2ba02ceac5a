/*
 * Copies the native libraries of a plugin APK into a target directory by reflectively calling the
 * hidden NativeLibraryHelper. Before Lollipop this is one static call. From API 21 on, it opens a
 * Handle on the APK, picks an ABI, records that ABI in PluginCoreRegistry and copies the
 * libraries. The result is the helper's integer status, 1 when there is nothing to copy, or -1
 * when any reflective step fails.
 */
package com.bytedance.frameworks.plugin.compat;

import android.annotation.TargetApi;
import android.os.Build;

import com.bytedance.frameworks.plugin.core.PluginCoreRegistry;
import com.bytedance.frameworks.plugin.reflect.MethodInvoker;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

public class NativeLibCopier {

    private static final Class getNativeLibraryHelperClass() throws ClassNotFoundException {
        return Class.forName("com.android.internal.content.NativeLibraryHelper");
    }

    private static final Class getNativeLibraryHandleClass() throws ClassNotFoundException {
        return Class.forName("com.android.internal.content.NativeLibraryHelper$Handle");
    }

    public static final int copyNativeLibs(File apk, File libDir, String pkgName) {
        // pkgName is used only on the API 21 path, where the chosen ABI is stored under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return copyNativeBinariesApi21(apk, libDir, pkgName);
        } else {
            return copyNativeBinariesLegacy(apk, libDir);
        }
    }

    private static int copyNativeBinariesLegacy(File apk, File libDir) {
        try {
            Object[] args = new Object[]{apk, libDir};
            // Returns the helper's status unboxed; any caught exception is printed and falls
            // through to -1.
            return (Integer) MethodInvoker.invokeStatic(getNativeLibraryHelperClass(), "copyNativeBinariesIfNeededLI", args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @TargetApi(21)
    private static int copyNativeBinariesApi21(File apk, File libDir, String pkgName) {
        Object handle = null;
        try {
            // Any failure leaves handle null, and the method then returns -1 with nothing to
            // close.
            handle = MethodInvoker.invokeStatic(getNativeLibraryHandleClass(), "create", new Object[]{apk});
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == handle) {
            return -1;
        }

        String[] abis = Build.SUPPORTED_ABIS;
        try {
            // On a 64-bit capable device whose APK contains RenderScript bitcode, the search is
            // limited to 32-bit ABIs. If this check throws, the full ABI list is kept.
            if (Build.SUPPORTED_64_BIT_ABIS.length > 0
                    && (Boolean) MethodInvoker.invokeStatic(getNativeLibraryHelperClass(), "hasRenderscriptBitcode", new Object[]{handle})) {
                abis = Build.SUPPORTED_32_BIT_ABIS;
            }
        } catch (Exception igore) {
            igore.printStackTrace();
        }

        int abi = -1;
        try {
            // findSupportedAbi returns an index into abis. For example, with abis
            // {"arm64-v8a","armeabi-v7a"} a result of 1 copies the armeabi-v7a libraries.
            abi = (Integer) MethodInvoker.invokeStatic(getNativeLibraryHelperClass(), "findSupportedAbi", new Object[]{handle, abis});
            if (abi >= 0) {
                Object[] args = new Object[]{handle, libDir, abis[abi]};
                // The ABI is recorded before copying, so it is stored even if the copy fails.
                PluginCoreRegistry.getInst().setPluginAbi(pkgName, abis[abi]);
                return (Integer) MethodInvoker.invokeStatic(getNativeLibraryHelperClass(), "copyNativeBinaries", args);
            } else if (abi == -114) {
                // -114: the package has no native libraries, nothing to copy
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs on every path once a handle exists, including the early returns above.
                MethodInvoker.invokeMethod(handle, "close");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any other negative code is reported as -1, so callers cannot tell the specific helper
        // error.
        return -1;
    }
}
