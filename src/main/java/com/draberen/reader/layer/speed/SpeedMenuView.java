/*
 * Full-screen overlay that slides a panel of speed rows in from the right and out again, and
 * reports clicks to a SpeedMenuListener. Each show builds a fresh RecyclerView adapter whose rows
 * are highlighted against getCurrentSpeed. A row click hides the menu and calls onSpeedSelected
 * only when the picked speed differs from the current one; a click on the backdrop hides it and
 * calls onDismissRequested. Show and dismiss animators are built on first use and reused, and show
 * cancels a running dismiss before making the view visible.
 */
package com.draberen.reader.layer.speed;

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

import java.util.List;

public class SpeedMenuView extends RelativeLayout implements View.OnClickListener, SpeedMenuContract.SpeedMenu {
    /**
     * The sliding panel; both animators move it by its layout-params width value, read once when
     * each animator is first built.
     */
    private LinearLayout contentLayout;
    private RecyclerView recyclerView;
    /**
     * Built lazily and then reused, so the slide distance stays the width captured on first use.
     */
    private Animator showAnimator;
    private Animator dismissAnimator;
    /**
     * May be null; every call through it is guarded.
     */
    private SpeedMenuContract.SpeedMenuListener callback;

    public SpeedMenuView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Reuses the choose_clarity_layer layout, which must contain options_rv and layout_content
        // or the casts below get null.
        inflate(getContext(), R.layout.choose_clarity_layer, this);
        recyclerView = (RecyclerView) findViewById(R.id.options_rv);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts hidden; clicks on the root itself mean a click outside the rows.
        setVisibility(GONE);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Row clicks go to itemClickListener instead, so only backdrop clicks pass this check.
        if (v == this) {
            hide();
            if (callback != null) {
                callback.onDismissRequested();
            }
        }
    }

    @Override
    public void setCallback(SpeedMenuContract.SpeedMenuListener callback) {
        this.callback = callback;
    }

    @Override
    public void show(List<String> speeds) {
        // Animator.cancel also fires the dismiss end listener, and doing it before
        // setVisibility(VISIBLE) lets that end step run before the view is shown rather than
        // after.
        if (dismissAnimator != null) {
            dismissAnimator.cancel();
        }
        setVisibility(VISIBLE);
        getShowAnimator().start();
        // A new adapter on every show re-binds all rows, so the highlight reflects the speed at
        // the moment the menu opens.
        SpeedAdapter adapter = new SpeedAdapter();
        adapter.setSpeeds(speeds);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void hide() {
        // Only a visible menu animates out; calling hide while already GONE does nothing.
        if (getVisibility() == VISIBLE) {
            getDismissAnimator().start();
        }
    }

    private Animator getShowAnimator() {
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();

            // The fade takes 160 ms while the slide from the panel width to 0 takes 320 ms, so the
            // panel is fully opaque halfway through the slide.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", new float[]{0, 1}).setDuration(160);

            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(contentLayout, "translationX", new float[]{contentLayout.getLayoutParams().width, 0}).setDuration(320);

            ((AnimatorSet) showAnimator).playTogether(alphaAnimator, translationAnimator);
        }

        return showAnimator;
    }

    private Animator getDismissAnimator() {
        if (dismissAnimator == null) {
            dismissAnimator = new AnimatorSet();

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", new float[]{1, 0}).setDuration(160);

            // Reverse of the show animation: fade to 0 in 160 ms while sliding from 0 back out by
            // the panel width over 320 ms.
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(contentLayout, "translationX", new float[]{0, contentLayout.getLayoutParams().width}).setDuration(320);

            ((AnimatorSet) dismissAnimator).playTogether(alphaAnimator, translationAnimator);

            dismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs at the end of the dismiss, including the end fired when show cancels
                    // it.
                    m.a(SpeedMenuView.this, GONE);
                }
            });
        }

        return dismissAnimator;
    }

    /**
     * Shared by every row text view; the speed comes from the tag bindItem sets.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof String) {
                String speed = (String) tag;
                // Hides for every string tag, even when the speed is unchanged or no callback is
                // set.
                hide();
                if (callback != null) {
                    String currentSpeed = callback.getCurrentSpeed();
                    // Clicking the speed already in effect, e.g. "1.0" while getCurrentSpeed
                    // returns "1.0", sends nothing; an empty current speed always counts as a
                    // change.
                    if (!TextUtils.isEmpty(currentSpeed) && currentSpeed.equals(speed)) {
                        return;
                    } else {
                        callback.onSpeedSelected(speed);
                    }
                }
            }
        }
    };

    /**
     * Attaches the shared click listener once per holder, so a recycled holder keeps it.
     */
    private class SpeedViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        SpeedViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.option_tv);
            textView.setOnClickListener(itemClickListener);
        }
    }

    /**
     * Raw adapter that only ever creates SpeedViewHolder, which keeps the cast in onBindViewHolder
     * valid.
     */
    private class SpeedAdapter extends RecyclerView.Adapter {

        List<String> speeds;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SpeedViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public void setSpeeds(List<String> speeds) {
            this.speeds = speeds;
            notifyDataSetChanged();
        }

        public SpeedViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.clarity_speed_item_layout, parent, false);
            return new SpeedViewHolder(view);
        }

        public void bindItem(SpeedViewHolder holder, int position) {
            // Uses 54 as the row height input once the list has a measured height and speeds to
            // show, 60 otherwise; both go through m.a and are cast to int.
            if(recyclerView != null && recyclerView.getHeight() > 0 && speeds != null && speeds.size() > 0) {
                holder.textView.getLayoutParams().height = (int)m.a(getContext(),54);
            } else {
                holder.textView.getLayoutParams().height = (int)m.a(getContext(),60);
            }



            // String equality decides the highlight, so the row "1.5" gets the pressed color only
            // when getCurrentSpeed returns exactly "1.5".
            final String currentSpeed = callback != null ? callback.getCurrentSpeed() : null;
            if(currentSpeed != null && currentSpeed.equals(speeds.get(position))) {
                holder.textView.setTextColor(getContext().getResources().getColor(R.color.video_item_des_color_pressed));
            } else{
                holder.textView.setTextColor(getContext().getResources().getColor(R.color.video_item_des_color));
            }

            String speed = speeds.get(position);
            // A row with an empty speed is left without a new tag or text.
            if (!TextUtils.isEmpty(speed)) {
                holder.textView.setTag(speed);
                holder.textView.setText(getContext().getString(R.string.current_speed, speed));
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows until setSpeeds supplies a list.
            return speeds != null ? speeds.size() : 0;
        }
    }

}
