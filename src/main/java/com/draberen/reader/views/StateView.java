/*
 * Switches one content area between three overlays: a loading view, a retry panel with a refresh
 * button, and an empty-state blank view. Each show method hides the other two and makes its own
 * overlay visible, and hideAllStates hides all three. Visibility is set only when it differs from
 * the target. The view fields are assigned by onViewChanged in StateView_ after inflation, so the
 * methods that touch them need an inflated StateView_ instance. The empty-state methods change the
 * blank view's content before showing it, and the two query methods report which overlay is up.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.reader.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import smartisan.widget.SmartisanBlankView;

@EViewGroup(R.layout.state)
public class StateView extends RelativeLayout {
    @ViewById(R.id.state_loading)
    View loadingView;

    @ViewById(R.id.state_retry)
    View retryView;

    @ViewById(R.id.state_empty)
    SmartisanBlankView emptyView;

    @ViewById(R.id.refresh_btn)
    View refreshButton;

    public StateView(Context context) {
        super(context);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the area to showing no overlay at all, for example when the real content is ready.
     */
    @UiThread
    public void hideAllStates(){
        if (loadingView.getVisibility() != View.GONE)
            loadingView.setVisibility(View.GONE);
        if (emptyView.getVisibility() != View.GONE)
            emptyView.setVisibility(View.GONE);
        if (retryView.getVisibility() != View.GONE)
            retryView.setVisibility(View.GONE);
    }

    @UiThread
    public void showLoading(){

        if (emptyView.getVisibility() != View.GONE)
            emptyView.setVisibility(View.GONE);
        if (retryView.getVisibility() != View.GONE)
            retryView.setVisibility(View.GONE);
        if (loadingView.getVisibility() != View.VISIBLE)
            loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The listener replaces any earlier one on the refresh button, including one set by showError;
     * passing null leaves the button with no handler.
     */
    @UiThread
    public void showRetry(OnClickListener listener){
        if (emptyView.getVisibility() != View.GONE)
            emptyView.setVisibility(View.GONE);
        if (loadingView.getVisibility() != View.GONE)
            loadingView.setVisibility(View.GONE);
        if (retryView.getVisibility() != View.VISIBLE)
            retryView.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(listener);
    }

    /**
     * Uses the same panel as showRetry but customises it. showIcon shows or hides the icon. Title,
     * description and button text are replaced only when non-empty, so null or "" keeps whatever
     * text the panel already holds, which may come from an earlier call. The button text changes
     * only when refreshButton is a TextView. The icon and text views are looked up by id on each
     * call instead of being cached.
     */
    public void showError(boolean showIcon, String title, String desc, String btnTitle, OnClickListener listener){
        if (emptyView.getVisibility() != View.GONE)
            emptyView.setVisibility(View.GONE);
        if (loadingView.getVisibility() != View.GONE)
            loadingView.setVisibility(View.GONE);
        if (retryView.getVisibility() != View.VISIBLE)
            retryView.setVisibility(View.VISIBLE);
        if (showIcon)
            findViewById(R.id.icon).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.icon).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(title))
            ((TextView) findViewById(R.id.can_not_get_data)).setText(title);
        if (!TextUtils.isEmpty(desc))
            ((TextView) findViewById(R.id.please_connect_net)).setText(desc);
        if (!TextUtils.isEmpty(btnTitle) && refreshButton instanceof TextView)
            ((TextView) refreshButton).setText(btnTitle);
        refreshButton.setOnClickListener(listener);
    }

    @UiThread
    public void showEmpty(){
        if (loadingView.getVisibility() != View.GONE)
            loadingView.setVisibility(View.GONE);
        if (retryView.getVisibility() != View.GONE)
            retryView.setVisibility(View.GONE);
        if (emptyView.getVisibility() != View.VISIBLE)
            emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the image and both hint lines, draws the secondary hint in fake bold, then shows the
     * empty state. It does not make the image or secondary hint visible again, so after
     * showEmptyHint has hidden them they stay hidden.
     */
    @UiThread
    public void showEmptyWithHints(@DrawableRes int iconRes, @StringRes int primaryHints, @StringRes int secondaryHints) {
        emptyView.getImageView().setImageResource(iconRes);
        emptyView.getPrimaryHintView().setText(primaryHints);
        emptyView.getSecondaryHintView().getPaint().setFakeBoldText(true);
        emptyView.getSecondaryHintView().setText(secondaryHints);
        showEmpty();
    }

    /**
     * Reduces the blank view to one line of text. It hides the image and secondary hint and gives
     * the blank view new wrap-content params centred in this RelativeLayout; these params replace
     * its previous ones.
     */
    public void showEmptyHint(@StringRes int hints) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(CENTER_HORIZONTAL);
        emptyView.getImageView().setVisibility(View.GONE);
        emptyView.getSecondaryHintView().setVisibility(View.GONE);
        emptyView.getPrimaryHintView().setText(hints);
        emptyView.setLayoutParams(params);
        showEmpty();
    }

    /**
     * True while the retry panel (showRetry or showError) is up.
     */
    public boolean isShowingError(){
        // The null check makes this return false before the views are bound, instead of throwing.
        return retryView != null && retryView.getVisibility() == View.VISIBLE;
    }

    public boolean isEmptyShown(){
        return emptyView != null && emptyView.getVisibility() == View.VISIBLE;
    }
}
