/*
 * Starts an authorization request at the accounts app and gives callers a random string to send as
 * its state. The reply reaches the passed activity's onActivityResult under the given request
 * code. The client id sent is always this app's package name.
 */
package com.draberen.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Asks the system's accounts app (com.mitara.cloudsync) to authorize this app. The app answers
 * through onActivityResult: result code 300 with the state it was given, "access_token", "openid"
 * and "expires_in".
 */
public class OAuthClient {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context context;

    public OAuthClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * %016x on a long always yields 16 lowercase hex digits, since Java formats a negative long as
     * its unsigned 64-bit value; for example, -1 becomes ffffffffffffffff.
     */
    public static String getRandomString() {
        return String.format(Locale.US, "%016x", RANDOM.nextLong());
    }

    public void authorize(Activity activity, String state, int requestCode, String scope) {
        Intent intent = new Intent("com.mitara.cloudsync.action.OAUTH");
        intent.setPackage("com.mitara.cloudsync");
        intent.putExtra("client_id", context.getPackageName());
        intent.putExtra("state", state);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, requestCode);
    }
}
