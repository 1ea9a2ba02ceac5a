/*
 * Shows a list of messages (system notices, replies and likes), fetched from ReaderApi twenty at a
 * time. A background getData call hands each response to showComments on the UI thread.
 * showComments fills MessageAdapter and moves the shared offset and loadStage counters. Stage 0 is
 * paged until the server reports no more, then stage 1 starts again at offset 0 behind a "read"
 * header row. When the check in setupViews fails, only a login prompt is shown; a BlankModel event
 * on the bus later starts a load once that check passes.
 */
package com.draberen.reader.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.account.c.e;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.draberen.pullToRefresh.PullToRefreshBaseView;
import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.activities.ArticleActivity;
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
import com.draberen.reader.utils.TimeFormatter;
import com.draberen.reader.utils.ToastUtils;

import java.util.ArrayList;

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

@EFragment(R.layout.messages)
public class MessageFragment extends BaseFragment {

    @ViewById(R.id.message_list)
    PullToRefreshListView messageList;

    @ViewById(R.id.empty_view)
    SmartisanBlankView emptyView;

    @ViewById(R.id.login_notice)
    SmartisanBlankView loginNoticeView;


    /**
     * Start index of the next page within the current stage: it grows by 20 for each page that
     * reports more, and goes back to 0 when the stage changes or a new view is set up.
     */
    public int offset = 0;

    /**
     * 0 while the first group of messages is paged and 1 once the server reports no more for it;
     * it is sent to getComments as its third argument.
     */
    private int loadStage = 0;

