/*
 * Subscribe and unsubscribe control for one Website, drawn as a text button or icon, an
 * unsubscribe icon and a loading view. A click shows loading, marks the site id in
 * ArticleStateManager and queues a background task. That task uses ReaderApi or the local
 * SublistDao, updates the Website and posts an ArticleListEvent. Because the view is registered on
 * EventBus while attached, the event returns to onEvent on the main thread. onEvent then redraws
 * this button and any other attached button for the same site. SubscribeButton_ supplies the
 * threading, and setSourceInfo must be called before clicks do anything.
 */
package com.draberen.reader.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.activities.VisitorAlertActivity;
import com.draberen.reader.database.SublistDao;
import com.draberen.reader.database.WebsiteDao;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.events.ArticleListEvent;
import com.draberen.reader.models.events.RidHolder;
import com.draberen.reader.models.events.UploadStatus;
import com.draberen.reader.models.response.DataResponse;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.ErrorCodeMapper;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.utils.UserUtils;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import smartisan.widget.ShadowButton;

@EViewGroup(R.layout.subscribe_button)
public class SubscribeButton extends RelativeLayout {

    /**
     * Null until setSourceInfo; both click paths return early while it is null.
     */
    Website website;
    String sourcePage;
    int position;
    private static final int BACKGROUND_NONE = -1;
    /**
     * Subscribe and unsubscribe tasks from every instance share this id, so one cancelAll call in
     * onDetachedFromWindow cancels all of them.
     */
    private static final String TASK_TAG = "task_id_SubscribeButton";
    private static final String TAG = "SubscribeButton";

    @Bean(ReaderApi.class)
    ReaderApi websiteRepository;

    @ViewById(R.id.tv_subscribe) ShadowButton subscribeTextButton;
    @ViewById(R.id.iv_subscribe) ImageView subscribeIcon;
    @ViewById(R.id.iv_unsubscribe) ImageView unsubscribeIcon;
    @ViewById(R.id.loading) View loadingView;

    /**
     * Values read from XML. -1 marks an unset value for all of them except minWidth, which falls
     * back to a dimension resource. setupViews skips any value that is unset.
     */
    int subscribedIconResId;
    int unsubscribedIconResId;
    int backgroundResId;
    int textColor;
    int textSize;
    int minWidth;
    /**
     * True when a subscribed icon is given. In that case setButtonState toggles subscribeIcon
     * instead of subscribeTextButton.
     */
    boolean useIconMode = false;

    public SubscribeButton(Context context) {
        this(context, null);
    }

