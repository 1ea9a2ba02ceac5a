/*
 * Maps a network failure to a negative error code. An optional handler from the AccountSdk config
 * is asked first, and any negative code it returns is used as is. Otherwise the exception type
 * picks the code, and IO or socket-timeout codes become -12 when the device has no usable network.
 */
package com.bytedance.sdk.account.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;

import com.bytedance.common.utility.g;
import com.bytedance.sdk.account.NetworkErrorHandler;
import com.ss.android.account.AccountSdk;

public final class NetErrorUtils {

    public static int getErrorCode(final Context context, final Throwable e) {
        NetworkErrorHandler errorHandler = AccountSdk.getConfig().getNetwork();
        if (errorHandler != null) {
            int code = errorHandler.handleError(context, e);
            // A zero or positive result from the handler means it did not decide, so the built-in
            // mapping applies.
            if (code < 0) {
                return code;
            }
        }
        int error;

        // 依次判断连接超时、socket 超时、socket 异常、证书校验错误和 IOException
        if (e instanceof ConnectTimeoutException) {
            error = -13;
        } else if (e instanceof SocketTimeoutException) {
            error = -14;
        } else if (e instanceof SocketException) {
            error = -15;
            g.a("NetUtils", "api socket exception: " + e);
        } else if (e instanceof SSLPeerUnverifiedException) { //证书校验错误
            error = -21;
            g.a("NetUtils", "api ssl exception: " + e);
        } else if (e instanceof IOException) {
            error = -15;
            g.a("NetUtils", "api io exception: " + e);
        } else {
            error = -18;
            g.d("NetUtils", "api exception: " + e);
        }
        // IO 错误或 socket 超时且当前无网络时返回无网络错误
        if (context != null && (error == -15 || error == -14)
                && !isNetworkAvailable(context)) {
            error = -12;
        }
        return error;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            // "connectivity" is the ConnectivityManager service name; any exception here, such as
            // a null context, is treated as no network.
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
            return activeInfo != null && activeInfo.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
