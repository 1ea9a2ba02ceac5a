/*
 * Persists a list of patch entries as one string in the private "ies_patch" preferences, along
 * with a version code. setUpdateVersionCode must be called first, or saving throws.
 */
package com.bytedance.ies.patch.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.ies.patch.model.PatchInfo;
import com.bytedance.ies.patch.util.PatchUtils;

import java.util.List;

public class PatchStore {

    /**
     * Static, so every caller shares it; it is written beside the patch data on each save.
     */
    private static String updateVersionCode;

    public static void setUpdateVersionCode(String versionCode) {
        PatchStore.updateVersionCode = versionCode;
    }

    public static void savePatchList(Context context, List<PatchInfo> list) {
        if (context == null) {
            throw new NullPointerException("Context could not be null");
        }
        if (TextUtils.isEmpty(updateVersionCode)) {
            throw new RuntimeException("UPDATE_VERSION_CODE could not be null");
        }
        SharedPreferences sp = context.getSharedPreferences("ies_patch", Context.MODE_PRIVATE);
        String data = PatchUtils.join(list, "");
        SharedPreferences.Editor editor = sp.edit();
        // A null join result is stored as the empty string, so the key never holds null.
        editor.putString("patch_key", data == null ? "" : data);
        editor.putString("patch_version_key", updateVersionCode);
        // commit writes synchronously, so both keys are stored before the method returns.
        editor.commit();
    }
}
