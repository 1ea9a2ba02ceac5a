// Stand-in for the account SDK's network interface, which the host supplies (AccountHostAdapter).
package com.bytedance.sdk.account;

import android.content.Context;

import com.ss.android.i;
import com.ss.android.j;

import java.util.List;
import java.util.Map;

public interface d_2 {
    /** GET. */
    j a(int serviceType, String url, List<i> headers) throws Exception;

    /** POST of form parameters. */
    j a(int serviceType, String url, Map<String, String> params, List<i> headers) throws Exception;

    /** Upload of a file. */
    j a(int serviceType, String url, Map<String, String> params, String mime, String fileName, List<i> headers) throws Exception;

    /** Error code for a failure. */
    int a(Context context, Throwable throwable);
}
