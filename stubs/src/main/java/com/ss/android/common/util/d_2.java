// Stand-in for the log SDK's URL helper: a() adds the common request parameters as name-value
// pairs.
package com.ss.android.common.util;

import com.ss.android.b.a.a.e;
import com.ss.android.common.applog.NetUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class d_2 {

    public static void a(List<e> params, boolean useUri) {
        Map<String, String> common = new LinkedHashMap<>();
        NetUtil.putCommonParams(common, useUri);
        for (Map.Entry<String, String> param : common.entrySet()) {
            params.add(new e(param.getKey(), param.getValue()));
        }
    }
}
