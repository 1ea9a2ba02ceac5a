/*
 * Adds main-thread dispatch and background execution to InterestFragment and binds its views.
 * onCreate makes this fragment a listener on its own notifier and creates the adapter.
 * onCreateView supplies the view, and onViewCreated then fires onViewChanged, which binds the list
 * and state views and calls setupViews. The show and render methods post to the main thread and do
 * nothing once onDestroyView has set viewDetached_. The load and save methods run the superclass
 * work on BackgroundExecutor, and only while an activity is attached. builder() returns a builder
 * whose fragments are instances of this subclass.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.draberen.reader.R;
import com.draberen.reader.models.Category;
import com.draberen.reader.models.response.CategoryListResponse;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.adapter.BoundCategoryAdapter;
import com.draberen.reader.views.dslv.DragSortListView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InterestFragment_
  extends InterestFragment
  implements HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Set to true in the constructor and by onDestroyView, and to false only at the end of
   * onCreateView. Every runnable posted to the main thread checks it, so calls queued around view
   * teardown are dropped.
   */
  private volatile boolean viewDetached_;
  
  public InterestFragment_()
  {
    this.viewDetached_ = true;
  }
  
  public void onCreate(Bundle paramBundle)
  {
    // registerOnViewChangedListener in setup() adds the listener to whichever notifier is current,
    // so the swap has to surround setup(). Restoring the previous notifier afterwards leaves the
    // caller's notifier as it was.
    OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    setup(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
  }
  
  /**
   * Before onCreateView and after onDestroyView, rootView is null, so every lookup returns null.
   */
  public <T extends View> T internalFindViewById(int paramInt)
  {
    if (this.rootView == null) {
      return null;
    }
    return (T) this.rootView.findViewById(paramInt);
  }
  
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // A view returned by the superclass takes priority. The fallback inflation passes attachToRoot
    // false because the fragment manager attaches the returned view itself.
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (this.rootView == null) {
      this.rootView = paramLayoutInflater.inflate(R.layout.fragment_drag_sort_list, paramViewGroup, false);
    }
    this.viewDetached_ = false;
    return this.rootView;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    this.rootView = null;
    // Drops references to the destroyed views. The flag set next makes UI runnables that are
    // already queued skip their superclass calls.
    this.listView = null;
    this.stateView = null;
    this.viewDetached_ = true;
  }
  
  private void setup(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.categoryAdapter = BoundCategoryAdapter.create(getActivity());
  }
  
  public static InterestFragmentBuilder builder()
  {
    return new InterestFragmentBuilder();
  }
  
  public void onViewChanged(HasViews paramHasViews)
  {
    // The layout must contain android.R.id.list. If it is missing, no click listener is set, but
    // setupViews() still runs.
    this.listView = (DragSortListView)paramHasViews.internalFindViewById(android.R.id.list);
    this.stateView = (StateView)paramHasViews.internalFindViewById(R.id.state_view);
    if (this.listView != null) {
      // The listener is attached only when the list view was found.
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
        {
          // The clicked position goes straight to toggleCategory without being adjusted.
          InterestFragment_.this.toggleCategory(paramInt);
        }
      });
    }
    setupViews();
  }
  
  public void showErrorState(final View.OnClickListener paramOnClickListener)
  {
    // A delay of 0 runs the task as soon as the main thread is free. If the view is destroyed
    // before that, the call is skipped with no error.
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        if (!InterestFragment_.this.viewDetached_) {
          InterestFragment_.super.showErrorState(paramOnClickListener);
        }
      }
    }, 0L);
  }
  
  void loadCachedCategories()
  {
    // Uses the same task id as loadCategories, so a cancel by "task_network_id" covers both. The
    // empty serial means the tasks are not queued behind each other.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("task_network_id", 0L, "")
    {
      public void execute()
      {
        try
        {
          if (InterestFragment_.this.getActivity() != null) {
            // The superclass method runs on the background thread. Any Throwable it throws is
            // handed to the default uncaught exception handler rather than being lost inside the
            // executor.
            InterestFragment_.super.loadCachedCategories();
          }
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  void loadCategories(final int paramInt)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("task_network_id", 0L, "")
    {
      public void execute()
      {
        try
        {
          if (InterestFragment_.this.getActivity() != null) {
            // paramInt is final so that the anonymous task can capture it.
            InterestFragment_.super.loadCategories(paramInt);
          }
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void showLoading()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        if (!InterestFragment_.this.viewDetached_) {
          InterestFragment_.super.showLoading();
        }
      }
    }, 0L);
  }
  
  public void showState(final int paramInt)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        if (!InterestFragment_.this.viewDetached_) {
          InterestFragment_.super.showState(paramInt);
        }
      }
    }, 0L);
  }
  
  void renderCategories(final List<Category> paramList)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        if (!InterestFragment_.this.viewDetached_) {
          InterestFragment_.super.renderCategories(paramList);
        }
      }
    }, 0L);
  }
  
  void saveCategoryResponse(final CategoryListResponse paramCategoryListResponse)
  {
    // This task has an empty id, so a cancel of "task_network_id" does not cover it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute()
      {
        try
        {
          if (InterestFragment_.this.getActivity() != null) {
            InterestFragment_.super.saveCategoryResponse(paramCategoryListResponse);
          }
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  void initSelection(List<Category> paramList)
  {
    // Runs on the caller's thread with no posting; the only guard is that an activity is attached.
    if (getActivity() != null) {
      super.initSelection(paramList);
    }
  }
  
  public static class InterestFragmentBuilder
    extends FragmentBuilder<InterestFragment_.InterestFragmentBuilder, InterestFragment>
  {
    public InterestFragment build()
    {
      return createFragment();
    }
    
    public InterestFragment createFragment()
    {
      InterestFragment_ localInterestFragment = new InterestFragment_();
      // Copies the arguments collected by the FragmentBuilder onto the new instance before
      // returning it.
      localInterestFragment.setArguments(this.args);
      return localInterestFragment;
    }
  }
}
