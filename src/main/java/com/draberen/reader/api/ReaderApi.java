/*
 * Wraps the ReaderApi2 request calls, which return raw JSON strings, and turns each reply into a
 * typed response model with one shared Jackson mapper. initMapper must set that mapper up before
 * any request method runs. Most methods follow one pattern: start with an empty response object,
 * fetch JSON, parse it, and on an exception print it and store a code from ErrorCodeMapper instead
 * of throwing. Several also try to read a failed reply as a SimpleResponse through
 * parseSimpleResponse, whose checkSimpleResponse step posts a MessageHolder on EventBus for code
 * 101. Some requests are signed by signParams over sorted parameters plus a seconds timestamp, and
 * a few methods return bare values or booleans that fold every failure into one result.
 */
package com.draberen.reader.api;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.database.SublistDao;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.WebsiteListResponse;
import com.draberen.reader.models.events.MessageHolder;
import com.draberen.reader.models.response.ArticleExtraInfo;
import com.draberen.reader.models.response.ArticleExtraInfoResponse;
import com.draberen.reader.models.response.ArticleListResponse;
import com.draberen.reader.models.response.ArticlePageDataResponse;
import com.draberen.reader.models.response.ArticleResponse;
import com.draberen.reader.models.response.CateSiteResponse;
import com.draberen.reader.models.response.CategoryListResponse;
import com.draberen.reader.models.response.CommentListResponse;
import com.draberen.reader.models.response.DataResponse;
import com.draberen.reader.models.response.IntegerResponse;
import com.draberen.reader.models.response.IntegerValueResponse;
import com.draberen.reader.models.response.ModelListResponse;
import com.draberen.reader.models.response.ReaderResponse;
import com.draberen.reader.models.response.SimpleResponse;
import com.draberen.reader.models.response.SingleModelResponse;
import com.draberen.reader.models.response.VideoItem;
import com.draberen.reader.models.response.WebsiteDataResponse;
import com.draberen.reader.models.response.WebsitePageDataResponse;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.ErrorCodeMapper;
import com.draberen.reader.utils.Logger;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton)
public class ReaderApi {

    /**
     * Returns the shared ReaderApiSingleton; its first call also runs initMapper, so the mapper is
     * ready before any request method is used.
     */
    public static ReaderApi getInstance(Context context) {
        return ReaderApiSingleton.getInstance(context);
    }

