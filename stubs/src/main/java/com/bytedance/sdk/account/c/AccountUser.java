// Stand-in for the account SDK's logged-in user holder (what e.a(Context) returns).
package com.bytedance.sdk.account.c;

import android.content.Context;

import org.json.JSONObject;

public class AccountUser {

    private final Context context;
    volatile String account;
    volatile long userId;
    volatile String screenName;
    volatile String avatarUrl;

    AccountUser(Context context) {
        this.context = context;
    }

    void load(String account, JSONObject user) {
        this.userId = user.optLong("id");
        this.screenName = user.optString("name", null);
        this.avatarUrl = user.optString("avatar", null);
        this.account = account;
    }

    void clear() {
        account = null;
        userId = 0;
        screenName = null;
        avatarUrl = null;
    }

    /** Logged in. */
    public boolean b() {
        return account != null;
    }

    public long getUserId() {
        return userId;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /** Saves the name and avatar. */
    public void a() {
        UserStore.save(context, this);
    }
}
