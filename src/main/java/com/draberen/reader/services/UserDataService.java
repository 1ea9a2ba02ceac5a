/*
 * Holds one process-wide instance, built lazily on the first getInstance. logout talks to the
 * account server through the network client, and getUserInfo returns what e.a gives for the stored
 * context.
 */
package com.draberen.reader.services;

import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.j;
import com.bytedance.sdk.account.c.AccountUser;
import com.bytedance.sdk.account.c.e;

import java.util.Collections;

import org.json.JSONObject;

/**
 * The user's session on the account server, and the user as the account SDK keeps it.
 */
public class UserDataService {
    private static UserDataService instance;
    private final Context context;

    private UserDataService(Context context) {
        // Uses the application context, so the static instance keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized UserDataService getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataService(context);
        }
        return instance;
    }

    /**
     * Ends the ticket's session on the account server. Blocks; false when the server can't be
     * reached or answers with a code other than 0.
     */
    public boolean logout(String ticket) {
        try {
            String json = j.getDefault().a("https://api-account.example/passport/user/logout/",
                    Collections.singletonList(new Pair<>("ticket", ticket)), null, null);
            // A reply without a "code" field reads as -1 and counts as failure; unparseable JSON
            // lands in the catch and also gives false.
            return new JSONObject(json).optInt("code", -1) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public AccountUser getUserInfo() {
        return e.a(context);
    }
}
