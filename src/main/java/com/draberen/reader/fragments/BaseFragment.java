/*
 * Gives fragments shared lifecycle logging, analytics calls on resume and pause, and a small
 * state-view protocol. A subclass hands over its StateView with setStateView, then showState or
 * showStateAction post a numeric state code to the UI thread, where applyState maps it onto the
 * view. It also owns a delayed website-merge task under a fixed task id that onDestroy cancels,
 * and a helper that jumps a pull-to-refresh list to its top.
 */
package com.draberen.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.models.events.StatusFlag;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.PlaceholderTracker;
import com.draberen.reader.views.StateView;

import org.androidannotations.api.BackgroundExecutor;

public class BaseFragment extends Fragment {

    /**
     * Set only through setStateView; until then applyState silently drops every state request.
     */
    private StateView stateView;

    public void setStateView(StateView stateView) {
        this.stateView = stateView;
    }

    public boolean isLoadingEnabled() {
        return true;
    }

    public void showState(int state) {
        showStateAction(state, null);
    }

    /**
     * Does nothing when the fragment has no host activity; otherwise posts the change to the UI
     * thread, so callers on background threads can use it.
     */
    public void showStateAction(final int state, final View.OnClickListener action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyState(state, action);
                }
            });
        }
    }

    /**
     * State codes are 1 to hide all states, 2 for retry with the given click action, 3 for the
     * empty view and 4 for loading; any other code is ignored.
     */
    private void applyState(final int state, View.OnClickListener action) {
        if (stateView == null) {
            return;
        }

        switch (state) {
            case 1:
                stateView.hideAllStates();
                break;
            case 2:
                stateView.showRetry(action);
                break;
            case 3:
                stateView.showEmpty();
                break;
            case 4:
                stateView.showLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debugWithTag("BaseFragment", "onDestroy:" + this.getClass().getSimpleName());
        // Cancels any pending or running merge queued by schedulePostMerge, interrupting a running
        // one, so it does not outlive the fragment.
        BackgroundExecutor.cancelAll("task_id_merge_website", true);
    }

    void onMergeResult(StatusFlag flag) {
        // A null flag or status 2 skips the merge; any other status schedules one.
        if (flag != null && flag.getStatus() != 2) {
            schedulePostMerge();
        }
    }

    public BaseFragment() {
        Logger.debugWithTag("BaseFragment", "Constructor:" + this.getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debugWithTag("BaseFragment", "onStart():" + this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();

        PlaceholderTracker.trackEvent(getActivity(), this.getClass().getSimpleName());
        Logger.debugWithTag("BaseFragment", "onResume():" + this.getClass().getSimpleName());

        // Every fragment except ExplorerFragment_ hides the activity's fake_radiogroup view on
        // resume, when the layout has one.
        if (!(this instanceof ExplorerFragment_)) {
            View view = getActivity().findViewById(R.id.fake_radiogroup);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PlaceholderTracker.trackPageView(getActivity(), this.getClass().getSimpleName());
        Logger.debugWithTag("BaseFragment", "onPause():" + this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debugWithTag("BaseFragment", "onStop():" + this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debugWithTag("BaseFragment", "onDestroyView():" + this.getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debugWithTag("BaseFragment", "onDetach():" + this.getClass().getSimpleName());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debugWithTag("BaseFragment", "onAttach:" + this.getClass().getSimpleName());
        // Runs after super.onAttach, so getActivity already returns the host, whose window
        // background is set to black.
        getActivity().getWindow().setBackgroundDrawableResource(R.color.black);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debugWithTag("BaseFragment", "onCreateView:" + this.getClass().getSimpleName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debugWithTag("BaseFragment", "onViewCreated:" + this.getClass().getSimpleName());
    }

    /**
     * Queues CommonUtils.mergeWebsites to run 500 ms later under the task id that onDestroy
     * cancels.
     */
    public void schedulePostMerge() {
        // Runs the website merge in the background after a short delay
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CommonUtils.mergeWebsites();
            }
        }, "task_id_merge_website", 500L, null);
    }

    public void onAccountChanged() {
    }

    public void scrollListToTop(PullToRefreshListView listView) {
        if (listView == null || listView.getRefreshableView() == null) {
            return;
        }

        ListView list = listView.getRefreshableView();
        // A synthetic ACTION_CANCEL ends any touch gesture the list is still tracking, so that
        // gesture does not keep acting on the list after the jump to row 0 at offset 0.
        MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        list.dispatchTouchEvent(cancel);
        list.setSelectionFromTop(0, 0);
    }
}
