/*
 * Holds one process-wide account, loaded from the private "account_info" preferences on the first
 * getInstance call. The setters change memory only; callers fill in identity, credentials and
 * tokens, then call save to write all seven values together. clear resets the fields and wipes the
 * file. isLoggedIn never reads the stored fields, so the stored data and the login answer can
 * disagree.
 */
package com.draberen.account.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.c_2;
import com.bytedance.sdk.account.c.e;
import com.draberen.account.AccountSdk;

/**
 * The module's account: how it logged in (1 password, 2 OAuth, 3 the system's cloud account), the
 * name and encoded password, and the ticket or token, kept in preferences. Whether someone is
 * logged in is the sign-in SDK's answer, which the module's logins go through.
 */
public class AccountInfo {

    private static final String PREFS = "account_info";
    /**
     * The instance is created once; later calls return the same object without rereading the
     * preferences, so other writers to the file are not seen.
     */
    private static AccountInfo instance;

    private int accountType;
    private long userId;
    private String hash;
    private String userName;
    private String password;
    private String ticket;
    private String accessToken;

    /**
     * synchronized, so two threads cannot both create and load an instance. The defaults (type 0,
     * id 0, null strings) mean nothing was saved.
     */
    public static synchronized AccountInfo getInstance() {
        if (instance == null) {
            instance = new AccountInfo();
            SharedPreferences prefs = prefs();
            instance.accountType = prefs.getInt("type", 0);
            instance.userId = prefs.getLong("user_id", 0);
            instance.hash = prefs.getString("hash", null);
            instance.userName = prefs.getString("name", null);
            instance.password = prefs.getString("password", null);
            instance.ticket = prefs.getString("ticket", null);
            instance.accessToken = prefs.getString("token", null);
        }
        return instance;
    }

    /**
     * accountType, ticket and token play no part here, so a cleared instance still reports
     * whatever the SDK says.
     */
    public boolean isLoggedIn() {
        return e.a(AccountSdk.getApplication()).b();
    }

    public int getAccountType() {
        return accountType;
    }

    /**
     * This changes memory only; call save to keep the value.
     */
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassWord() {
        return password;
    }

    public String getTicket() {
        return ticket;
    }

    public void setIdentity(long userId, String hash) {
        this.userId = userId;
        this.hash = hash;
    }

    public void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /** Of the open id, refresh token and expiry the server sends nothing here, so they are not kept. */
    public void setTokens(String openId, String refreshToken, String ticket, String accessToken, String expiresIn) {
        // A null argument overwrites the stored ticket or token just like a real value.
        this.ticket = ticket;
        this.accessToken = accessToken;
    }

    public void save() {
        // apply writes in the background, so the in-memory fields hold the new values before the
        // file does.
        prefs().edit().putInt("type", accountType).putLong("user_id", userId).putString("hash", hash)
                .putString("name", userName).putString("password", password).putString("ticket", ticket)
                .putString("token", accessToken).apply();
    }

    /** Logs out of the sign-in SDK and forgets the account. */
    public void clear() {
        // The empty handler ignores the answer, so the fields below are cleared whatever the
        // logout returns.
        e.b(AccountSdk.getApplication()).a("user_logout", null, new a_2<c_2>() {
            @Override
            public void a(c_2 response) {
            }
        });
        accountType = 0;
        userId = 0;
        hash = null;
        userName = null;
        password = null;
        ticket = null;
        accessToken = null;
        // Clears every key in this preferences file, not only the seven that save writes.
        prefs().edit().clear().apply();
    }

    private static SharedPreferences prefs() {
        return AccountSdk.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
