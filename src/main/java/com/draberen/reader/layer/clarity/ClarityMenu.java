/*
 * Full-screen overlay that lists resolution options in a RecyclerView inside a sliding content
 * panel. showOptions makes the overlay visible, slides and fades the panel in, and installs a
 * fresh OptionAdapter for the given list. hideMenu plays the reverse animation, and its end
 * listener runs after the slide-out finishes. Each row's text view carries its VideoInfo as a tag,
 * which the shared optionClickListener reads back to record the chosen resolution and notify the
 * callback unless that option is already current. The callback also supplies the current
 * resolution used to highlight a row, and backdrop taps hide the menu and call onMoreClicked.
 */
package com.draberen.reader.layer.clarity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.m;
import com.draberen.reader.R;
import com.draberen.reader.layer.PlayConfigManager;
import com.ss.android.videoshop.utils.VideoInfoUtils;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoRef;

import java.util.List;

public class ClarityMenu extends RelativeLayout implements View.OnClickListener, ClarityContract.ClarityView {
    private RecyclerView optionsList;
    private LinearLayout contentLayout;
    /**
     * The owning layer sets this and may clear it to null; every use checks for null.
     */
    private ClarityContract.ClarityCallback callback;

    /**
     * Both animators are built lazily on first use and then reused, so the panel width they
     * animate over is the width read at that first build.
     */
    private Animator showAnimator;
    private Animator dismissAnimator;

    public ClarityMenu(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.choose_clarity_layer, this);

        this.optionsList = (RecyclerView) findViewById(R.id.options_rv);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        if (this.optionsList != null) {
            this.optionsList.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        // Starting GONE makes hideMenu a no-op until the first showOptions.
        setVisibility(GONE);

        // Clicks that no child consumes land on the root and go to onClick.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only a click on the root itself counts here: it hides the menu and then tells the
        // callback through onMoreClicked.
        if (view == this) {
            hideMenu();
            if (callback != null) {
                callback.onMoreClicked();
            }
        }
    }

