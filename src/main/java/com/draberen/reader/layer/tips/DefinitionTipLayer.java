/*
 * Player layer that shows short timed tips at the bottom left of the video about definition
 * changes and offers a switch to standard definition. handleEvent maps each supported event to
 * showing, hiding, repositioning or scheduling, and three delayed messages drive the timing:
 * MSG_HIDE hides a tip after 3 s, MSG_HIDE_SUCCESS closes the window in which a success tip may
 * follow a change tip, and MSG_CHECK_SHOW_STANDARD_TIP offers standard definition 3 s after event
 * 107 unless event 109 cancels it. The tipShowing flag links the change tip to the later success
 * tip.
 */
package com.draberen.reader.layer.tips;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.b.d_2;
import com.bytedance.common.utility.m;
import com.draberen.reader.R;
import com.draberen.reader.layer.LayerIds;
import com.draberen.reader.layer.toolbar.ToolBarLayerState;
import com.draberen.reader.layer.util.ResolutionUtils;
import com.ss.android.videoshop.event.f;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.android.videoshop.playback.PlayerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 提示各类状态切换，如：清晰度切换等
 */
public class DefinitionTipLayer extends com.ss.android.videoshop.h.a.a_2 implements d_2.a_2 {
    /**
     * Created once in getLayoutViews; every show, hide and margin call goes to it, so that method
     * has to run first.
     */
    private PlayTips.TipView tipView;
    /**
     * Built on the main looper with this layer passed in; the message codes it schedules are the
     * ones a(Message) switches on.
     */
    private d_2 handler = new d_2(Looper.getMainLooper(), this);
    /**
     * True from a confirmed definition change until the success tip is shown or 3 s pass; only
     * while it is true does event 117 show a success tip.
     */
    private boolean tipShowing;
    // 本层关心的事件类型
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(201);
            add(100);
            add(101);
            add(300);
            add(117);
            add(107);
            add(109);
            add(1000);
            add(1001);
            add(209);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> getLayoutViews(final Context context, LayoutInflater layoutInflater) {

        if (tipView == null) {
            tipView = new PlayTipView(context);
        }

        // The tip is as wide as its text and m.a(getContext(), 28) tall, pinned to the bottom
        // left; updateTipPosition later adjusts the bottom margin set here.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) m.a(getContext(), 28));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.bottomMargin = (int) m.a(getContext(), 8);
        layoutParams.leftMargin = (int) m.a(getContext(), 20);

        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>((View) tipView, layoutParams));
    }

    @Override
    public int getZIndex() {
        return LayerIds.bufferingLayer;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleEvent(f event) {
        switch (event.getType()) {
            case 109:
                // Event 109 cancels a pending standard-definition offer, so event 107 leads to the
                // offer only if no 109 follows within 3 s.
                handler.removeMessages(MSG_CHECK_SHOW_STANDARD_TIP);
                break;
            case 117:
                onDefinitionChangeSuccess(event);
                break;
            case 107:
                // Each 107 schedules another check without removing an earlier one, so several 107
                // events can lead to several checks.
                handler.sendEmptyMessageDelayed(MSG_CHECK_SHOW_STANDARD_TIP, 3000);
                break;
            case 201: //清晰度改变
                onDefinitionChanged(event);
                break;
            case 100:
            case 101:
                // Events 100 and 101 hide the tip at once and cancel both pending timers.
                hideTip();
                break;
            case 300:
                // A null inquirer leaves the tip as it is; it is hidden only when inquirer.isFullScreen() is
                // false.
                PlayerInfo inquirer = getVideoStateInquirer();
                if (inquirer != null && !inquirer.isFullScreen()) {
                    hideTip();
                }
                break;
            case 1000:
            case 1001:
                // Events 1000 and 1001 recompute the bottom margin from the tool bar state.
                updateTipPosition();
                break;
        }
        // Every event still reaches the base class, whose result is returned.
        return super.handleEvent(event);
    }

    /**
     * Message codes for the three delayed actions; the 3000 ms delays are set where each one is
     * sent.
     */
    private static final int MSG_HIDE = 1;
    private static final int MSG_HIDE_SUCCESS = 2;
    private static final int MSG_CHECK_SHOW_STANDARD_TIP = 3; //提示切换标清

    @Override
    public void a(Message message) {
        // Message codes other than the three constants are ignored.
        switch (message.what) {
            case MSG_HIDE:
                hideTip();
                return;
            case MSG_HIDE_SUCCESS:
                tipShowing = false;
                return;
            case MSG_CHECK_SHOW_STANDARD_TIP:
                showStandardTip();
                return;
        }
    }

    private void onDefinitionChanged(f event) { //清晰度改变
        // Only a d_2 event whose a() is true, with player state holding a known resolution,
        // produces the tip; anything else returns with nothing changed.
        if (!(event instanceof com.ss.android.videoshop.event.d_2)) {
            return;
        }
        com.ss.android.videoshop.event.d_2 definitionChangeEvent = (com.ss.android.videoshop.event.d_2) event;
        if (!definitionChangeEvent.a()) {
            return;
        }
        PlayerInfo inquirer = getVideoStateInquirer();
        if (inquirer == null || inquirer.getResolution() == null) {
            return;
        }

        SpannableStringBuilder msg = new SpannableStringBuilder();
        String prefixTip = getContext().getString(R.string.definition_change_tip_prefix);
        // The label comes from the event's resolution, not from the player's current one.
        String resolution = ResolutionUtils.getResolutionLabel(definitionChangeEvent.getResolution());
        String suffixTip = getContext().getString(R.string.definition_change_tip_suffix);

        msg.append(prefixTip).append(resolution).append(suffixTip);

        //清晰度部分显示成其它颜色
        int color = ContextCompat.getColor(getContext(), R.color.video_play_tips_text);
        // The span covers just the label: with a prefix of length 4 and a label of length 4 it
        // spans indices 4 to 8, end exclusive.
        msg.setSpan(new ForegroundColorSpan(color), prefixTip.length(), prefixTip.length() + resolution.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        showTip(msg);
        // tipShowing is set after showTip, and MSG_HIDE_SUCCESS clears it 3 s later, which bounds
        // the window for the success tip.
        tipShowing = true;
        handler.sendEmptyMessageDelayed(MSG_HIDE_SUCCESS, 3000);
    }

    private void onDefinitionChangeSuccess(f event) {
        // Without a change tip still inside its window the success event is ignored.
        if (!tipShowing) {
            return;
        }
        PlayerInfo inquirer = getVideoStateInquirer();
        if (inquirer == null || inquirer.getResolution() == null) {
            return;
        }

        SpannableStringBuilder msg = new SpannableStringBuilder();
        String prefixTip = getContext().getString(R.string.definition_change_success_tip);
        // Here the label is the player's current resolution.
        String resolution = ResolutionUtils.getResolutionLabel(inquirer.getResolution());
        msg.append(prefixTip).append(resolution);

        //清晰度部分显示成其它颜色
        int color = ContextCompat.getColor(getContext(), R.color.video_play_tips_text);
        msg.setSpan(new ForegroundColorSpan(color), prefixTip.length(), prefixTip.length() + resolution.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        showTip(msg);
        // Clearing the flag and the pending MSG_HIDE_SUCCESS means one change tip yields at most
        // one success tip; the new tip still gets its own 3 s hide from showTip.
        tipShowing = false;
        handler.removeMessages(MSG_HIDE_SUCCESS);
    }

    private void showStandardTip() {
        // Runs from the delayed check and does nothing without player state, when the player is
        // already at Standard, or when no Standard entry exists among the video infos.
        PlayerInfo inquirer = getVideoStateInquirer();
        if (inquirer == null) {
            return;
        }

        if (Resolution.Standard == inquirer.getResolution()) {
            //已经是标清
            return;
        }

        if (!hasStandardResolution(inquirer.getVideoInfos())) {
            //没有标清分辨率
            return;
        }

        SpannableStringBuilder msg = new SpannableStringBuilder();
        String prefixTip = getContext().getString(R.string.change_to_standard_tip);
        String minus = getContext().getString(R.string.string_gap);
        final String suffixTip = getContext().getString(R.string.change_now);

        msg.append(prefixTip).append(minus).append(suffixTip);

        //设置间隔minus颜色
        int color = ContextCompat.getColor(getContext(), R.color.white_70);
        // Only the gap is tinted: with a prefix of length 10 and a gap of length 3 the tint covers
        // 10 to 13.
        msg.setSpan(new ForegroundColorSpan(color), prefixTip.length(), prefixTip.length() + minus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置“立即切换”点击事件
        final int linkColor = ContextCompat.getColor(getContext(), R.color.video_play_tips_text);
        // The clickable span covers the suffix, 13 to 17 for a 4-character suffix in that example;
        // tapping it sends a d_2 request for Standard with true, which works because PlayTipView
        // sets LinkMovementMethod on its text.
        msg.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                a(new com.ss.android.videoshop.b.d_2(Resolution.Standard.toString(), true));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link in the tip color without the default underline.
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, prefixTip.length() + minus.length(), prefixTip.length() + minus.length() + suffixTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        showTip(msg);
    }

    private boolean hasStandardResolution(SparseArray<VideoInfo> resolutions) {
        // Reads entries with get(i) for i from 0 to size()-1, skips nulls and returns true at the
        // first Standard one; a null array gives false.
        if (resolutions != null) {
            for (int i = 0; i < resolutions.size(); i++) {
                if (resolutions.get(i) != null) {
                    if (Resolution.Standard == resolutions.get(i).getResolution()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void showTip(CharSequence tipMsg) {
        // An empty message shows nothing and leaves the timers alone.
        if (TextUtils.isEmpty(tipMsg)) {
            return;
        }

        // Removing before sending restarts the 3 s hide timer, so a new tip gets its full 3 s even
        // if an older tip was about to hide.
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessageDelayed(MSG_HIDE, 3000);

        // The margin is set before show, so a hidden tip appears at its final spot; a visible one
        // has the change animated by PlayTipView.
        updateTipPosition();
        tipView.show(tipMsg);
    }

    private void hideTip() {
        // Both timers are dropped so a pending hide or flag reset cannot act on a later tip.
        handler.removeMessages(MSG_HIDE);
        handler.removeMessages(MSG_HIDE_SUCCESS);
        tipView.hide();
    }

    private void updateTipPosition() {
        // Starts from the default margin m.a(getContext(), 8) and adds the bottom bar height only
        // when the tool bar state exists and reports the bar visible; with a default of 16 and a
        // bar of 120 the margin becomes 136.
        ToolBarLayerState toolState = a(ToolBarLayerState.class);
        int defaultBottomMargin = (int) m.a(getContext(), 8);
        int finalBottomMargin = defaultBottomMargin;
        if (toolState != null && toolState.isToolBarVisible()) {
            finalBottomMargin += toolState.getBottomBarHeight();
        }
        // PlayTipView ignores margins that are zero or negative, and a margin equal to its current
        // one.
        tipView.updateBottomMargin(finalBottomMargin);
    }

}
