/*
 * Overlay that offers share targets in a grid over a video and slides its content panel in and out
 * horizontally. The contract method hide() fills the grid, lays the panel out for full-screen or
 * inline playback and plays the entrance animation. show() plays the exit animation and empties
 * the grid, but only while the overlay is visible. Clicks on the overlay, on the replay view and
 * on each grid icon are passed to the ShareVideoLayer given to setCallback. Both animators are
 * built once and reused on later calls.
 */
package com.draberen.reader.layer.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.common.utility.m;
import com.draberen.reader.R;
import com.draberen.reader.utils.CommonHelper;
import com.draberen.reader.utils.UserUtils;
import com.ss.android.common.util.g;
import com.ss.android.videoshop.context.VideoContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShareVideoLayer2 extends RelativeLayout implements View.OnClickListener, ShareLayerContract.ShareView {

  private ConstraintLayout layoutContent;
  private RecyclerView     shareList;
  private ShareAdapter    adapter;
  private View            replayView;
  private View            divider;
  private TextView        titleView;

  /**
   * Receives requestClose, share and shareTo; stays null until setCallback is called.
   */
  private ShareVideoLayer listener;
  private ImageView       leftSeparator;
  private ImageView       rightSeparator;

  public ShareVideoLayer2(Context context) {
    super(context);
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.share_video_layer, this);

    layoutContent = findViewById(R.id.layout_content);
    shareList = findViewById(R.id.share_items);
    replayView = findViewById(R.id.replay);
    divider = findViewById(R.id.divider);
    titleView = findViewById(R.id.title);

    adapter = new ShareAdapter();
    if (shareList != null) {
      shareList.setAdapter(adapter);
    }

    leftSeparator = findViewById(R.id.left_seperator);
    rightSeparator = findViewById(R.id.right_seperator);

    // The overlay starts hidden and listens for clicks on itself, so a tap anywhere on the
    // background reaches onClick.
    setVisibility(GONE);
    setOnClickListener(this);
  }

  /**
   * Adds a share target for each installed app; the copy-link item is added when enabled or when no app is installed.
   */
  private void addShareItems() {
    // Each item's shareType and label are passed unchanged to shareTo when its icon is tapped;
    // this branch adds two items.
    if (g.b(getContext(), "com.tencent.mm")) {
      ShareItem item = new ShareItem();
      item.label = "朋友圈";
      item.shareType = 4;
      item.iconResId = R.drawable.share_moment;
      adapter.addItem(item);
      item = new ShareItem();
      item.label = "微信";
      item.shareType = 5;
      item.iconResId = R.drawable.share_wechat;
      adapter.addItem(item);
    }
    if (g.b(getContext(), "com.tencent.mobileqq")) {
      ShareItem item = new ShareItem();
      item.label = "QQ";
      item.shareType = 1;
      item.iconResId = R.drawable.share_qq;
      adapter.addItem(item);
    }
    if (g.b(getContext(), "com.sina.weibo")) {
      ShareItem item = new ShareItem();
      item.label = "微博";
      item.shareType = 6;
      item.iconResId = R.drawable.share_weibo;
      adapter.addItem(item);
    }
    // The copy-link item keeps the default shareType of 0, and adding it when nothing else was
    // added guarantees the grid has at least one item.
    if (VideoContext.g() || adapter.items.size() == 0) {
      ShareItem item = new ShareItem();
      item.label = "复制链接";
      item.iconResId = R.drawable.copy_link;
      adapter.addItem(item);
    }
    if (adapter.items.size() > 0) {
      // The column count is the item count capped at 4: five items give 4 columns with the fifth
      // on a second row, while two items give 2 columns.
      shareList.setLayoutManager(new GridLayoutManager(getContext(), Math.min(adapter.items.size(), 4)));
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void hide() {
    // The cast requires the panel's parent to be a RelativeLayout; lp is edited in the branches
    // below and applied at the end.
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
    // In visitor mode no items are added and the grid, title, divider and both separators are
    // hidden, while the replay view keeps its current visibility.
    if (UserUtils.getIsVisitorMode()) {
      shareList.setVisibility(GONE);
      divider.setVisibility(GONE);
      titleView.setVisibility(GONE);
      leftSeparator.setVisibility(GONE);
      rightSeparator.setVisibility(GONE);
    } else {
      // Items stay in the adapter until show() clears them, and addItem's equality check keeps a
      // repeated call from adding duplicates.
      addShareItems();
      if (VideoContext.a(getContext()).isFullScreen()) {
        // Full-screen uses a fixed 342 dp panel with 24 dp left and 48 dp right padding; top and
        // bottom padding are copied from this overlay, not from the panel.
        lp.width = CommonHelper.dpToPx(getContext(), 342.0F);
        layoutContent.setPadding(CommonHelper.dpToPx(getContext(), 24.0F), getPaddingTop(),
                CommonHelper.dpToPx(getContext(), 48.0F), getPaddingBottom());
        replayView.setVisibility(GONE);
        divider.setVisibility(VISIBLE);
        // setTextSize(float) takes sp units.
        titleView.setTextSize(15);
        leftSeparator.setVisibility(GONE);
        rightSeparator.setVisibility(GONE);
      } else {
        lp.width = LayoutParams.MATCH_PARENT;
        layoutContent.setPadding(CommonHelper.dpToPx(getContext(), 45.0F), getPaddingTop(),
                CommonHelper.dpToPx(getContext(), 45.0F), getPaddingBottom());
        replayView.setVisibility(VISIBLE);
        divider.setVisibility(GONE);
        titleView.setTextSize(12);
        leftSeparator.setVisibility(VISIBLE);
        rightSeparator.setVisibility(VISIBLE);
      }
    }
    replayView.setOnClickListener(this);
    layoutContent.setLayoutParams(lp);
    // The order matters: Animator.cancel also delivers onAnimationEnd, so the dismiss listener
    // runs before the overlay is set VISIBLE here. Reversing the two steps would let that listener
    // act after the overlay was made visible.
    if (dismissAnimator != null) {
      dismissAnimator.cancel();
    }
    setVisibility(VISIBLE);
    getShowAnimator().start();
  }

  @Override
  public void show() {
    // A running dismiss leaves the overlay VISIBLE, so a second call restarts the exit animation.
    // The items are cleared at once while the panel is still sliding out.
    if (getVisibility() == VISIBLE) {
      getDismissAnimator().start();
      adapter.clear();
    }
  }

  @Override
  public void setCallback(ShareVideoLayer layer) {
    this.listener = layer;
  }

  /**
   * Both animators are created lazily and reused, and their translationX offsets are read from the
   * panel width when they are first built.
   */
  private Animator showAnimator;
  private Animator dismissAnimator;

  private Animator getShowAnimator() {
    if (showAnimator == null) {
      showAnimator = new AnimatorSet();
      Animator alphaAnimator = ObjectAnimator.ofFloat(layoutContent, "alpha", 0, 1).setDuration(160);
      // The panel slides from an offset equal to its width back to 0 over 320 ms, while the
      // fade-in finishes in the first 160 ms.
      Animator moveInAnimator = ObjectAnimator.ofFloat(layoutContent, "translationX",
              layoutContent.getLayoutParams().width, 0).setDuration(320);
      ((AnimatorSet) showAnimator).playTogether(alphaAnimator, moveInAnimator);
    }
    return showAnimator;
  }

  private Animator getDismissAnimator() {
    if (dismissAnimator == null) {
      dismissAnimator = new AnimatorSet();
      Animator alphaAnimator = ObjectAnimator.ofFloat(layoutContent, "alpha", 1, 0).setDuration(160);
      Animator moveOutAnimator = ObjectAnimator.ofFloat(layoutContent, "translationX",
              0, layoutContent.getLayoutParams().width).setDuration(320);
      ((AnimatorSet) dismissAnimator).playTogether(alphaAnimator, moveOutAnimator);
      // When the exit animation ends, this overlay and GONE are passed to m.a.
      dismissAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          m.a(ShareVideoLayer2.this, GONE);
        }
      });
    }
    return dismissAnimator;
  }

  @Override
  public void onClick(View v) {
    // In full-screen mode any click, on the background or on the replay view, dismisses the
    // overlay and asks the listener to close.
    if (VideoContext.a(getContext()) != null && VideoContext.a(getContext()).isFullScreen()) {
      show();
      if (listener != null) {
        listener.requestClose();
      }
    }
    // The replay view calls share() before dismissing. In full-screen mode, a click on it also
    // goes through the branch above.
    if (v.getId() == R.id.replay) {
      if (listener != null) {
        listener.share();
      }
      show();
    }
  }

  private class ShareAdapter extends RecyclerView.Adapter {

    /**
     * Insertion order decides the order of cells in the grid.
     */
    private List<ShareItem> items = new ArrayList<>();

    @NonNull
    public ShareItemHolder createItemHolder(@NonNull ViewGroup parent, int position) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_video_item, parent, false);
      ShareItemHolder holder = new ShareItemHolder(view);
      return holder;
    }

    public void bindItem(@NonNull final ShareItemHolder holder, @SuppressLint("RecyclerView") final int position) {
      // The click listener keeps the position it was bound with and calls the listener without a
      // null check, so setCallback must run before an icon is tapped.
      holder.icon.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          listener.shareTo(items.get(position).shareType, items.get(position).label);
        }
      });
      holder.icon.setImageResource(items.get(position).iconResId);
      holder.text.setText(items.get(position).label);
      // Full-screen cells show their label and get 12 dp of vertical icon padding; inline cells
      // show only the icon.
      if (VideoContext.a(getContext()).isFullScreen()) {
        holder.text.setVisibility(VISIBLE);
        holder.icon.setPadding(0, CommonHelper.dpToPx(getContext(), 12.0F), 0, CommonHelper.dpToPx(getContext(), 12.0F));
      } else {
        holder.text.setVisibility(GONE);
        holder.icon.setPadding(0, 0, 0, 0);
      }
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Only one view type exists, so the value passed on as position is never read by
      // createItemHolder.
      return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
      bindItem((ShareItemHolder) holder, position);
    }

    public void addItem(ShareItem item) {
      // Duplicates are judged by ShareItem.equals, which compares label and shareType.
      if (!items.contains(item)) {
        items.add(item);
      }
    }

    public void clear() {
      // Notifying the change makes the grid drop its cells right away instead of showing stale
      // ones.
      items.clear();
      notifyDataSetChanged();
    }

    public class ShareItemHolder extends RecyclerView.ViewHolder {
      public ImageView icon;
      public TextView  text;

      public ShareItemHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.share_linear_view_icon);
        text = itemView.findViewById(R.id.share_linear_view_text);
      }
    }

  }

  /**
   * Equality and hashing use only label and shareType, so two items with the same label and type
   * count as equal even with different icons.
   */
  private class ShareItem {
    private String label;
    private int    iconResId;
    private int    shareType;

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      ShareItem shareItem = (ShareItem) o;
      return shareType == shareItem.shareType &&
              Objects.equals(label, shareItem.label);
    }

    @Override
    public int hashCode() {
      return Objects.hash(label, shareType);
    }
  }
}
