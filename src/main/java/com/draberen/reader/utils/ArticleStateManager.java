/*
 * Holds three process-wide in-memory sets of article ids: read, favorite and subscribed. The
 * favorite set can be filled from SublistDao's comma-joined local ids. The subscribed set is
 * replaced from ArticleHistoryDao on load, and each of its ids is announced on the default
 * EventBus as an ArticleIdHolder. Nothing in these sets is persisted by this class.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.sdk.account.c.e;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.database.ArticleHistoryDao;
import com.draberen.reader.database.SublistDao;
import com.draberen.reader.models.events.ArticleIdHolder;
import com.draberen.reader.models.events.ArticleListEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ArticleStateManager {
    private static final String TAG = "ab";

    public static Set<String> readIds = new HashSet<>();
    static public Set<String> favoriteIds = new HashSet<>();
    static public Set<String> subscribeIds = new HashSet<>();

    /**
     * Clears the center_preference file synchronously with commit; the in-memory sets are left
     * untouched.
     */
    public static void clearPrefs(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("center_preference",Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    public static void markRead(String id) {
        if(!readIds.contains(id))
            readIds.add(id);
    }

    public static boolean isRead(String id) {
        return readIds.contains(id);
    }

    public static void unmarkRead(String id) {
        if(readIds.contains(id))
            readIds.remove(id);
    }

    public static void clearRead() {
        readIds.clear();
    }

    public static void syncReadFromPrefs(Context context)
    {
        // The ids arrive comma-separated; for example "3,7" marks "3" and "7" as favorites.
        String idList = SublistDao.joinLocalIds(context);
        if(!TextUtils.isEmpty(idList)){
            String[] ids = idList.split(",");
            for(String id:ids){
                markFavorite(id);
                // When e.a(...).b() is false, each id also gets its own ArticleListEvent with "1"
                // as the second argument.
                if(!e.a(ReaderApplication.getContext()).b()){
                    EventBus.getDefault().post(new ArticleListEvent(id,"1",""));
                }
            }
        }
    }

    public static void markFavorite(String id) {
        if(!favoriteIds.contains(id))
            favoriteIds.add(id);
    }

    public static boolean isFavorite(String id) {
        return favoriteIds.contains(id);
    }

    public static void unmarkFavorite(String id) {
        if(favoriteIds.contains(id))
            favoriteIds.remove(id);
    }

    public static void loadSubscribed(Context context) {
        // Replaces the set object rather than its contents, so references taken earlier still
        // point at the old set. Each loaded id is then posted.
        subscribeIds = ArticleHistoryDao.getHistoryAids(context);
        postSubscribed();
    }

    public static void clearSubscribed() {
        subscribeIds.clear();
    }

    public static void addSubscribed(String id) {
        subscribeIds.add(id);
    }

    private static void postSubscribed()
    {
        postAllSubscribed(subscribeIds);
    }

    public static void postAllSubscribed(Set<String> subscribed)
    {
        // Posts one ArticleIdHolder per id in the set's iteration order, which a HashSet does not
        // define.
        Iterator<String> iter = subscribed.iterator();
        while(iter.hasNext())
        {
            String aid = iter.next();
            postSubscribe(aid);
        }
    }

    public static void postSubscribe(String aid)
    {
        EventBus.getDefault().post(new ArticleIdHolder(aid));
    }

    public static void removeSubscribed(String id) {
        if(subscribeIds.contains(id))
            subscribeIds.remove(id);
    }

    public static void refreshSubscribed()
    {
        // The copy is needed because the set is cleared before posting. Afterwards subscribeIds is
        // empty and the ids survive only in the posted events; nothing here re-adds them.
        Set<String> idsCopy = new HashSet<String>(subscribeIds.size());
        idsCopy.addAll(subscribeIds);
        clearSubscribed();
        postAllSubscribed(idsCopy);
    }

    public static boolean isSubscribed(String id) {
        return subscribeIds.contains(id);
    }
}
