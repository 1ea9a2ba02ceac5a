/*
 * Wraps feed-server endpoints as static methods that build a query URL from their arguments and
 * hand it, with the shared header map, to j.getDefault().a, returning the resulting string. Every
 * call catches any Exception, prints its stack trace and returns null, so null is the only failure
 * signal callers get, and shareArticle discards even that. The header map, filled once when the
 * class loads, is the only shared state. Calls need no particular order, but a few endpoints take
 * a sign and time that the caller must supply.
 */
package com.draberen.reader.api;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.j;
import com.ss.android.common.applog.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lightweight API for simple API calls.
 */
public class ReaderApi2 {
    /**
     * Passed with every request of this class; it is written only in the static initializer and
     * only read afterwards. Its initial capacity of 1 is below its two entries, so the map grows
     * on the second put.
     */
    private static HashMap<String, String> headers = new HashMap<>(1);

    static {
        // The server device id is read once, at class initialization, and nothing here updates it,
        // so whatever AppLog returned then is what every later request sends.
        headers.put("DID", AppLog.getServerDeviceId());
        headers.put("smartisan-account-type", "passport");
    }

    /**
     * For siteId "12", offset 20 and pageSize 10 the query ends site_id=12&offset=20&page_size=10.
     */
    public static String getArticleList(String siteId, int offset, int pageSize) {
        String url = "https://feed.example/index.php?r=article/getList&site_id=" + siteId + "&offset=" + offset + "&page_size=" +
                pageSize;

        try {
            // Any Exception from the call is caught below, printed and turned into a null return
            // by falling through; the other endpoint methods follow the same pattern.
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * artId is concatenated without a null check, so a null id becomes the literal text "null" in
     * the URL.
     */
    public static String getArticleInfo(String artId) {
        String url = "https://feed.example/index.php?r=article/getInfoById&art_id=" + artId;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * vcode and sortId are ints, so they always appear as decimal digits; video=1 is fixed for
     * this call.
     */
    public static String getVideoCollectList(int vcode, int offset, int pageSize, int sortId) {
        String url = "https://feed.example/index.php?r=myCollect/CollectList&video=1&vcode=" + vcode + "&offset=" + offset + "&page_size="
                + pageSize + "&sort_id=" + sortId;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * collectArticle and cancelCollect take one article id; batchCollect takes several in one
     * string. No collected state is kept locally.
     */
    public static String collectArticle(String artId) {
        String url = "https://feed.example/index.php?r=myCollect/collect&art_id=" + artId;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String cancelCollect(String artId) {
        String url = "https://feed.example/index.php?r=myCollect/concelCollect&art_id=" + artId;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getExtraInfo(String artId, String siteId) {
        String url = "https://feed.example/index.php?r=article/getExtraInfo&art_id=" + artId + "&site_id=" + siteId;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * name is appended as given, with no escaping here, so callers must pass text already fit for
     * a query string; spaces, & or = would alter the query.
     */
    public static String searchSites(String name, int offset, int pageSize) {
        String url = "https://feed.example/index.php?r=site/search&name=" + name + "&offset=" + offset + "&page_size=" + pageSize;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * sign and time are passed through unchanged from the caller; source and vcode are fixed in
     * the URL, unlike methods that take vcode as an argument.
     */
    public static String searchArticles(String site, String time, String sign, int articlePage) {
        String url = "https://feed.example/index.php?r=search/v1&site=" + site + "&article=" + site + "&time=" + time + "&sign=" + sign
                + "&article_page=" + articlePage + "&source=1005&vcode=1500";

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same site/search endpoint as searchSites, but filters by cate_id instead of name;
     * isNew is a string and is sent exactly as given.
     */
    public static String getCategorySites(String cateId, int offset, int pageSize, String isNew) {
        String url = "https://feed.example/index.php?r=site/search&cate_id=" + cateId + "&offset=" + offset + "&page_size=" + pageSize
                + "&is_new=" + isNew;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSiteInfo(String siteId) {
        String url = "https://feed.example/index.php?r=site/GetInfoById&site_id=" + siteId;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSubscriptionList(int offset, int pageSize, String sortId) {
        String url = "https://feed.example/index.php?r=mySub/subList&sort_id=" + sortId + "&offset=" + offset + "&page_size=" + pageSize;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * subscribe and cancelSubscription take a single site id; batchSubscribe accepts several in
     * one string.
     */
    public static String cancelSubscription(String siteId) {
        String url = "https://feed.example/index.php?r=mySub/cancelSub&site_id=" + siteId;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String subscribe(String siteId) {
        String url = "https://feed.example/index.php?r=mySub/sub&site_id=" + siteId;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getNewCenterShow(int vcode) {
        String url = "https://feed.example/index.php?r=myCenter/newShow&video=1&vcode=" + vcode;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds a site_ids filter to the getNewCenterShow query; unlike getCategoryList, an empty
     * siteIds is still sent, as site_ids= with no value.
     */
    public static String getNewCenterShowBySites(int vcode, String siteIds) {
        String url = "https://feed.example/index.php?r=myCenter/newShow&video=1&vcode=" + vcode + "&site_ids=" + siteIds;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pages by offset; getUserLineByArticle sends art_id in place of offset.
     */
    public static String getUserLine(int offset, int pageSize, String isNew) {
        String url = "https://feed.example/index.php?r=userLine/show&is_new=" + isNew + "&offset=" + offset + "&page_size=" + pageSize;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getUserLineByArticle(String artId, int pageSize, String isNew) {
        String url = "https://feed.example/index.php?r=userLine/show&is_new=" + isNew + "&art_id=" + artId + "&page_size=" + pageSize;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the getUserLine pattern against line/show rather than userLine/show;
     * getLineByArticle likewise sends art_id instead of offset.
     */
    public static String getLine(int offset, int pageSize, String isNew) {
        String url = "https://feed.example/index.php?r=line/show&is_new=" + isNew + "&offset=" + offset + "&page_size=" + pageSize;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getLineByArticle(String artId, int pageSize, String isNew) {
        String url = "https://feed.example/index.php?r=line/show&is_new=" + isNew + "&art_id=" + artId + "&page_size=" + pageSize;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getRecommendList(int offset, int pageSize) {
        String url = "https://feed.example/index.php?r=myCenter/recommendList&offset=" + offset + "&page_size=" + pageSize;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes no arguments, so the URL is a constant passed straight to the call.
     */
    public static String getMyCollectCount() {

        try {
            return j.getDefault().a("https://feed.example/index.php?r=myCollect/myCount", headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String addReadRecord(String artId) {
        String url = "https://feed.example/index.php?r=article/addRead&art_id=" + artId;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so cate_ids is then omitted: vcode 3 with
     * cateIds "4,5" ends vcode=3&cate_ids=4,5, while vcode 3 with null ends vcode=3.
     */
    public static String getCategoryList(int vcode, String cateIds) {
        String url = "https://feed.example/index.php?r=find/GetCateList&video=1&vcode=" + vcode + (TextUtils.isEmpty(cateIds) ? "" : ("&cate_ids=" +
                cateIds));

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every argument is always appended, even when empty; an empty artId gives art_id= with no
     * value.
     */
    public static String getArticleListByCategory(int vcode, String cateId, String artId, int pageSize, int offset, String isNew) {
        String url = "https://feed.example/index.php?r=find/GetArticleList&video=1&vcode=" + vcode + "&cate_id=" + cateId + "&art_id=" +
                artId + "&page_size=" + pageSize + "&offset=" + offset + "&is_new=" + isNew;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * cateId sits in the URL path rather than the query, so it must not contain a slash or query
     * characters; the long time becomes the t parameter beside sign.
     */
    public static String getArticleListV1(int vcode, String cateId, String artId, int pageSize, int offset, String isNew, String sign, long time) {
        String url = "https://feed.example/v1/article/" + cateId + "/list?video=1&vcode=" + vcode + "&art_id=" + artId + "&page_size=" + pageSize
                + "&offset=" + offset + "&channel_id=4001&is_new=" + isNew + "&sign=" + sign
                + "&t=" + time;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getInterestList(int vcode) {
        String url = "https://feed.example/index.php?r=find/getInterestList&video=1&vcode=" + vcode;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getVisitorList(int offset, int pageSize, String siteIds, String isNew) {
        String url = "https://feed.example/index.php?r=visitor/getList&site_ids=" + siteIds + "&offset=" + offset + "&page_size=" +
                pageSize + "&is_new=" + isNew;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String batchSubscribe(String siteIds) {
        String url = "https://feed.example/index.php?r=mySub/batchSub&site_ids=" + siteIds;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String batchCollect(String artIds) {
        String url = "https://feed.example/index.php?r=myCollect/batchCollect&art_ids=" + artIds;

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * articleId is an int here, whereas the other methods take article ids as strings.
     */
    public static String getRecommendArticles(int articleId, String sign, String time) {
        String url = "https://feed.example/index.php?r=recommend/list&article_id=" + articleId + "&sign=" + sign + "&time=" + time +
                "&source=1005&vcode=1500";

        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String pushToReader(String cateId, String tid, String sign, long time) {
        String url = "https://feed.example/v1/reader/push?cate_id=" + cateId + "&tid=" + tid + "&sign=" + sign + "&channel_id=4001";
        // Unlike the other calls, t is not in the URL string; it goes in a separate list of
        // name-value pairs handed to the four-argument overload of a.
        List<Pair<String, String>> queryStr = new ArrayList<Pair<String, String>>();
        queryStr.add(new Pair<String, String>("t", String.valueOf(time)));

        try {
            return j.getDefault().a(url, queryStr, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMovieToken(long time, String vid, String sign) {
        String url = "https://feed.example/v1/reader/movieToken?channel_id=4001&t=" + time + "&vid=" + vid + "&sign=" + sign;
        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Returns nothing: the call's result is ignored and any exception is only printed.
     */
    public static void shareArticle(long time, String artId, String sign) {
        String url = "https://feed.example/v1/reader/share?id=" + artId + "&sign=" + sign + "&channel_id=4001&t=" + time;
        try {
            j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The user's messages: stage 0 the unread ones, 1 those read. */
    public static String getMessageList(int pageSize, int offset, int stage) {
        return get("https://feed.example/index.php?r=comment/messageList&page_size=" + pageSize + "&offset=" + offset + "&stage=" + stage);
    }

    public static String getMyCommentList(int pageSize, int offset) {
        return get("https://feed.example/index.php?r=comment/myList&page_size=" + pageSize + "&offset=" + offset);
    }

    /** ids: one id, or several joined by commas. */
    public static String deleteComments(String ids) {
        // For ids "7,9" the query ends ids=7,9.
        return get("https://feed.example/index.php?r=comment/delete&ids=" + ids);
    }

    /**
     * Backs the three comment methods above with the same catch-print-return-null handling used
     * inline elsewhere in the class.
     */
    private static String get(String url) {
        try {
            return j.getDefault().a(url, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
