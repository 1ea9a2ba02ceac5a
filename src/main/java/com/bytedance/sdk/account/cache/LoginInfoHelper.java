/*
 * Builds, saves, lists and updates stored login records. A caller first records a pending login
 * type and info with setPending, and buildLoginInfo then merges that pair with the logged-in user
 * into a LoginInfo and clears the pair, so each pair is used at most once. Storage work runs on
 * BackgroundTask's single worker thread, and results reach callbacks on the main thread as a code
 * and message, where 0 means success. The pending fields are shared static state, so calling
 * setPending twice before buildLoginInfo replaces the first pair.
 */
package com.bytedance.sdk.account.cache;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.g;
import com.bytedance.sdk.account.cache.callback.ActionCallback;
import com.bytedance.sdk.account.cache.callback.QueryCallback;
import com.bytedance.sdk.account.cache.callback.UpdateCallback;
import com.bytedance.sdk.account.country.LoginInfo;
import com.bytedance.sdk.account.cache.store.LoginInfoStore;
import com.bytedance.sdk.account.cache.store.StoreCallback;
import com.bytedance.sdk.account.cache.task.BackgroundTask;
import com.bytedance.sdk.account.manager.AccountManager;
import com.bytedance.sdk.account.user.UserInfo;
import com.ss.android.account.AccountSdk;
import com.ss.android.account.model.BindInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class LoginInfoHelper {
    /**
     * A null pending type makes buildLoginInfo build nothing and return null.
     */
    private static Integer pendingType;
    /**
     * buildLoginInfo may rewrite this identifier before storing it, for example to the full
     * matching platform key or to the user's email.
     */
    private static String pendingInfo;

    /**
     * Overwrites any earlier pending pair, which stays until the next buildLoginInfo call clears
     * it.
     */
    public static void setPending(Integer pendingType, String pendingInfo) {
        LoginInfoHelper.pendingType = pendingType;
        LoginInfoHelper.pendingInfo = pendingInfo;
    }

    /**
     * Returns null when nothing is pending or when building throws, and the pending pair is
     * cleared on both paths. The login time is the current time in milliseconds. User fields are
     * copied only when the user has raw data; otherwise the record carries just the type, the info
     * and the time.
     */
    public static LoginInfo buildLoginInfo(UserInfo userInfo) {
        LoginInfo info = null;
        try {
            if (pendingType != null) {
                LoginInfo.Builder builder = new LoginInfo.Builder();
                builder.setLoginTime(new Date().getTime());

                if (userInfo != null && userInfo.getRawData() != null) {
                    String nickName = userInfo.getRawData().optString("screen_name");
                    String avatar = userInfo.getRawData().optString("avatar_url");
                    builder.setUid(userInfo.getUserId());
                    builder.setSecUid(userInfo.getSecUid());
                    builder.setNickName(nickName);
                    builder.setAvatarUrl(avatar);

                    // For type 6, pendingInfo is matched as a substring of each bind-map platform
                    // key, and each match replaces pendingInfo with that key and copies its bind
                    // avatar and nickname. Later keys are tested against the value that was
                    // already replaced, and the last match wins. A null pendingInfo makes contains
                    // throw, and the catch turns that into a null result.
                    if (pendingType == 6) {
                        Map<String, BindInfo> bindInfoMap = userInfo.getBindMap();
                        if (bindInfoMap != null) {
                            //按平台名称模糊匹配绑定信息
                            for (String platform : bindInfoMap.keySet()) {
                                if (platform.contains(pendingInfo)) {
                                    pendingInfo = platform;
                                    BindInfo bindInfo = bindInfoMap.get(platform);
                                    if (bindInfo != null) {
                                        String bindName = bindInfo.nickname;
                                        builder.setBindAvatar(bindInfo.avatarUrl);
                                        builder.setBindNickName(bindName);
                                    }
                                }
                            }
                        }
                    } else if (pendingType == 1) {
                        // For type 1 the user's email is stored instead of the pending value,
                        // together with the country code.
                        pendingInfo = userInfo.email;
                        builder.setCountryCode(userInfo.getCountryCode());
                    } else if (pendingType == 2 || pendingType == 3) {
                        // Types 2 and 3 hold phone numbers. With country code 86, "+86123456789"
                        // becomes "123456789". A number whose prefix is a different code keeps
                        // that prefix.
                        int countryCode = userInfo.getCountryCode();
                        //当存储为手机号时候，需要剔除前缀的国家码
                        if (!TextUtils.isEmpty(pendingInfo) && pendingInfo.startsWith("+")) {
                            pendingInfo = pendingInfo.replace("+" + countryCode, "");
                        }
                        builder.setCountryCode(countryCode);
                    }
                }

                // Type and info are set even without user data, so the pending pair alone still
                // yields a record.
                builder.setType(pendingType).setInfo(pendingInfo);

                info = builder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These are cleared after an exception too, so a stale pair cannot carry over into the
        // next login.
        pendingType = null;
        pendingInfo = null;

        return info;
    }

    /**
     * Returns without calling back when saving is disabled or the type is 7. Otherwise, on the
     * worker thread, a null record reports -6. An existing record with the same type, info and uid
     * is updated, reporting -1 on failure. A new record is inserted, reporting -2 on failure.
     */
    public static void saveLoginInfo(final LoginInfo loginInfo, final ActionCallback callback) {
        if (!AccountSdk.getConfig().shouldSaveLoginInfo()) {
            //未开启存储时直接返回
            return;
        }
        //类型7的登录信息不存储
        if (loginInfo != null && loginInfo.getType() == 7) {
            return;
        }
        new BackgroundTask<Result>() {
            @Override
            protected Result compute() {
                if (loginInfo == null) {
                    return new Result(-6, "login info is empty");
                }
                final LoginInfoStore store = LoginInfoStore.getInstance();
                final Result result = new Result(0, null);
                final int type = loginInfo.getType();
                final String info = loginInfo.getInfo();
                final long uid = loginInfo.getUid();

                // The result returned after this call carries onExecute's outcome only if
                // store.execute runs onExecute before returning.
                store.execute(new StoreCallback() {
                    @Override
                    public void onExecute() {
                        // Excess rows are trimmed first. With 33 stored and a limit of 30, the
                        // three oldest rows are deleted and the count is then taken as 30.
                        int storedNumber = store.getCount();
                        int maxNumber = CacheConfig.getMaxCacheNumber();
                        if (storedNumber > maxNumber) {
                            int deleteNumber = storedNumber - maxNumber;
                            for (int i = 0; i < deleteNumber; i++) {
                                store.deleteOldest();
                            }
                            storedNumber = maxNumber;
                        }

                        // A matching record is rewritten in place, so it adds nothing to the
                        // count.
                        if (store.find(type, info, uid) != null) {
                            if (!store.update(loginInfo)) {
                                result.code = -1;
                                result.message = "fail to update data";
                            }
                        } else {
                            // At the limit, the oldest row is removed before the insert, so a
                            // limit of 30 still leaves 30 rows.
                            if (storedNumber == maxNumber) {//不存在该记录且已达到存储上限
                                store.deleteOldest();
                                if (!store.insert(loginInfo)) {
                                    result.code = -2;
                                    result.message = "fail to insert data";
                                }
                            } else {
                                if (!store.insert(loginInfo)) {
                                    result.code = -2;
                                    result.message = "fail to insert data";
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                return result;
            }

            @Override
            protected void onResult(Result result) {
                // Without a callback, the outcome, including any error, is dropped.
                if (callback == null) {
                    return;
                }
                if (result.code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(result.code, result.message);
                }
            }
        }.execute();
    }

    //查询所有的数据
    public static void queryAll(QueryCallback callback) {
        // Type 0 with null info is the filter passed to the store for the whole list.
        queryList(0, null, callback);
    }

    /**
     * Runs store.query on the worker thread. A null or empty list is reported as error -3, so
     * onSuccess only ever receives a non-empty list.
     */
    private static void queryList(final int type, final Object info, final QueryCallback callback) {
        new BackgroundTask<List<LoginInfo>>() {
            @Override
            protected List<LoginInfo> compute() {
                final LoginInfoStore store = LoginInfoStore.getInstance();
                return store.query(type, info);
            }

            @Override
            protected void onResult(List<LoginInfo> infos) {
                if (callback == null) {
                    return;
                }
                if (infos == null || infos.size() == 0) {
                    callback.onError(-3, "fail to query data list");
                } else {
                    callback.onSuccess(infos);
                }
            }
        }.execute();
    }

    /**
     * Updates the stored sec uid for uid on the worker thread. Only a successful update notifies
     * AccountManager, still on that thread, before the callback is told 0. A failed update reports
     * -1.
     */
    public static void updateSecUid(final Context context, final String uid, final String secUid, final UpdateCallback callback) {
        new BackgroundTask<Result>() {
            @Override
            protected Result compute() {
                Result res;
                boolean result = LoginInfoStore.getInstance().updateSecUid(uid, secUid);
                g.b("SaveService", "updateSecUid res = " + result);
                if (result) {
                    AccountManager.getInstance(context).onSecUidUpdated(uid);
                    res = new Result(0, null);
                } else {
                    res = new Result(-1, "fail to update data");
                }
                return res;
            }

            @Override
            protected void onResult(Result result) {
                if (callback == null) {
                    return;
                }
                if (result.code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(result.code, result.message);
                }
            }
        }.execute();
    }

    //后台任务的执行结果，code为0表示成功
    static class Result {
        /**
         * The fields are mutable so that the store callback in saveLoginInfo can set a failure
         * code after the Result is created.
         */
        public int code;
        public String message;

        Result(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