    public SubscribeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscribeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The array is recycled right after its values are copied into fields, so it must not be
        // kept past this point.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SubscribeButton, defStyleAttr, 0);
        applyAttributes(typedArray);
        typedArray.recycle();
    }

    /**
     * Reads by raw index, so the indices must follow the attribute order of
     * R.styleable.SubscribeButton. Indices 0 and 2 are never read.
     */
    void applyAttributes(TypedArray typedArray){
        subscribedIconResId = typedArray.getResourceId(4, -1);
        unsubscribedIconResId = typedArray.getResourceId(5, -1);
        backgroundResId = typedArray.getResourceId(1, BACKGROUND_NONE);
        textColor = typedArray.getColor(6, -1);
        textSize = typedArray.getDimensionPixelSize(7, -1);
        minWidth = typedArray.getDimensionPixelSize(3,
                getResources().getDimensionPixelSize(R.dimen.site_item_button_min_width));
    }

    @AfterViews
    void setupViews(){
        // A subscribed icon switches to icon mode and hides the text button for good, since
        // setButtonState never touches it in this mode. Without the icon, the subscribe icon is
        // hidden instead.
        if (subscribedIconResId != -1){
            useIconMode = true;
            subscribeTextButton.setVisibility(GONE);
            subscribeIcon.setImageResource(subscribedIconResId);
        } else {
            useIconMode = false;
            subscribeIcon.setVisibility(GONE);
        }

        if (unsubscribedIconResId != -1)
            unsubscribeIcon.setImageResource(unsubscribedIconResId);

        if (textColor != -1)
            subscribeTextButton.setTextColor(textColor);

        if (textSize != -1)
            subscribeTextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        applyBackground();

        setBtnMinWidth(minWidth);

        // When UserUtils.getIsVisitorMode() is true, the whole control is INVISIBLE but keeps its
        // layout space.
        if (UserUtils.getIsVisitorMode())
            setVisibility(INVISIBLE);
    }

    private void applyBackground(){
        if (backgroundResId != BACKGROUND_NONE) {
            subscribeTextButton.setBackgroundResource(backgroundResId);
            subscribeIcon.setBackgroundResource(backgroundResId);
            unsubscribeIcon.setBackgroundResource(backgroundResId);
        }
    }

    private void setBtnMinWidth(int minWidth) {
        // A zero or negative width, including a dimension resource that resolves to 0, leaves each
        // child's own minimum width unchanged.
        if (minWidth > 0) {
            subscribeTextButton.setMinWidth(minWidth);
            subscribeIcon.setMinimumWidth(minWidth);
            unsubscribeIcon.setMinimumWidth(minWidth);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only attached buttons receive ArticleListEvent and UploadStatus; onDetachedFromWindow
        // unregisters the view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // If the site is still marked, the mark is cleared and every TASK_TAG task is cancelled,
        // with running ones interrupted. A cancelled task never posts its ArticleListEvent.
        if (website != null && ArticleStateManager.isRead(website.getId())) {
            ArticleStateManager.unmarkRead(website.getId());
            BackgroundExecutor.cancelAll(TASK_TAG, true);
        }
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ArticleListEvent event){
        onWebsiteStatusChanged(event.getSiteId(), event.getIsSubscribed(), event.getSortId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadStatus event) {
        // Acts only for state 1 and only when com.bytedance.sdk.account.c.e.a(getContext()).b()
        // returns true. With an id list, the button reloads from the database if its site is
        // listed. A null list sets state "0" directly, without checking website.
        if (event.state == 1 && com.bytedance.sdk.account.c.e.a(getContext()).b()) {
            String[] ids = event.getUploadIds();
            if (ids != null) {
                for (String id : ids) {
                    if (website != null && website.getId().equals(id)) {
                        refreshSubscribeState();
                        return;
                    }
                }
            } else {
                // reset to unsubscribe state
                setButtonState("0");
            }
        }
    }

    public void showLoadingState(){
        setButtonState("2");
    }

    /**
     * Stores the references only, so the caller shares every change the background tasks make to
     * this Website.
     */
    public void setSourceInfo(String sourcePage, int position, Website website){
        this.sourcePage = sourcePage;
        this.position = position;
        this.website = website;
    }

    /**
     * "2" shows only the loading view and "1" only the unsubscribe icon. "0" or null shows only
     * the subscribe control, which is text or icon depending on useIconMode. Any other value hides
     * all of them. Views switch between VISIBLE and INVISIBLE, so the layout keeps its size.
     */
    @UiThread
    public void setButtonState(String isSubscribed){

        loadingView.setVisibility("2".equals(isSubscribed) ? View.VISIBLE : View.INVISIBLE);
        unsubscribeIcon.setVisibility("1".equals(isSubscribed) ? View.VISIBLE : View.INVISIBLE);
        if (!useIconMode){
            subscribeTextButton.setVisibility("0".equals(isSubscribed) || isSubscribed == null ?
                    View.VISIBLE : View.INVISIBLE);
        } else {
            subscribeIcon.setVisibility("0".equals(isSubscribed) || isSubscribed == null ?
                    View.VISIBLE : View.INVISIBLE);
        }
    }

    @Click(R.id.iv_unsubscribe)
    void onUnsubscribeIconClicked(){
        if (website == null)
            return;

        // Network is required only when the check returns true; otherwise the task works on local
        // data and proceeds offline.
        if (com.bytedance.sdk.account.c.e.a(getContext()).b()
                && !CommonUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showResId(R.string.no_network_dialog_message);
            return;
        }

        // Loading and the mark are set before the task is queued, so the mark already exists when
        // the task clears it.
        setButtonState("2");
        ArticleStateManager.markRead(website.getId());
        unsubscribeInBackground(website);

        //analytics tracking
        HashMap<String, String> params = new HashMap<>(2);
        if (website != null) {
            params.put("type", website.getCid());
            params.put("name", website.getName());
        }
        TrackerManager.getInstance().onEvent("A250023");
        try {
            AnalyticsUtils.onEventJson("A250023", new JSONObject(TrackerManager.toJson(params)));
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Click(R.id.tv_subscribe)
    void onSubscribeTextClicked() {
        subscribeWebsite();
    }

    @Click(R.id.iv_subscribe)
    void onSubscribeIconClicked(){
        subscribeWebsite();
    }

    /**
     * Shared by both subscribe click handlers. It uses the same guards and ordering as
     * onUnsubscribeIconClicked, then sends analytics that depend on sourcePage.
     */
    void subscribeWebsite(){
        if (website == null)
            return;

        if (com.bytedance.sdk.account.c.e.a(getContext()).b()
                && !CommonUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showResId(R.string.no_network_dialog_message);
            return;
        }
        setButtonState("2");
        ArticleStateManager.markRead(website.getId());
        subscribeInBackground(website);

        String sportParams = CommonUtils.buildReportParams(null, sourcePage, website.getCid(), null, website.getName());
        TrackerManager.getInstance().trackEvent("A250015", sportParams);
        try {
            AnalyticsUtils.onEventJson("A250015", new JSONObject(sportParams));
        } catch (JSONException e){
            e.printStackTrace();
        }

        // Only two specific sourcePage literals send extra events; any other page sends only
        // A250015.
        if ("订阅页-推荐站点".equals(sourcePage)){
            String recommendParams = CommonUtils.buildReportParams(String.valueOf(position),
                    null, null, website.getId(), website.getName());
            TrackerManager.getInstance().trackEvent("A250014", recommendParams);
        }

        if ("搜索结果页".equals(sourcePage)){
            HashMap<String, String> params = new HashMap<>(1);
            params.put("query_type", "站点");
            params.put("click_type", "订阅站点");
            params.put("name", website.getName());
            String query = "";
            // Keywords are joined with no separator, so ["news","tech"] gives "newstech". Null or
            // empty keywords give "".
            if (website.getKeywords() != null && website.getKeywords().size() > 0){
                for (String keyword : website.getKeywords()){
                    query = query + keyword;
                }
            }
            params.put("query", query);
            TrackerManager.getInstance().trackEventMap("A250039", params);
            try {
                AnalyticsUtils.onEventJson("A250039", new JSONObject(TrackerManager.toJson(params)));
            } catch (JSONException e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Ignores events with an empty id or state, and events for other sites. A "2" event is applied
     * only while ArticleStateManager reports the site as marked. "0" and "1" update both the view
     * and the Website. A sort id is stored only with "1" and a non-empty value, so the code-10003
     * path keeps the old sort id.
     */
    @UiThread
    void onWebsiteStatusChanged(String siteId, String isSubscribed, String siteSortId){

        if (TextUtils.isEmpty(siteId) || TextUtils.isEmpty(isSubscribed))
            return;

        if (website != null && siteId.equals(website.getId())){

            Logger.debugWithTag(TAG, "WebsiteStatusChangedEvent called");

            if ("2".equals(isSubscribed)){
                if (ArticleStateManager.isRead(siteId))
                    setButtonState(isSubscribed);
            } else {
                setButtonState(isSubscribed);
                website.setIsSubscribed(isSubscribed);
                if ("1".equals(isSubscribed) && !TextUtils.isEmpty(siteSortId)){
                    website.setSortId(siteSortId);
                }
            }
        }
    }

    /**
     * Copies the stored flag from WebsiteDao into website and redraws; it does nothing when the
     * site is not in the database. It relies on website being non-null, which its UploadStatus
     * caller checks.
     */
    @Background
    void refreshSubscribeState(){
        Website website2Update = WebsiteDao.findWebsiteById(getContext(), website.getId());
        if (website2Update != null) {
            website.setIsSubscribed(website2Update.getIsSubscribed());
            setButtonState(website.getIsSubscribed());
        }
    }

    @Background(id = TASK_TAG)
    public void subscribeInBackground(Website website) {

        DataResponse followCountResult;
        if (com.bytedance.sdk.account.c.e.a(getContext()).b()) {
            followCountResult = websiteRepository.getFollowCount(website.getId());
        } else {
            int currentSubNumInDb = SublistDao.countLocalSublist(ReaderApplication_.getInstance());
            followCountResult = new DataResponse<>();
            if (currentSubNumInDb >= 50) {
                followCountResult.setCode(-1);
            } else {
                followCountResult.setCode(0);
            }
        }

        switch (followCountResult.getCode()){
            case 0:
                website.setIsSubscribed("1");
                // The response data, as text, becomes the sort id and travels in the event so that
                // onWebsiteStatusChanged can store it.
                website.setSortId(followCountResult.getData() + "");
                SublistDao.addSublist(ReaderApplication.getContext(), website);
                if (com.bytedance.sdk.account.c.e.a(getContext()).b()) {
                    ToastUtils.showResId(R.string.sub_success);
                } else {
                    final Context context = getContext();
                    // Without a usable window only the toast event is skipped; the
                    // ArticleListEvent is still posted and the mark is still cleared.
                    if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
                        Log.e(TAG, "content is null.");
                    } else {
                        EventBus.getDefault().post(new RidHolder(R.string.sub_success));
                    }
                }
                EventBus.getDefault().post(new ArticleListEvent(website.getId(), "1",
                        followCountResult.getData() + ""));
                break;
            // Ends subscribed and stored locally, but shows the message ErrorCodeMapper gives for
            // 10003 and posts an empty sort id.
            case 10003:
                website.setIsSubscribed("1");
                website.setSortId(followCountResult.getData() + "");
                SublistDao.addSublist(ReaderApplication.getContext(), website);
                ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(10003));
                EventBus.getDefault().post(new ArticleListEvent(website.getId(), "1", ""));
                break;
            // Any other code, including the local -1, reverts to "0". With the check false,
            // VisitorAlertActivity is launched instead of showing a toast.
            default:
                website.setIsSubscribed("0");
                if (com.bytedance.sdk.account.c.e.a(getContext()).b()) {
                    ToastUtils.showResId(R.string.sub_fail);
                } else {
                    VisitorAlertActivity.launch(1, ReaderApplication.getContext());
                }
                EventBus.getDefault().post(new ArticleListEvent(website.getId(), "0", ""));
                break;
        }

        ArticleStateManager.unmarkRead(website.getId());
    }

    @Background(id = TASK_TAG)
    public void unsubscribeInBackground(Website website){

        DataResponse<Integer> getLikeCountResult;
        if (com.bytedance.sdk.account.c.e.a(getContext()).b()) {
            getLikeCountResult = websiteRepository.getLikeCount(website.getId());
        } else {
            getLikeCountResult = new DataResponse<>();
            getLikeCountResult.setCode(0);
        }

        switch (getLikeCountResult.getCode()){
            case 0:
                website.setIsSubscribed("0");
                SublistDao.removeSublist(ReaderApplication.getContext(), website);
                ToastUtils.showResId(R.string.cancel_sub_success);
                EventBus.getDefault().post(new ArticleListEvent(website.getId(), "0", ""));
                break;

            case 10000:
                website.setIsSubscribed("0");
                SublistDao.removeSublist(ReaderApplication.getContext(), website);
                ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(10000));
                EventBus.getDefault().post(new ArticleListEvent(website.getId(), "0", ""));
                break;
            default:
                website.setIsSubscribed("1");
                ToastUtils.showResId(R.string.cancel_sub_fail);
                EventBus.getDefault().post(new ArticleListEvent(website.getId(), "1", ""));
                break;
        }
        ArticleStateManager.unmarkRead(website.getId());
    }
}