    /**
     * Must run before any method below, since each one parses with mapper and would fail on a null
     * mapper. Unknown JSON fields are ignored, and an empty array where an object is expected,
     * such as "data":[], parses as null instead of failing.
     */
    @AfterInject
    void initMapper() {
        mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true);
    }

    /**
     * Shared by every method and only read after initMapper; nothing here changes its
     * configuration afterwards.
     */
    ObjectMapper mapper;

    /**
     * Returns true only for a non-null successful reply. Along the way it logs the code and, for
     * code 101, posts the server's error message on the default EventBus; other failure codes just
     * return false without an event.
     */
    private boolean checkSimpleResponse(SimpleResponse response) {
        if (response == null) {
            return false;
        } else {
            Logger.debugWithTag("hrRestBean", "code=" + response.getCode());
        }
        if (response.isSuccess()) {
            return true;
        }

        if (101 == response.getCode()) { // 错误码101时通知错误信息
            EventBus.getDefault().post(new MessageHolder(response.getErrMessage()));
        }
        return false;
    }


    /**
     * 获取个人主页(行)
     *
     * @param isNewCenter
     * @param channelId
     * @param offset
     * @param pageSize
     */
    public ArticlePageDataResponse getFeed(boolean isNewCenter, String channelId, int offset, int pageSize) {
        ArticlePageDataResponse result = new ArticlePageDataResponse();
        // Starts empty, not null: if the request itself throws, parseSimpleResponse sees an empty
        // string and returns null, which sends the error path to ErrorCodeMapper.
        String json = "";
        try {
            // With isNewCenter, a non-empty channelId selects the per-article user line and
            // otherwise the paged user line. Without it, the local subscription ids decide: none
            // gives a built-in empty page with no request, the single id "1" uses the general
            // line, and any other id list goes to the visitor list. The by-article branches pass
            // pageSize but not offset.
            if (isNewCenter) {
                if (!TextUtils.isEmpty(channelId)) {
                    json = ReaderApi2.getUserLineByArticle(channelId, pageSize, "1");
                } else {
                    json = ReaderApi2.getUserLine(offset, pageSize, "1");
                }
            } else {
                String ids = SublistDao.joinLocalIds(ReaderApplication_.getInstance());
                if (TextUtils.isEmpty(ids)) {
                    // Canned empty page used when nothing is subscribed locally; it must stay
                    // parseable as ArticlePageDataResponse, and the same text is repeated in the
                    // error path below.
                    json = "{\"code\":0,\"data\":{\"count\":0,\"page_count\":0,\"list\":[]},\"errInfo\":[]}";
                } else if ("1".equals(ids)) {
                    if (!TextUtils.isEmpty(channelId)) {
                        json = ReaderApi2.getLineByArticle(channelId, pageSize, "1");
                    } else {
                        json = ReaderApi2.getLine(offset, pageSize, "1");
                    }
                } else {
                    json = ReaderApi2.getVisitorList(offset, pageSize, ids, "1");
                }
            }
            result = mapper.readValue(json, ArticlePageDataResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            SimpleResponse simpleResponse = parseSimpleResponse(json);
            // json为空或解析出错是返回simpleResponse为null，还是提供原始错误码
            if (simpleResponse == null) {
                // Example: isNewCenter true, mapped code -3 and hasSublist false gives the canned
                // empty page with code 0. The same -3 with a subscription present, or with
                // isNewCenter false, keeps -3 on result.
                int errcode = ErrorCodeMapper.getErrorCode(e);
                if (isNewCenter && errcode == -3
                        && !SublistDao.hasSublist(ReaderApplication_.getInstance())) {
                    // 本地无订阅时按空列表处理
                    try {
                        result = mapper.readValue("{\"code\":0,\"data\":{\"count\":0,\"page_count\":0,\"list\":[]},\"errInfo\":[]}",
                                ArticlePageDataResponse.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    result.setCode(errcode);
                }
            } else {
                // Whenever the failed reply still parses as a SimpleResponse, the server's own
                // code and message are used instead of the client-side mapped code.
                result.setSimpleResponse(simpleResponse);
            }
        }

        return result;
    }


    /**
     * 获取频道列表
     *
     * @param page
     */
    public IntegerValueResponse getChannelList(String page) {
        // Calls ReaderApi2.collectArticle with page and parses an IntegerValueResponse;
        // checkSimpleResponse runs for its logging and code-101 event, and the response is
        // returned whether or not it reports success.
        IntegerValueResponse response = new IntegerValueResponse();
        // Stays null if collectArticle throws; parseSimpleResponse treats null like an empty
        // string and returns null, so the mapped exception code is stored.
        String json = null;
        try {
            json = ReaderApi2.collectArticle(page);
            response = mapper.readValue(json, IntegerValueResponse.class);
            checkSimpleResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            SimpleResponse simpleResponse = parseSimpleResponse(json);
            if (simpleResponse == null) {
                response.setCode(ErrorCodeMapper.getErrorCode(e));
            } else {
                response.setSimpleResponse(simpleResponse);
            }
        }

        return response;
    }

    /**
     * 删除收藏只包含成功和失败
     *
     * @param ids
     */
    public boolean checkSuccess(String ids) {
        // Sends the ids to ReaderApi2.cancelCollect. False covers both an unsuccessful reply and
        // any exception, so callers cannot tell a network failure from a refusal.
        try {
            String json = ReaderApi2.cancelCollect(ids);
            ReaderResponse response = mapper.readValue(json, ReaderResponse.class);
            if (response.isSuccess()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取已收藏的文章信息
     *
     * @param offset
     * @param pageSize
     */
    public ArticlePageDataResponse getArticles(int offset, int pageSize, int imgMode) {
        ArticlePageDataResponse result = new ArticlePageDataResponse();
        String json = null;
        try {
            // Sends the installed app's version code along with offset, pageSize and imgMode.
            json = ReaderApi2.getVideoCollectList(
                    CommonUtils.getAppVersionCode(ReaderApplication.getContext()
                            .getPackageName()), offset, pageSize, imgMode);
            result = mapper.readValue(json, ArticlePageDataResponse.class);
            checkSimpleResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
            SimpleResponse simpleResponse = parseSimpleResponse(json);
            if (simpleResponse == null) {
                result.setCode(ErrorCodeMapper.getErrorCode(e));
            } else {
                result.setSimpleResponse(simpleResponse);
            }
        }

        return result;
    }

    /**
     * 根据id获取额外信息
     *
     * @param id
     * @param article
     */
    public ArticleExtraInfo getArticleExtraInfo(String id, String article) {
        // Null when the request or parsing fails or the reply does not report success; only the
        // data of a successful reply is returned.
        ArticleExtraInfo result = null;
        try {
            String json = ReaderApi2.getExtraInfo(id, article);
            ArticleExtraInfoResponse response = mapper.readValue(json, ArticleExtraInfoResponse.class);
            if (response != null && response.isSuccess()) {
                result = response.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 评论列表
     *
     * @param aid
     * @param offset
     * @param pageSize
     */
    public ArticlePageDataResponse getCommentList(String aid, int offset, int pageSize) {
        ArticlePageDataResponse result = new ArticlePageDataResponse();
        // Unlike getFeed, a failed reply is not re-read as a SimpleResponse, so only the code
        // mapped from the exception is kept.
        try {
            String json = ReaderApi2.getArticleList(aid, offset, pageSize);
            result = mapper.readValue(json, ArticlePageDataResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(ErrorCodeMapper.getErrorCode(e));
        }

        return result;
    }

    /**
     * 同类推荐
     *
     * @param cateId   推荐分类的id
     * @param offset   偏移量
     * @param pageSize
     */
    public WebsitePageDataResponse getRecommendList(String cateId, int offset, int pageSize) {
        WebsitePageDataResponse response = new WebsitePageDataResponse();
        try {
            String json = ReaderApi2.getCategorySites(cateId, offset, pageSize, "1");
            response = mapper.readValue(json, WebsitePageDataResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(ErrorCodeMapper.getErrorCode(e));
        }

        return response;
    }

    /**
     * 获取信息源信息
     *
     * @param id
     */
    public Website getWebsite(String id) {
        // Stays null unless the reply parses, reports success and carries non-null data.
        Website result = null;
        try {
            String json = ReaderApi2.getSiteInfo(id);
            WebsiteDataResponse response = mapper.readValue(json, WebsiteDataResponse.class);
            if (response.isSuccess()) {
                if (response.getData() != null) {
                    result = response.getData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据类目获取订阅列表
     */
    public WebsitePageDataResponse getArticlesByCate(int offset, int pageSize,
                                                     String categoryId) {
        WebsitePageDataResponse response = new WebsitePageDataResponse();
        String json = null;
        try {
            json = ReaderApi2.getSubscriptionList(offset, pageSize, categoryId);
            response = mapper.readValue(json, WebsitePageDataResponse.class);
            // Same error handling as getChannelList: the server's code is kept when a failed reply
            // still parses as a SimpleResponse, otherwise the mapped exception code is stored.
            checkSimpleResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            SimpleResponse simpleResponse = parseSimpleResponse(json);
            if (simpleResponse == null) {
                response.setCode(ErrorCodeMapper.getErrorCode(e));
            } else {
                response.setSimpleResponse(simpleResponse);
            }
        }
        return response;
    }

    /**
     * @param articleId
     */

    public DataResponse<Integer> getLikeCount(String articleId) {
        // Uses ReaderApi2.cancelSubscription with articleId and parses with the raw DataResponse
        // class, so Jackson is not given the Integer type argument and the data value is not
        // checked to be an Integer while parsing.
        DataResponse<Integer> response = new DataResponse<>();
        try {
            String json = ReaderApi2.cancelSubscription(articleId);
            response = mapper.readValue(json, DataResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(ErrorCodeMapper.getErrorCode(e));
        }
        return response;
    }

    /**
     * 获取已关注人数
     *
     * @param siteId
     */

    public DataResponse<Integer> getFollowCount(String siteId) {
        // Same raw-type parsing as getLikeCount, here for the reply of ReaderApi2.subscribe with
        // siteId.
        DataResponse<Integer> response = new DataResponse<>();
        try {
            String json = ReaderApi2.subscribe(siteId);
            response = mapper.readValue(json, DataResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(ErrorCodeMapper.getErrorCode(e));
        }
        return response;
    }

    public int getIntData(String articleId) {
        // -1 means the request failed, the reply did not parse or it reported no success; callers
        // should test for it before using the value as a count.
        int count = -1;
        try {
            String json = ReaderApi2.addReadRecord(articleId);
            IntegerResponse response = mapper.readValue(json, IntegerResponse.class);
            if (response.isSuccess()) {
                count = response.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 空字符串时直接返回空列表
     *
     * @param articleId
     */
    public ModelListResponse getCategoryList(String articleId) {
        ModelListResponse result = new ModelListResponse();
        // Only an empty, non-null id takes this shortcut, returning code 0 and the shared
        // immutable empty list, which callers must not add to; a null id still goes to the
        // request.
        if (articleId != null && TextUtils.isEmpty(articleId)) {
            result.setCode(0);
            result.setData(Collections.EMPTY_LIST);
            return result;
        }

        // Outside the try, so an exception from the request reaches the caller; a parse failure is
        // only printed and leaves result blank, with no error code assigned here.
        String json = ReaderApi2.getCategoryList(CommonUtils.getAppVersionCode(ReaderApplication
                .getContext().getPackageName()), articleId);
        try {
            result = mapper.readValue(json, ModelListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public ArticlePageDataResponse getArticlesWithChannel(boolean isFirstPage,
                                                          String id, String category, int offset, int count) {
        ArticlePageDataResponse result = new ArticlePageDataResponse();
        try {
            String json;
            int code = CommonUtils.getAppVersionCode(ReaderApplication.getContext().getPackageName());
            // The last argument is "1" only for a later page of the channel whose id equals the
            // nice_select_cid string resource; the first page, and every page of other channels,
            // send an empty string. Example: isFirstPage false with that id gives "1", isFirstPage
            // true with the same id gives "".
            if(isFirstPage || !TextUtils.equals(id, ReaderApplication.getContext().getString(R.string.nice_select_cid))){
                json = ReaderApi2.getArticleListByCategory(code,id, category, count, offset,"");
            }else{
                json = ReaderApi2.getArticleListByCategory(code,id, category, count, offset, "1");
            }
            result = mapper.readValue(json, ArticlePageDataResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(ErrorCodeMapper.getErrorCode(e));
        }
        return result;
    }

    public SingleModelResponse getConfig() {
        // No error code is set on failure, so the blank response is logged and returned just as a
        // parsed one would be.
        SingleModelResponse response = new SingleModelResponse();
        try {
            String json = ReaderApi2.getMyCollectCount();
            response = mapper.readValue(json, SingleModelResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(response.toString());
        return response;
    }

    /**
     * 视频频道列表
     * @param categoryTopic
     */
    public ArticleListResponse getVideoInfo(String categoryTopic,String id, int offset, int count) {
        ArticleListResponse response = new ArticleListResponse();
        try {
            int code = CommonUtils.getAppVersionCode(ReaderApplication.getContext().getPackageName());
            String isNew = "";
            // Seconds since the epoch; the same value is both signed as t and passed to the
            // request, so both must come from this one reading.
            long currentTime = System.currentTimeMillis() / 1000L;
            // is_new becomes "1" only when categoryTopic matches the nice_select_cid string
            // resource; otherwise an empty string is signed and sent.
            if(TextUtils.equals(categoryTopic,ReaderApplication.getContext().getString(R.string.nice_select_cid))){
                isNew = "1";
            }
            // The signature covers these eight keys; video=1 and channel_id=4001 enter only
            // through the signature, not as separate arguments of getArticleListV1.
            Map<String,Object> params = new HashMap<>();
            params.put("video",1);
            params.put("vcode",code);
            params.put("art_id", id);
            params.put("page_size", count);
            params.put("offset", offset);
            params.put("is_new", isNew );
            params.put("channel_id", 4001);
            params.put("t",currentTime);
            String json = ReaderApi2.getArticleListV1(code,categoryTopic, id,count,offset,isNew,signParams(params),currentTime);
            response = mapper.readValue(json, ArticleListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(ErrorCodeMapper.getErrorCode(e));
        }
        return response;
    }

    /**
     * Appended after the joined parameters, just before the first hash.
     */
    private static final String SIGN_RULE = "&SIGN_SECRET_PLACEHOLDER";

    // 参数按键名排序后拼接，再做两次md5
    private String signParams(Map<String, Object> params) {
        // Plain String.compareTo order, so keys sort by character code; for getVideoInfo the order
        // is art_id, channel_id, is_new, offset, page_size, t, vcode, video.
        Map<String, Object> data = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return compareKeys(o1,o2);
            }
            public  int compareKeys(String key1,String key2){
                return key1.compareTo(key2);
            }
        });
        data.putAll(params);
        StringBuilder builder = new StringBuilder();
        // The string starts with the fixed prefix, then one "&key=value" per sorted key: with
        // t=100, vid=a, channel_id=4001 it becomes prefix&channel_id=4001&t=100&vid=a before
        // SIGN_RULE is added.
        builder.append("SIGN_SECRET_PLACEHOLDER");
        for(String key : data.keySet()) {
            Object value = data.get(key);
            // A null value is signed as an empty string, e.g. vid=null becomes "&vid=", so null
            // and empty values yield the same signature.
            if(value == null)
                value = "";
            builder.append("&").append(key).append("=").append(value);
        }
        // The md5 result is hashed a second time, and that second digest, in whatever form
        // CommonUtils.md5 returns, is the signature sent.
        return CommonUtils.md5(CommonUtils.md5(builder.toString() + SIGN_RULE));
    }


    public CategoryListResponse getAppVersion() {
        CategoryListResponse response = new CategoryListResponse();
        try {
            // Calls ReaderApi2.getInterestList with the installed version code.
            int code = CommonUtils.getAppVersionCode(ReaderApplication.getContext().getPackageName());
            String json = ReaderApi2.getInterestList(code);
            response = mapper.readValue(json, CategoryListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(ErrorCodeMapper.getErrorCode(e));
        }
        return response;
    }


    public CateSiteResponse getUserInfo() {
        CateSiteResponse response = new CateSiteResponse();
        try {
            int code = CommonUtils.getAppVersionCode(ReaderApplication.getContext().getPackageName());
            // With local subscription ids the request goes to getNewCenterShowBySites with those
            // ids; with none, to the plain getNewCenterShow.
            String ids = SublistDao.joinLocalIds(ReaderApplication_.getInstance());
            String json;
            if (!TextUtils.isEmpty(ids)) {
                json = ReaderApi2.getNewCenterShowBySites(code, ids);
                response = mapper.readValue(json, CateSiteResponse.class);
            } else {
                json = ReaderApi2.getNewCenterShow(code);
                response = mapper.readValue(json, CateSiteResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(ErrorCodeMapper.getErrorCode(e));
        }
        return response;
    }

    public WebsitePageDataResponse getWebsites(int offset, int pageSize) {
        WebsitePageDataResponse response = new WebsitePageDataResponse();
        try {
            String json = ReaderApi2.getRecommendList(offset, pageSize);
            response = mapper.readValue(json, WebsitePageDataResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(ErrorCodeMapper.getErrorCode(e));
        }
        return response;
    }

    public WebsitePageDataResponse getWebsiteList(String id, int offset, int pageSize) {
        WebsitePageDataResponse response = new WebsitePageDataResponse();
        try {
            // id goes to ReaderApi2.searchSites as its first argument, together with the paging
            // values.
            String json = ReaderApi2.searchSites(id, offset, pageSize);
            response = mapper.readValue(json, WebsitePageDataResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(ErrorCodeMapper.getErrorCode(e));
        }
        return response;
    }

	/*
	* 批量操作 批量收藏文章
	*/

    public boolean submitTransaction(String json) {
        boolean result = false;
        try {
            // An unsuccessful reply is logged and any exception is only printed; both return
            // false.
            String temp = ReaderApi2.batchCollect(json);
            ReaderResponse response = mapper.readValue(temp, ReaderResponse.class);
            if (response.isSuccess()) {
                result = true;
            } else {
                Logger.debug("TransactionWork :" + response.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 批量收藏频道
     *
     * @param json
     */
    public boolean verifyTransaction(String json) {
        boolean result = false;
        try {
            String temp = ReaderApi2.batchSubscribe(json);
            ReaderResponse response = mapper.readValue(temp, ReaderResponse.class);
            // Unlike submitTransaction, the parsed reply is logged on success as well as on
            // failure.
            Logger.debug("TransactionWork :" + response.toString());
            if (response.isSuccess()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public ArticleResponse getExtraInfo(String id) {
        ArticleResponse response = new ArticleResponse();
        // An empty or null id returns a blank ArticleResponse without a request and without an
        // error code.
        if (TextUtils.isEmpty(id)) {
            return response;
        }
        try {
            String json = ReaderApi2.getArticleInfo(id);
            response = mapper.readValue(json, ArticleResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(ErrorCodeMapper.getErrorCode(e));
        }
        return response;
    }


    /** 获取推荐文章 **/
    public ReaderResponse<List<VideoItem>> getArticleListByIds(String articleId, String userId) {
        ReaderResponse<List<VideoItem>> response = new ReaderResponse<>();
        if(TextUtils.isEmpty(articleId)){
            return response;
        }
        try {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // Integer.valueOf throws NumberFormatException for a non-numeric id; it is caught
            // below and mapped to a code like any request failure. The sign is built from the id,
            // an empty string and the same seconds timestamp that is sent.
            String json = ReaderApi2.getRecommendArticles(Integer.valueOf(articleId),CommonUtils.generateSign(articleId,"",timestamp),timestamp);
            // A TypeReference keeps the List<VideoItem> element type, which a plain class literal
            // would lose.
            response = mapper.readValue(json, new TypeReference<ReaderResponse<List<VideoItem>>>(){});
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(ErrorCodeMapper.getErrorCode(e));
        }
        return response;
    }


    /** 获取分享信息 **/
    public WebsiteListResponse getShareInfo(String articleId, int channelIds) {

        WebsiteListResponse response = new WebsiteListResponse();
        try {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // Here the id fills both of the first two sign arguments, whereas getArticleListByIds
            // passes an empty string as the second.
            String json = ReaderApi2.searchArticles(articleId,timestamp,CommonUtils.generateSign(articleId,articleId,timestamp),channelIds);
            response = mapper.readValue(json, WebsiteListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(ErrorCodeMapper.getErrorCode(e));
        }
        return response;
    }

    public void reportTopic(String cateId, String tid) {
        // Signs cate_id, tid, channel_id=4001 and t; sorted, they join in the order cate_id,
        // channel_id, t, tid.
        long currentTime = System.currentTimeMillis() / 1000L;
        Map<String,Object> params = new HashMap<>();
        params.put("cate_id",cateId);
        params.put("tid",tid);
        params.put("channel_id",4001);
        params.put("t",currentTime);
        // Not wrapped in try, so anything ReaderApi2.pushToReader throws reaches the caller. No
        // reply is read.
        ReaderApi2.pushToReader(cateId,tid,signParams(params),currentTime);
    }

    /** 获取视频ID 播放凭证 **/
    public String getPlayAuthToken(String vid) {
        String tokenId = "";
        long currentTime = System.currentTimeMillis() / 1000L;
        Map<String,Object> params = new HashMap<>();
        params.put("t",currentTime);
        params.put("vid",vid);
        params.put("channel_id",4001);
        // The request runs outside the try, so its exceptions reach the caller; only JSON parsing
        // errors are caught, and they leave tokenId empty.
        String json = ReaderApi2.getMovieToken(currentTime,vid,signParams(params));
        try {
            JSONObject response = new JSONObject(json);
            // optInt gives 0 for a missing ret, so such a reply also takes this branch;
            // getJSONObject then throws JSONException if data is absent, which ends with the empty
            // token.
            if(response.optInt("ret") == 0) { // success
                JSONObject dataObj = response.getJSONObject("data");
                if(dataObj != null) {
                    tokenId = dataObj.optString("playAuthToken");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tokenId;
    }
    /** 上报阅读量 **/
    public void reportView(String vid) {
        // Signs channel_id, id and t, in that sorted order; the call is outside any try, so its
        // exceptions reach the caller, and its return value is not used.
        long currentTime = System.currentTimeMillis() / 1000L;
        Map<String,Object> params = new HashMap<>();
        params.put("t",currentTime);
        params.put("id",vid);
        params.put("channel_id",4001);
        ReaderApi2.shareArticle(currentTime,vid,signParams(params));
    }

    /**
     * Returns null for a null or empty string, or for JSON that does not parse, since Jackson's
     * parse errors are IOExceptions. Otherwise it returns the parsed reply after
     * checkSimpleResponse has logged it and, for code 101, posted the event.
     */
    private SimpleResponse parseSimpleResponse(String json) {
        SimpleResponse response = null;
        if (!TextUtils.isEmpty(json)) { // 尝试获取后台错误码
            try {
                response = mapper.readValue(json, SimpleResponse.class);
                checkSimpleResponse(response);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /** Messages about the user's comments; stage 0 the unread ones, 1 those read. */
    public ReaderResponse<CommentListResponse> getComments(int pageSize, int offset, int stage) {
        // stage is passed straight to ReaderApi2.getMessageList; the request runs before
        // readComments' try, so its exceptions reach the caller.
        return readComments(ReaderApi2.getMessageList(pageSize, offset, stage));
    }

    public ReaderResponse<CommentListResponse> getMyComments(int pageSize, int offset) {
        return readComments(ReaderApi2.getMyCommentList(pageSize, offset));
    }

    private ReaderResponse<CommentListResponse> readComments(String json) {
        ReaderResponse<CommentListResponse> response = new ReaderResponse<>();
        try {
            // A TypeReference keeps the CommentListResponse type argument; a parse failure returns
            // a blank response carrying the mapped code.
            response = mapper.readValue(json, new TypeReference<ReaderResponse<CommentListResponse>>(){});
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(ErrorCodeMapper.getErrorCode(e));
        }
        return response;
    }

    /** One id, or several joined by commas. */
    public SimpleResponse deleteComments(String ids) {
        // Returns null when the reply is empty or does not parse; the request is not inside a try,
        // so its exceptions propagate.
        return parseSimpleResponse(ReaderApi2.deleteComments(ids));
    }
}
