/*
 * Static helpers: one joins patch entries into one string from their toString values, the other
 * reads a file's text.
 */
package com.bytedance.ies.patch.util;

import android.text.TextUtils;

import com.bytedance.common.utility.FileUtils;
import com.bytedance.ies.patch.model.PatchInfo;

import java.io.File;
import java.util.List;

public class PatchUtils {

    public static String join(List<PatchInfo> patchList, String split) {
        // A null or empty list, or an empty separator, gives the empty string rather than null.
        if (patchList == null || patchList.isEmpty() || TextUtils.isEmpty(split)) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (int index = 0, size = patchList.size(); index < size; index++) {
            if (patchList.get(index) == null) {
                continue;
            }

            if (index != 0) {
                result.append(split);
            }
            // For entries a and b with separator ",", this builds "a,b"; null entries add no text
            // of their own.
            result.append(patchList.get(index).toString());
        }
        return result.toString();
    }

    /**
     * Returns null for an empty path, a path that is missing or not a regular file, or empty
     * content. Otherwise it returns the whole content lower-cased.
     */
    public static String readFileContent(String file) {
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        File patchFile = new File(file);
        if (!patchFile.exists() || !patchFile.isFile()) {
            return null;
        }

        String content = FileUtils.readContent(patchFile);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return content.toLowerCase();
    }
}
