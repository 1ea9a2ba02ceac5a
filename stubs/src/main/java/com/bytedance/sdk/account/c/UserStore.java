// Stand-in for the account SDK's user storage (no account server exists here): every user, keyed by
// account (a phone number with its area code, e.g. "+86 13800000000"), and the logged-in one are kept
// in SharedPreferences. So are the account server's side: the access tokens the cloud-account app
// hands out, and the open sessions, each named by its ticket, the user's id. A login opens its
// user's session; only the server's logout route (FeedServer) ends it.
package com.bytedance.sdk.account.c;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserStore {

    private static final String PREFS = "account_stand_in";

    private static Context appContext;
    private static AccountUser current;

    private UserStore() {
    }

    /**
     * An account with a password, as if registered elsewhere (the host's part), or the logged-in
     * user's new password (AccountApi.c). An existing account keeps its data and gets the password.
     */
    public static synchronized void addUser(Context context, String account, String password) {
        JSONObject users = users(context);
        try {
            JSONObject user = users.optJSONObject(account);
            if (user == null) {
                user = newUser(context, account);
                users.put(account, user);
            }
            user.put("password", password);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs(context).edit().putString("users", users.toString()).apply();
    }

    /** An access token for account, as if the cloud-account app had handed it out (the host's part). */
    public static synchronized void addToken(Context context, String account, String token) {
        prefs(context).edit().putString("token:" + token, account).apply();
    }

    static synchronized String accountForToken(Context context, String token) {
        return prefs(context).getString("token:" + token, null);
    }

    /** The logged-in user's id, 0 when nobody is; for the server's routes, which have no context. */
    public static synchronized long loggedInUserId() {
        return current == null ? 0 : current.getUserId();
    }

    /** Ends the session the ticket names; false when none is open under it. */
    public static synchronized boolean endSession(String ticket) {
        if (appContext == null || !prefs(appContext).getBoolean("session:" + ticket, false)) {
            return false;
        }
        prefs(appContext).edit().remove("session:" + ticket).apply();
        return true;
    }

    /** The logged-in user's holder, shared by every caller of one application. */
    static synchronized AccountUser current(Context context) {
        Context app = context.getApplicationContext();
        if (current == null || appContext != app) {
            appContext = app;
            current = new AccountUser(app);
            String account = prefs(app).getString("current", null);
            JSONObject user = account == null ? null : users(app).optJSONObject(account);
            if (user != null) {
                current.load(account, user);
            }
        }
        return current;
    }

    static synchronized void putCode(Context context, String account, String code) {
        prefs(context).edit().putString("code:" + account, code).apply();
    }

    /** True when code is the one last sent to account; a matched code is used up. */
    static synchronized boolean takeCode(Context context, String account, String code) {
        String sent = prefs(context).getString("code:" + account, null);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        prefs(context).edit().remove("code:" + account).apply();
        return true;
    }

    static synchronized boolean checkPassword(Context context, String account, String password) {
        JSONObject user = users(context).optJSONObject(account);
        return user != null && password != null && password.equals(user.optString("password", null));
    }

    /** Logs account in, creating the user when new; returns true for a new user. */
    static synchronized boolean login(Context context, String account) {
        JSONObject users = users(context);
        JSONObject user = users.optJSONObject(account);
        boolean isNew = user == null;
        if (isNew) {
            user = newUser(context, account);
            try {
                users.put(account, user);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        prefs(context).edit().putString("users", users.toString()).putString("current", account)
                .putBoolean("session:" + user.optLong("id"), true).apply();
        current(context).load(account, user);
        return isNew;
    }

    static synchronized void logout(Context context) {
        prefs(context).edit().remove("current").apply();
        current(context).clear();
    }

    /** Writes the holder's name and avatar to its user's record. */
    static synchronized void save(Context context, AccountUser holder) {
        if (holder.account == null) {
            return;
        }
        JSONObject users = users(context);
        JSONObject user = users.optJSONObject(holder.account);
        if (user == null) {
            return;
        }
        try {
            user.put("name", holder.screenName);
            user.put("avatar", holder.avatarUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs(context).edit().putString("users", users.toString()).apply();
    }

    private static JSONObject newUser(Context context, String account) {
        long id = prefs(context).getLong("next_id", 1);
        prefs(context).edit().putLong("next_id", id + 1).apply();
        JSONObject user = new JSONObject();
        try {
            user.put("id", id);
            String digits = account.replaceAll("\\D", "");
            user.put("name", "User " + digits.substring(Math.max(0, digits.length() - 4)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return user;
    }

    private static JSONObject users(Context context) {
        try {
            return new JSONObject(prefs(context).getString("users", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
