/*
 * Lists the comments returned by getMyComments in pages of 20, lets rows be checked for deletion
 * in an edit mode, and opens a comment's article on tap. init registers for events and runs
 * setupViews, which either shows loginNotice or starts the first load. loadComments fetches off
 * the UI thread and passes the response to onCommentsLoaded on the UI thread, which fills
 * CommentAdapter and advances pageOffset by 20. The static pageOffset and editMode and the
 * selectedComments map are shared by the loader, the adapter's rows and deleteSelected, and onStop
 * resets all three. A BlankModel event starts another load when e.a(...).b() is true.
 */
package com.draberen.reader.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.account.c.e;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.draberen.pullToRefresh.PullToRefreshBaseView;
import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.activities.ArticleActivity_;
import com.draberen.reader.activities.ComponentActivity;
import com.draberen.reader.activities.MainActivity_;
import com.draberen.reader.activities.QuickLoginActivity_;
import com.draberen.reader.activities.VideoDetailActivity_;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Comment;
import com.draberen.reader.models.events.BlankModel;
import com.draberen.reader.models.response.ReaderResponse;
import com.draberen.reader.models.response.ArticleResponse;
import com.draberen.reader.models.response.CommentListResponse;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.CircleTransformation;
import com.draberen.reader.utils.ContentFormatter;
import com.draberen.reader.utils.CommonHelper;
import com.draberen.reader.utils.ErrorCodeMapper;
import com.draberen.reader.utils.RoundedCornersTransformation;
import com.draberen.reader.utils.TimeFormatter;
import com.draberen.reader.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import smartisan.widget.SmartisanBlankView;

@EFragment(R.layout.my_comments)
public class MyCommentsFragment extends BaseFragment {

    /**
     * These three are assigned by the subclass's onViewChanged from the inflated layout and set
     * back to null in its onDestroyView, so they are only usable between those two calls.
     */
    @ViewById(R.id.comment_list)
    PullToRefreshListView commentList;
    @ViewById(R.id.empty_view)
    SmartisanBlankView emptyView;
    @ViewById(R.id.login_notice)
    SmartisanBlankView loginNotice;
    /**
     * Created once per fragment instance and kept when the view is recreated, so its rows stay
     * until a load replaces them.
     */
    private CommentAdapter adapter;
    /**
     * Offset sent with the next request. It grows by 20 after each successful page and goes back
     * to 0 in onStop and deleteSelected. Being static, one value is shared by every instance of
     * the fragment.
     */
    private static int pageOffset = 0;
    /**
     * Maps a row position to the id of the comment checked there. deleteSelected sends only the
     * values.
     */
    private HashMap<Integer, String> selectedComments = new HashMap<>();
    /**
     * Read by getView on every redraw to show either the time label or the check box.
     */
    public static boolean editMode = false;

