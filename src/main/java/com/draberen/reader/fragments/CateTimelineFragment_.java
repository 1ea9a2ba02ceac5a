/*
 * Binds the fragment's views and moves its annotated methods onto the right threads. onCreate
 * registers this fragment as a view-change listener while its own notifier is current.
 * onViewCreated fires that notifier, and onViewChanged looks up the list, empty text and state
 * view in rootView before calling setupViews. Background methods are posted to BackgroundExecutor
 * and return early when getActivity() is null. UI methods are posted to UiThreadExecutor and
 * skipped while viewsDestroyed is set. That flag starts true, is cleared in onCreateView and is
 * set again in onDestroyView after the view fields are nulled.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Banner;
import com.draberen.reader.views.StateView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CateTimelineFragment_
  extends CateTimelineFragment
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Volatile because the lifecycle methods write it on the UI thread while posted runnables read
   * it when they run.
   */
  private volatile boolean viewsDestroyed;
  private View rootView;

  public CateTimelineFragment_() {
    viewsDestroyed = true;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, when rootView is unset.
    return ((rootView == null)?null:((T) rootView.findViewById(id)));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in around registration and super.onCreate, then the previous one is
    // restored, so only this fragment's notifier holds the registration.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    registerViewListener(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Uses the parent's view when it returns one, otherwise inflates fragment_timeline without
    // attaching it to the container.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_timeline, container, false);
    }
    viewsDestroyed = false;
    return rootView;
  }

  @Override
  public void onDestroyView() {
    // super runs first because the parent's onDestroyView still uses listView; the fields are
    // nulled only afterwards.
    super.onDestroyView();
    rootView = null;
    listView = null;
    emptyView = null;
    stateView3 = null;
    viewsDestroyed = true;
  }

  private void registerViewListener(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewChangedNotifier_.notifyViewChanged(this);
  }

  public static CateTimelineFragment_.CateTimelineFragmentBuilder builder() {
    return new CateTimelineFragment_.CateTimelineFragmentBuilder();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // All three views must be assigned before setupViews, which uses listView and stateView3
    // directly.
    listView = ((PullToRefreshListView) hasViews.internalFindViewById(android.R.id.list));
    emptyView = ((TextView) hasViews.internalFindViewById(android.R.id.empty));
    stateView3 = ((StateView) hasViews.internalFindViewById(R.id.state_view));
    setupViews();
  }

  @Override
  void loadArticles(final String aid, final int page, final int count) {
    // Runs under the task_network_id task. It returns early when detached from an activity, and
    // any Throwable goes to the default uncaught-exception handler.
    BackgroundExecutor.execute(
        new BackgroundExecutor.Task("task_network_id", 0L, "") {

            @Override
            public void execute() {
                try {
                  if ((CateTimelineFragment_.super.getActivity()) == null) {
                    return ;
                  }
                  CateTimelineFragment_.super.loadArticles(aid , page, count);
                } catch (Throwable e) {
                  Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);

                }
            }

        }
    );
  }

  @Override
  void showBanners(final List<Banner> banners, final boolean enableRecommend) {
    // Posted with no delay; the viewsDestroyed check at run time skips the call if the view was
    // destroyed before the runnable executed.
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
              if (viewsDestroyed) {
                  return ;
              }
              CateTimelineFragment_.super.showBanners(banners , enableRecommend);
          }
        } , 0L);
  }

  @Override
  void loadFromCache(final int page, final int pageSize) {
    // Uses an empty task id, so this cache read is not grouped with the task_network_id network
    // task.
    BackgroundExecutor.execute(
        new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                  if ((CateTimelineFragment_.super.getActivity()) == null) {
                    return ;
                  }
                  CateTimelineFragment_.super.loadFromCache(page , pageSize);
                } catch (Throwable e) {
                  Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);

                }
            }

        }
    );
  }

  @Override
  void showArticles(final int page, final int pageTotal, final List<Article> articles) {
    // Same deferred guard as showBanners, so rows are never put into a list that has been nulled.
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
              if (viewsDestroyed) {
                  return ;
              }
              CateTimelineFragment_.super.showArticles(page , pageTotal , articles);
          }
        } , 0L);
  }

  @Override
  void updateRefreshState(final int page) {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
              if (viewsDestroyed) {
                  return ;
              }
              CateTimelineFragment_.super.updateRefreshState(page);
          }
        } , 0L);
  }

  @Override
  public void showEmptyState() {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
              if (viewsDestroyed) {
                  return ;
              }
              CateTimelineFragment_.super.showEmptyState();
          }
        } , 0L);
  }

  @Override
  public void showErrorState(final View.OnClickListener listener) {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
              if (viewsDestroyed) {
                  return ;
              }
              CateTimelineFragment_.super.showErrorState(listener);
          }
        } , 0L);
  }

  @Override
  public void showStateMessage(final int stringRes) {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
              if (viewsDestroyed) {
                  return ;
              }
              CateTimelineFragment_.super.showStateMessage(stringRes);
          }
        } , 0L);
  }

  @Override
  void refreshTimeline() {
    // Unlike the other UI methods, this one checks for a missing activity (detached) instead of
    // viewsDestroyed.
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
              if ((CateTimelineFragment_.super.getActivity()) == null) {
                return ;
              }
              CateTimelineFragment_.super.refreshTimeline();
          }
        } , 0L);
  }

  public static class CateTimelineFragmentBuilder
      extends FragmentBuilder<CateTimelineFragment_.CateTimelineFragmentBuilder, CateTimelineFragment>
  {


    @Override
    public CateTimelineFragment build() {
        return create();
    }

    /**
     * Wraps the collected arguments in a fresh instance; build delegates here.
     */
    public CateTimelineFragment create() {
      CateTimelineFragment_ fragment_ = new CateTimelineFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