    /**
     * Kept across view rebuilds because setupViews creates it only once, so a new view shows the
     * old rows until the first stage-0 page replaces them.
     */
    private MessageAdapter adapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A later load then begins again at the first page of stage 0.
        offset = 0;
        loadStage = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, which runs again for each new view.
        EventBus.getDefault().unregister(this);
    }

    @AfterViews
    public void initView() {
        // initView runs for every new view, so paging restarts at the first page of stage 0 each
        // time.
        offset = 0;
        loadStage = 0;
        // Lets onEvent receive BlankModel events on the main thread while this view exists.
        EventBus.getDefault().register(this);
        setupViews();
    }

    private void setupViews() {

        // Only pull-up has an effect: it asks for the next page at the current offset and
        // loadStage.
        PullToRefreshBaseView.OnRefreshListener refreshListener = new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
            }

            @Override
            public void onRefreshReset() {
            }

            @Override
            public void onPullUpToRefresh() {
                getData();
            }
        };
        messageList.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider_bg));
        messageList.setRefreshListener(refreshListener);
        messageList.setEnabledPullDownToRefresh(false); //不允许下拉
        messageList.setNoMoreText(getResources().getString(R.string.pull_up_no_more));
        if (adapter == null) {
            adapter = new MessageAdapter();
        }
        messageList.setAdapter(adapter);
        // This boolean chooses between the login prompt and loading messages; onEvent makes the
        // same check.
        boolean isLogin = e.a(getContext()).b();
        // Without login, the prompt's action button becomes a centred button 108 dp wide that
        // opens QuickLoginActivity_, and no data is requested.
        if (!isLogin) {
            emptyView.setVisibility(View.GONE);
            loginNoticeView.setVisibility(View.VISIBLE);
            TextView actionView = loginNoticeView.getActionButton();
            ViewGroup.LayoutParams params = actionView.getLayoutParams();
            params.width = CommonHelper.dpToPx(getContext(), 108.0F);
            actionView.setLayoutParams(params);
            actionView.setText(R.string.login_immediate);
            actionView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            actionView.setGravity(Gravity.CENTER);
            actionView.setTextColor(getResources().getColor(R.color.setting_item_text_color));
            float textSize = getResources().getDimension(R.dimen.site_item_button_textsize);
            actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), QuickLoginActivity_.class);
                    CommonUtils.startActivity(getContext(), intent);
                }
            });
        } else {
            loginNoticeView.setVisibility(View.GONE);
            getData();
        }
    }

    /**
     * Runs off the UI thread through MessageFragment_, and is skipped when the fragment has no
     * activity. It asks for 20 comments at the current offset and loadStage; a null response is
     * dropped without touching the list.
     */
    @Background
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void getData() {
        ReaderResponse<CommentListResponse> response = ReaderApi.getInstance(ReaderApplication.getContext()).getComments(20, offset, loadStage);
        if (response != null) {
            showComments(response);
        }
    }

    /**
     * Runs on the UI thread. It applies one page of results and then picks the next step from
     * hasMore and loadStage.
     */
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    void showComments(ReaderResponse<CommentListResponse> response) {
        loginNoticeView.setVisibility(View.GONE);
        // From the first response on, an empty adapter shows emptyView in place of the list.
        messageList.setEmptyView(emptyView);
        if (response.getCode() == 0) {
            CommentListResponse data = response.getData();
            ArrayList<Comment> comments = (ArrayList<Comment>) data.comments;
            // The header is added only at the start of stage 1, when that page has rows and stage
            // 0 left rows above it, so it parts the two groups. Example: stage 0 gave 7 rows and
            // no more; the stage-1 page at offset 0 has 3 rows, so the header and then the 3 rows
            // are appended, 11 rows in total.
            if (comments.size() > 0 && 1 == loadStage && offset == 0 && adapter.getCount() > 0) {
                adapter.addReadHeader();
            }
            // An empty adapter, or the first page of stage 0 (which each new view starts from), is
            // filled by replacement, and later pages are appended.
            if (adapter.getCount() == 0 || (loadStage == 0 && offset == 0)) {
                adapter.replaceItems(comments);
            } else {
                adapter.addItems(comments);
            }

            // With more pages in this stage, offset moves on by the page size. At the end of stage
            // 0, stage 1 starts at offset 0 and loads its first page at once. At the end of stage
            // 1, loading stops and the no-more footer is shown.
            if (data.hasMore) {
                messageList.onRefreshComplete(0);
                // Has to match the 20 that getData passes to getComments, or pages would overlap
                // or skip rows.
                offset += 20;
            } else if (loadStage == 0) {
                loadStage = 1;
                offset = 0;
                messageList.onRefreshComplete(0);
                // Called directly so stage 1 starts without another pull-up; its result comes back
                // through showComments again.
                getData();
            } else if (1 == loadStage) {
                messageList.onRefreshComplete(0);
                messageList.disableLoadMore();
                messageList.showNoMoreView();

                // The footer text is restyled after showNoMoreView, and only when the lookup finds
                // the view.
                TextView pullUpTextView = messageList.findViewById(R.id.pull_up_no_more_text);
                if (null != pullUpTextView) {
                    pullUpTextView.setTextColor(getResources().getColor(R.color.hint_text_color));
                    pullUpTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                }
            }
        } else {
            // A non-zero code leaves offset and loadStage unchanged, and ends the load, so the next
            // pull-up asks for the same page again. A failure without a server message, such as no
            // network, shows the text mapped from the code.
            messageList.onRefreshComplete(0);
            if (TextUtils.isEmpty(response.getErrMessage()))
                ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(response.getCode()));
            else
                ToastUtils.show(response.getErrMessage());
        }
    }

    /**
     * Runs on the UI thread through MessageFragment_. An article with a video opens
     * VideoDetailActivity_ with its aid and the by_click_comment flag; any other article opens
     * ArticleActivity with the whole Article.
     */
    @UiThread
    public void openArticle(ArticleResponse response) {
        Article data = response.getData();
        if (data.getVideo() != null) {
            Intent intent = new Intent(getContext(), VideoDetailActivity_.class);
            intent.putExtra("id", data.getAid());
            intent.putExtra("by_click_comment", true);
            getContext().startActivity(intent);
        } else {
            ArticleActivity.start(getContext(), data, "intent_from_cate_timeline", true);
        }
    }

    /**
     * Runs in the background: it loads the article's extra info by aid and opens the article only
     * when the response reports success.
     */
    @Background
    public void fetchArticle(final Comment comment) {
        ArticleResponse response = ReaderApi.getInstance(ReaderApplication.getContext()).getExtraInfo(comment.article.aid);
        if (response.isSuccess()) {
            openArticle(response);
        }
    }

    /**
     * Background request to delete the comment by its id; the result is not read.
     */
    @Background
    public void deleteMessage(Comment comment) {
        ReaderApi.getInstance(getContext()).deleteComments(comment.id);
    }

    /**
     * Holds the rows in the order showComments adds them: stage-0 rows, then an optional header
     * row with id "0", then stage-1 rows.
     */
    private class MessageAdapter extends BaseAdapter {

        private ArrayList<Comment> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position gives null, and getView then returns no row.
            if (position < 0 || position >= items.size()) {
                return null;
            } else {
                return items.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change when the rows are replaced.
            return position;
        }

        public void addItems(ArrayList<Comment> comments) {
            items.addAll(comments);
            this.notifyDataSetChanged();
        }

        // An item with id "0" is shown as the "read" section header
        public void addReadHeader() {
            Comment c = new Comment();
            c.id = "0";
            items.add(c);
            this.notifyDataSetChanged();
        }

        /**
         * Used for the first stage-0 page, so a reload drops every earlier row, the header
         * included.
         */
        public void replaceItems(ArrayList<Comment> comments) {
            items.clear();
            items.addAll(comments);
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled and keep their ViewHolder in the tag, so each path below must set
            // or hide every view to clear what an earlier row left.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.message_item, parent, false);
            }
            final ViewHolder holder;
            if (convertView.getTag() == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Comment comment = (Comment) getItem(position);
            if (comment == null) {
                return null;
            }

            // A comment with status 0 is passed to deleteMessage each time its row is bound, and
            // the row is still drawn.
            if (comment.status == 0) {
                deleteMessage(comment);
            }

            // Only a system message with an article sets the row's click below, so a recycled row
            // drops the one it may still carry.
            holder.itemView.setOnClickListener(null);
            // The header row hides every content view and shows only the section title. Normal
            // rows hide the section container again, because a recycled view may have been a
            // header.
            if (TextUtils.equals(comment.id, "0")) {
                holder.sectionContainer.setVisibility(View.VISIBLE);
                TextView textView = (TextView) holder.sectionContainer.findViewById(R.id.section);
                textView.setText(R.string.read);

                holder.nameView.setVisibility(View.GONE);
                holder.commentView.setVisibility(View.GONE);
                holder.avatarContainer.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
                holder.originArticleView.setVisibility(View.GONE);
                holder.originCommentView.setVisibility(View.GONE);
                return convertView;
            } else {
                holder.sectionContainer.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.commentView.setVisibility(View.VISIBLE);
                holder.avatarContainer.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(TimeFormatter.format(getContext(), comment.createTime));
                // Clears the like icon that a like row may have left on a recycled view.
                holder.commentView.setCompoundDrawables(null, null, null, null);
            }
            // Type 1 rows use the system avatar and name. Type 2 rows show the other user's name
            // and text, above the comment it answers. Any other type is drawn as a like with a 16
            // dp icon and no text.
            if (comment.type == 1) {
                holder.avatarView.setImageResource(R.drawable.system_avatar);
                holder.nameView.setText(R.string.system_message);
                holder.originCommentView.setVisibility(View.GONE);
                if (comment.article != null) {
                    holder.originArticleView.setVisibility(TextUtils.isEmpty(comment.article.title) ? View.GONE : View.VISIBLE);
                    holder.originArticleView.setText(comment.article.title);
                    // comment_deleted is filled with the formatted content, and only this case
                    // makes the whole row open the article.
                    holder.commentView.setText(getString(R.string.comment_deleted, ContentFormatter.format(comment.content)));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fetchArticle(comment);
                        }
                    });
                } else {
                    holder.commentView.setText(ContentFormatter.format(comment.content));
                    holder.originArticleView.setVisibility(View.GONE);
                }
            } else if (comment.type == 2) {
                // The avatar is loaded with Glide and drawn through CircleTransformation.
                Glide.with(getActivity())
                        .load(comment.user.avatar)
                        .transform(new BitmapTransformation[]{new CircleTransformation(getContext())})
                        .into(holder.avatarView);
                holder.nameView.setText(getString(R.string.commented, comment.user
                        .name));
                holder.commentView.setText(ContentFormatter.format(comment.user.text));
                holder.originCommentView.setVisibility(View.VISIBLE);
                holder.originCommentView.setText(ContentFormatter.format(comment.content));
                // Tapping the quoted comment, not the row, opens its article.
                holder.originCommentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fetchArticle(comment);
                    }
                });
                holder.originArticleView.setVisibility(View.GONE);
            } else {
                Glide.with(getActivity()).load(comment.user.avatar).transform(new BitmapTransformation[]{new CircleTransformation(getContext())}).into(holder.avatarView);
                holder.nameView.setText(Html.fromHtml(getString(R.string.liked, comment.user.name)));
                holder.commentView.setText(" ");
                // Bounds are set here by hand because setCompoundDrawables draws with the bounds a
                // drawable already has, unlike setCompoundDrawablesWithIntrinsicBounds.
                Drawable drawable = getResources().getDrawable(R.drawable.zan);
                drawable.setBounds(0, 0, CommonHelper.dpToPx(getContext(), 16.0F), CommonHelper.dpToPx(getContext(), 16.0F));
                holder.commentView.setCompoundDrawables(drawable, null, null, null);
                holder.originCommentView.setVisibility(View.VISIBLE);
                holder.originCommentView.setText(ContentFormatter.format(comment.content));
                holder.originArticleView.setVisibility(View.GONE);
                holder.originCommentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fetchArticle(comment);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Looks up a row's child views once, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public final View itemView;
        public final View avatarContainer;
        public final ImageView avatarView;
        public final TextView nameView;
        public final TextView timeView;
        public final TextView commentView;
        public final TextView originCommentView;
        public final TextView originArticleView;
        public android.view.View sectionContainer;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            avatarContainer = itemView.findViewById(R.id.avatar_container);
            sectionContainer = itemView.findViewById(R.id.section_container);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            commentView = itemView.findViewById(R.id.comment_detail);
            originCommentView = itemView.findViewById(R.id.origin_comment);
            timeView = itemView.findViewById(R.id.time);
            originArticleView = itemView.findViewById(R.id.origin_article);
        }
    }

    /**
     * Delivered on the main thread. When the check passes it calls getData, which goes on from the
     * current offset and loadStage and does not restart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlankModel event) {
        boolean isLogin = e.a(getContext()).b();
        if (isLogin) {
            getData();
        }
    }
}