    @Override
    public void onStop() {
        super.onStop();
        // With the offset back at 0, the next successful load replaces the list instead of
        // appending to it.
        pageOffset = 0;
        editMode = false;
        selectedComments.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in init, which runs again for each new view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs from the subclass's onViewChanged each time a new view is created and bound, after the
     * three view fields are set.
     */
    @AfterViews
    public void init() {
        EventBus.getDefault().register(this);
        setupViews();
    }

    private void setupViews() {
        // Only pull-up does anything. Pull-down is also disabled below, so the gesture can only
        // fetch further pages and never reload from the top.
        PullToRefreshBaseView.OnRefreshListener listener = new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
            }

            @Override
            public void onRefreshReset() {
            }

            @Override
            public void onPullUpToRefresh() {
                loadComments(false);
            }
        };
        commentList.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider_bg));
        commentList.setRefreshListener(listener);
        commentList.setEnabledPullDownToRefresh(false);
        commentList.setNoMoreText(getResources().getString(R.string.no_more_comment));

        // Reuses the adapter from an earlier view of this same fragment so its rows are not lost
        // when the view is rebuilt.
        if (adapter == null) {
            adapter = new CommentAdapter();
        }
        commentList.setAdapter(adapter);

        // When e.a(getContext()).b() is false, no load is made. The title-bar action is hidden,
        // and loginNotice's action button is restyled (108 dp wide, centred text) and made to open
        // QuickLoginActivity_.
        if (!e.a(getContext()).b()) {
            setTitleBarButtonState(View.GONE);
            emptyView.setVisibility(View.GONE);
            loginNotice.setVisibility(View.VISIBLE);
            TextView loginButton = loginNotice.getActionButton();
            ViewGroup.LayoutParams loginLayoutParams = loginButton.getLayoutParams();
            loginLayoutParams.width = CommonHelper.dpToPx(getContext(), 108.0F);
            loginButton.setLayoutParams(loginLayoutParams);
            loginButton.setText(R.string.login_immediate);
            loginButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            loginButton.setGravity(Gravity.CENTER);
            loginButton.setTextColor(getResources().getColor(R.color.setting_item_text_color));
            loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.site_item_button_textsize));
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click can arrive after the fragment has detached, when there is no
                    // activity to start the login screen from.
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), QuickLoginActivity_.class);
                        CommonUtils.startActivityForResult(getActivity(), intent, 100);
                    }
                }
            });
        } else {
            loginNotice.setVisibility(View.GONE);
            // First page, with fromTop false. While pageOffset is 0, onCommentsLoaded replaces the
            // list rather than appending to it.
            loadComments(false);
        }
    }

    /**
     * Shows or hides action view 0 of the hosting ComponentActivity's title bar. Nothing happens
     * when the fragment is detached, is hosted by another activity type, or the title bar has no
     * such view.
     */
    private void setTitleBarButtonState(final int visibility) {
        ComponentActivity componentActivity = null;
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ComponentActivity) {
            componentActivity = (ComponentActivity) activity;
        }
        if (componentActivity != null && componentActivity.getTitleBar().getActionView(0) != null) {
            componentActivity.getTitleBar().getActionView(0).setVisibility(visibility);
        }
    }


    /**
     * Asks for 20 comments at the current pageOffset. A null response is dropped without calling
     * onCommentsLoaded, so the list and the offset stay as they are.
     */
    @Background
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void loadComments(boolean fromTop) {
        ReaderResponse<CommentListResponse> response = ReaderApi.getInstance(ReaderApplication.getContext()).getMyComments(20, pageOffset);
        if (response != null) {
            onCommentsLoaded(response, fromTop);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    void onCommentsLoaded(ReaderResponse<CommentListResponse> response, boolean fromTop) {
        // Code 0 means success. Any other code ends the load, shows the server message (or, for a
        // failure without one, such as no network, the text mapped from the code) and leaves the
        // offset unchanged, so the next pull-up asks for the same page again.
        if (response.getCode() == 0) {
            loginNotice.setVisibility(View.GONE);
            // The empty view is attached only after a successful response, so a failed load never
            // shows the no-comments state.
            commentList.setEmptyView(emptyView);
            CommentListResponse commentListResponse = response.getData();
            ArrayList<Comment> comments = (ArrayList<Comment>) commentListResponse.comments;
            // The decision uses this page's size alone, not the adapter's total.
            setTitleBarButtonState(comments.size() > 0 ? View.VISIBLE : View.GONE);
            // Appends only when rows are already shown and this is not a reload. An empty adapter,
            // fromTop after a delete, or the first page (onStop set the offset back), replaces the
            // whole list.
            if (adapter.getCount() != 0 && !fromTop && pageOffset != 0) {
                adapter.addComments(comments);
            } else {
                adapter.replaceComments(comments);
            }

            // While more pages exist, the load-more state is ended and pull-up is switched back
            // on, as a reload after a delete can bring pages back. Otherwise pull-up is switched
            // off and the restyled no-more footer is shown.
            if (commentListResponse.hasMore) {
                commentList.onRefreshComplete(0);
                commentList.enableLoadMore();
                commentList.hideNoMoreView();
            } else {
                commentList.onRefreshComplete(1);
                commentList.disableLoadMore();
                commentList.showNoMoreView();
                // The footer is looked up by id after showNoMoreView. It is restyled to the hint
                // colour at 12 sp each time the last page arrives, and skipped if the view is not
                // found.
                TextView noMoreView = (TextView) commentList.findViewById(R.id.pull_up_no_more_text);

                if (noMoreView != null) {
                    noMoreView.setTextColor(getResources().getColor(R.color.hint_text_color));
                    noMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
            }
            // Example: after the first page the offset is 20. The next pull-up asks for 20 items
            // at offset 20, appends them and leaves the offset at 40.
            pageOffset += 20;
        } else {
            // Ends the refresh state so that a failed pull-up can be tried again.
            commentList.onRefreshComplete(0);
            if (TextUtils.isEmpty(response.getErrMessage()))
                ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(response.getCode()));
            else
                ToastUtils.show(response.getErrMessage());
        }
    }

    /**
     * Entering edit mode, or leaving it with nothing selected, only redraws the rows. Leaving it
     * with a selection also asks for confirmation. The mode flips and the rows redraw before the
     * dialog opens, so Cancel still leaves edit mode and keeps the selection.
     */
    public void toggleEditMode() {
        if (!editMode || selectedComments.size() == 0) {
            editMode = !editMode;
            adapter.notifyDataSetChanged();
        } else {
            editMode = !editMode;
            adapter.notifyDataSetChanged();
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.dlg_title_notice)
                    .setMessage(R.string.delete_comment)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.delete_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Through the subclass this runs on a background thread. The dialog
                            // closes on its own after a button click.
                            deleteSelected();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Sends the selected ids as one comma-joined string, such as "a,b,c", in the map's iteration
     * order, and clears the selection. Then it reloads from offset 0 with fromTop, so the list is
     * replaced. The result of the delete call is not checked.
     */
    @Background
    public void deleteSelected() {
        List<String> selectedIds = new ArrayList<>();
        for (Integer i : selectedComments.keySet()) {
            selectedIds.add(selectedComments.get(i));
        }
        // Cleared before the network call, so any row redrawn meanwhile shows unchecked.
        selectedComments.clear();
        ReaderApi.getInstance(ReaderApplication.getContext()).deleteComments(TextUtils.join(",", selectedIds));
        pageOffset = 0;
        // Called from the background thread. The subclass's override still queues it as a new
        // background task.
        loadComments(true);
    }

    /**
     * Holds the rows shown by commentList. addComments appends a page and replaceComments swaps in
     * a reload, and both redraw the list. An item's id is just its position.
     */
    private class CommentAdapter extends BaseAdapter {
        private ArrayList<Comment> comments = new ArrayList<>();

        public void addComments(ArrayList<Comment> comments) {
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }

        public void replaceComments(ArrayList<Comment> comments) {
            this.comments.clear();
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null instead of throwing.
            if (position >= 0 && position < comments.size()) {
                return comments.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_item, parent, false);
            }
            final Comment comment = (Comment) getItem(position);
            Glide.with(getActivity())
                    .load(comment.user.avatarUrl)
                    .transform(new BitmapTransformation[]{new CircleTransformation(getContext())})
                    .into((ImageView) convertView.findViewById(R.id.avatar));
            ((TextView) convertView.findViewById(R.id.name)).setText(comment.user.name);
            ((TextView) convertView.findViewById(R.id.time)).setVisibility(editMode ? View.GONE : View.VISIBLE);
            ((CheckBox) convertView.findViewById(R.id.select)).setVisibility(editMode ? View.VISIBLE : View.GONE);
            ((CheckBox) convertView.findViewById(R.id.select)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedComments.put(position, comment.id);
                    } else {
                        selectedComments.remove(position);
                    }
                }
            });
            ((CheckBox) convertView.findViewById(R.id.select)).setChecked(selectedComments.containsValue(comment.id));
            ((TextView) convertView.findViewById(R.id.time)).setText(TimeFormatter.format(getContext(), comment.time));
            ((TextView) convertView.findViewById(R.id.comment_detail)).setText(ContentFormatter.format(comment.content));
            ((TextView) convertView.findViewById(R.id.article_summary)).setText(comment.article.summary);
            // Tapping the article area fetches the article by id on a background thread and then
            // opens a screen for it.
            convertView.findViewById(R.id.linearLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadArticle(comment.article.id);
                }
            });
            // Prefer the cover image, fall back to the thumbnail
            String imageUrl = TextUtils.isEmpty(comment.article.coverUrl) ? comment.article.thumbnailUrl : comment.article.coverUrl;

            // Visibility is set in both branches because the row view may be recycled from one
            // whose icon state differs.
            if (TextUtils.isEmpty(imageUrl)) {
                convertView.findViewById(R.id.article_icon).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.article_icon).setVisibility(View.VISIBLE);
                Glide.with(getActivity())
                        .load(imageUrl)
                        .asBitmap()
                        .placeholder(R.color.transparent_black)
                        .transform(new BitmapTransformation[]{new RoundedCornersTransformation(getContext(), 4)})
                        .into((ImageView) convertView.findViewById(R.id.article_icon));
            }

            return convertView;
        }
    }

    /**
     * An empty id, a null or unsuccessful response, and missing data all fall back to
     * openArticle(null).
     */
    @Background
    void loadArticle(String id) {
        if (!TextUtils.isEmpty(id)) {
            ArticleResponse articleResponse = ReaderApi.getInstance(getContext()).getExtraInfo(id);
            if (articleResponse != null && articleResponse.isSuccess() && articleResponse.getData() != null) {
                openArticle(articleResponse.getData());
            } else {
                openArticle((Article) null);
            }
        } else {
            openArticle((Article) null);
        }
    }

    /**
     * Without an article, MainActivity_ is opened. An article with a video opens
     * VideoDetailActivity_ and passes only its aid. Any other article opens ArticleActivity_ with
     * the whole article parcelled in a bundle. Both detail screens receive by_click_comment set to
     * true.
     */
    private void openArticle(Article article) {
        Intent intent = new Intent();
        if (article == null) {
            intent.setClass(getContext(), MainActivity_.class);
        } else if (article.getVideo() != null) {
            intent.setClass(getContext(), VideoDetailActivity_.class);
            intent.putExtra("id", article.getAid());
            intent.putExtra("by_click_comment", true);
            intent.putExtra("is_video", true);
        } else {
            intent.setClass(getContext(), ArticleActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("intent_article", article);
            intent.putExtra("intent_article_bundle", bundle);
            intent.putExtra("by_click_comment", true);
            intent.putExtra("article_from", "intent_from_push");
        }
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlankModel event) {
        if (e.a(ReaderApplication.getContext()).b()) {
            loadComments(false);
        }
    }
}