    @Override
    public void setCallback(ClarityContract.ClarityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showOptions(List<VideoInfo> option) {
        // Cancel runs before setVisibility because a cancelled Animator still calls onAnimationEnd
        // on its listeners. In the other order, the dismiss end handler would run after the menu
        // had been made visible.
        if (dismissAnimator != null) {
            dismissAnimator.cancel();
        }
        setVisibility(VISIBLE);
        getShowAnimator().start();

        // Creating a new adapter on each call rebuilds the rows, so the highlight is recomputed
        // from the callback's current resolution every time the menu opens.
        OptionAdapter adapter = new OptionAdapter();
        adapter.setOptions(option);
        if (this.optionsList != null) {
            this.optionsList.setAdapter(adapter);
        }
    }

    @Override
    public void hideMenu() {
        // This skips when the menu is not visible, so hide events that arrive while it is closed
        // start no animation.
        if (getVisibility() != VISIBLE) {
            return;
        }
        getDismissAnimator().start();
    }

    private Animator getShowAnimator() {
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
            // The panel fades in over the first 160 ms while sliding from its layout width to 0
            // over 320 ms; a 300 px wide panel starts 300 px to the right. The width must be a
            // fixed pixel size, because MATCH_PARENT and WRAP_CONTENT are negative constants.
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentLayout, "alpha", 0.0F, 1.0F).setDuration(160L);
            ObjectAnimator animOptionMenu = ObjectAnimator.ofFloat(contentLayout, "translationX", contentLayout.getLayoutParams().width, 0.0F).setDuration(320L);
            ((AnimatorSet) showAnimator).playTogether(alphaAnim, animOptionMenu);
        }
        return showAnimator;
    }

    private Animator getDismissAnimator() {
        if (dismissAnimator == null) {
            dismissAnimator = new AnimatorSet();
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentLayout, "alpha", 1.0F, 0.0F).setDuration(160L);
            ObjectAnimator animOptionMenu = ObjectAnimator.ofFloat(contentLayout, "translationX", 0.0F, contentLayout.getLayoutParams().width).setDuration(320L);
            ((AnimatorSet) dismissAnimator).playTogether(alphaAnim, animOptionMenu);
            // The end listener runs once the slide-out completes, and also when showOptions
            // cancels the animation.
            dismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    m.a(ClarityMenu.this, GONE);
                }
            });
        }
        return dismissAnimator;
    }

    private class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder> {
        List<VideoInfo> options;

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.clarity_speed_item_layout, parent, false);
            return new OptionViewHolder(v);
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            if (optionsList != null && options != null && options.size() > 0) {
                holder.optionText.getLayoutParams().height = (int) m.a(getContext(), 54.00F);
            }

            // The row whose getValueStr(7) equals the current resolution's toString() gets the
            // pressed color. With no callback or an unknown resolution, every row uses the normal
            // color.
            Resolution resol = null;
            if (callback != null) {
                resol = callback.getCurrentResolution();
            }
            if (resol != null && resol.toString().equals(options.get(position).getValueStr(7))) {
                holder.optionText.setTextColor(getContext().getResources().getColor(R.color.video_item_des_color_pressed));
            } else {
                holder.optionText.setTextColor(getContext().getResources().getColor(R.color.video_item_des_color));
            }

            VideoInfo info = options.get(position);
            String name = info.getValueStr(7);

            // Only rows with a non-empty name are tagged, and this matters because
            // optionClickListener ignores views without a VideoInfo tag.
            if (info != null && !TextUtils.isEmpty(name)) {
                holder.optionText.setTag(info);

                // Labels come in pairs: Standard and High use standard_hds, SuperHigh and
                // ExtremelyHigh use high_hds, and TwoK and FourK use super_hds, each formatted
                // with the upper-cased name. A name that matches none of these leaves the text as
                // it was.
                if (name.equals(Resolution.Standard.toString(VideoRef.TYPE_VIDEO))) {
                    holder.optionText.setText(getContext().getString(
                            R.string.standard_hds,
                            name.toUpperCase()));
                } else if (name.equals(Resolution.High.toString(VideoRef.TYPE_VIDEO))) {
                    holder.optionText.setText(getContext().getString(
                            R.string.standard_hds,
                            name.toUpperCase()));
                } else if (name.equals(Resolution.SuperHigh.toString(VideoRef.TYPE_VIDEO))) {
                    holder.optionText.setText(getContext().getString(
                            R.string.high_hds,
                            name.toUpperCase()));
                } else if (name.equals(Resolution.ExtremelyHigh.toString(VideoRef.TYPE_VIDEO))) {
                    holder.optionText.setText(getContext().getString(
                            R.string.high_hds,
                            name.toUpperCase()));
                } else if (name.equals(Resolution.TwoK.toString(VideoRef.TYPE_VIDEO))) {
                    holder.optionText.setText(getContext().getString(
                            R.string.super_hds,
                            name.toUpperCase()));
                } else if (name.equals(Resolution.FourK.toString(VideoRef.TYPE_VIDEO))) {
                    holder.optionText.setText(getContext().getString(
                            R.string.super_hds,
                            name.toUpperCase()));
                }
            }
        }

        public void setOptions(List<VideoInfo> options) {
            // The list is stored as given and all rows are redrawn.
            this.options = options;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return options != null ? options.size() : 0;
        }
    }

    private class OptionViewHolder extends RecyclerView.ViewHolder {

        TextView optionText;

        OptionViewHolder(View itemView) {
            super(itemView);
            this.optionText = (TextView) itemView.findViewById(R.id.option_tv);
            if (this.optionText != null) {
                // The listener is attached once per holder; which option a click selects is
                // decided by the tag written in onBindViewHolder.
                this.optionText.setOnClickListener(optionClickListener);
            }
        }
    }

    private OnClickListener optionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if (object instanceof VideoInfo) {
                VideoInfo videoInfo = (VideoInfo) object;
                // The menu starts hiding before any callback runs, so it closes even when no
                // callback is set.
                hideMenu();
                if (callback != null) {
                    String currentResolName = null;
                    Resolution resolution = callback.getCurrentResolution();
                    if (resolution != null) {
                        currentResolName = resolution.toString();
                    }
                    String valueStr = videoInfo.getValueStr(7);
                    // Picking the resolution that is already current only hides the menu.
                    // Otherwise, or when the current resolution is unknown, the index from
                    // VideoInfoUtils.b is stored in PlayConfigManager before onClaritySelected
                    // runs. The comparison uses resolution.toString() against getValueStr(7), the
                    // same pair used for highlighting.
                    if (TextUtils.isEmpty(currentResolName) || !currentResolName.equals(valueStr)) {
                        int resolutionIndex = VideoInfoUtils.b(valueStr);
                        PlayConfigManager.getInstance().setResulution(resolutionIndex);
                        callback.onClaritySelected(valueStr);
                    }
                }
            }
        }
    };
}
