/*
 * Subclass that binds CategoryFragment's views and click handlers and moves its annotated methods
 * onto the right thread. onCreate makes this fragment's notifier current while init_ registers for
 * view changes and obtains the adapter and loader. onCreateView keeps the inflated root, and
 * onViewCreated fires the notifier so that onViewChanged looks up views, attaches listeners and
 * only then calls setupViews. fetchPage and loadCategories run their parent bodies in
 * BackgroundExecutor tasks, while finishLoading, showCategories and showNetworkError post theirs
 * to the main thread.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.models.Category;
import com.draberen.reader.network.CategoryLoader_;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.adapters.CategoryAdapter_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryFragment_ extends CategoryFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; onViewCreated uses it to call onViewChanged.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped only around init_, so the registration made there
        // attaches to viewChangedNotifier_, and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then yield
        // null views.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates fragment_category only when the parent class supplied no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_category, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown so later lookups return null instead of reaching
        // the old view tree.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter and loader are assigned here, before super.onCreate, so they exist by the
        // time setupViews uses them.
        categoryAdapter = CategoryAdapter_.getInstance_(getActivity());
        categoryLoader = CategoryLoader_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = (TextView) hasViews.internalFindViewById(R.id.titlebar_title_tv);
        listView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.lv_category);
        stateView = (StateView) hasViews.internalFindViewById(R.id.state_view);
        View view_titlebar_back_btn = hasViews.internalFindViewById(R.id.titlebar_back_btn);
        // Each listener is attached only when its view was found, so a layout without that id
        // simply has no handler.
        if (view_titlebar_back_btn != null) {
            view_titlebar_back_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    CategoryFragment_.this.onBackClick();
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row is read back from the adapter and cast to Category before
                    // being passed on.
                    CategoryFragment_.this.onCategoryClick((Category) parent.getItemAtPosition(position));
                }
            });
        }
        // setupViews runs last, after every view field is assigned, since it uses titleView,
        // listView and stateView.
        setupViews();
    }

    @Override
    public void fetchPage(final int page, final int size) {
        // The fetch runs off the main thread, and not at all once the fragment is detached. A
        // throwable goes to the default uncaught handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_network", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The check runs inside the task, so it reflects whether the fragment is
                    // attached when the task starts rather than when it was queued.
                    if (CategoryFragment_.this.getActivity() != null) {
                        CategoryFragment_.super.fetchPage(page, size);
                    }
                } catch (Throwable th) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
                }
            }
        });
    }

    @Override
    public void finishLoading() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread at run time, so a fragment detached between post and
                // run skips the update.
                if (CategoryFragment_.this.getActivity() != null) {
                    CategoryFragment_.super.finishLoading();
                }
            }
        });
    }

    @Override
    public void showCategories(final int page, final int totalPage, final List<Category> categories) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                if (CategoryFragment_.this.getActivity() != null) {
                    CategoryFragment_.super.showCategories(page, totalPage, categories);
                }
            }
        });
    }

    @Override
    public void showNetworkError() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                // Unlike finishLoading and showCategories, this runs without an attachment check.
                CategoryFragment_.super.showNetworkError();
            }
        });
    }

    @Override
    public void loadCategories(final int offset, final int limit) {
        // No attachment check here, and the parent's call to fetchPage goes through the override
        // above, so it is queued as a further background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_network", 0L, "") {
            @Override
            public void execute() {
                try {
                    CategoryFragment_.super.loadCategories(offset, limit);
                } catch (Throwable th) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
                }
            }
        });
    }
}
