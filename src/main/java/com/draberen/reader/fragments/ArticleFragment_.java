/*
 * Extends ArticleFragment: it inflates the article layout if needed, binds the article views and
 * the avatar and author clicks, and sends many of the parent's methods to either the UI thread or
 * a background executor. The onCreate sequence matches the account fragment, except that
 * registerListener also obtains articleService from ReaderApiSingleton. UI-thread wrappers that
 * touch views check viewDestroyed; the others check getActivity(). Background wrappers run under
 * the id "task_id_ArticleFragment" and pass any Throwable to the default uncaught handler.
 * cacheArticle and fetchSiteFromId run without any activity check.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Website;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.SubscribeButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.TitleBar;

public final class ArticleFragment_ extends ArticleFragment implements HasViews,
		OnViewChangedListener {

	private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

	private View rootView;

	/**
	 * True until onCreateView and again after onDestroyView; queued UI tasks that touch views skip
	 * themselves while it is set.
	 */
	private volatile boolean viewDestroyed = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swap in, register, run the parent's onCreate, then restore; the notifier is static
		// shared state, so skipping the restore would misroute later registrations.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(viewChangedNotifier);
		registerListener(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Null when no view exists, so the bindings in onViewChanged come out null.
		return rootView == null ? null : (T) rootView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The parent's view takes priority; the fallback inflates without attaching to container.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_article, container,
					false);
		}
		viewDestroyed = false;
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears rootView and every bound view so the destroyed hierarchy is not kept alive.
		rootView = null;
		webViewContainer = null;
		stateView2 = null;
		avatar = null;
		authorView = null;
		subscribeButton = null;
		scrollView = null;
		websiteLayout = null;
		titleBar = null;
		viewDestroyed = true;
	}

	private void registerListener(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Runs before super.onCreate (see onCreate), so articleService is already set while the
		// parent's onCreate runs.
		articleService = ReaderApiSingleton.getInstance(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Calls onViewChanged on this fragment through the notifier filled during onCreate.
		viewChangedNotifier.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		webViewContainer = hasViews.internalFindViewById(R.id.webview_container);
		stateView2 = hasViews.internalFindViewById(R.id.state_view);
		avatar = hasViews.internalFindViewById(R.id.avatar);
		authorView = hasViews.internalFindViewById(R.id.author);
		subscribeButton = hasViews.internalFindViewById(R.id.btn_subscribe);
		scrollView = hasViews.internalFindViewById(R.id.scroll_view);
		websiteLayout = hasViews.internalFindViewById(R.id.layout_website);
		titleBar = hasViews.internalFindViewById(R.id.title_bar);
		// The avatar and the author label both lead to onBackClicked.
		View view_avatar = hasViews.internalFindViewById(R.id.avatar);
		if (view_avatar != null) {
			view_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackClicked();
				}
			});
		}
		View view_author = hasViews.internalFindViewById(R.id.author);
		if (view_author != null) {
			view_author.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackClicked();
				}
			});
		}

		// Called last, once every view field is bound.
		setupViews();
	}

	@Override
	void showWebsite(final Website website) {
		// Website is captured as final for the runnable; the view check drops the update if the
		// view was destroyed in the meantime.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				if (!viewDestroyed) {
					ArticleFragment_.super.showWebsite(website);
				}
			}
		}, 0);
	}

	@Override
	void loadArticle(final Article article) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				if (!viewDestroyed) {
					ArticleFragment_.super.loadArticle(article);
				}
			}
		}, 0);
	}

	@Override
	void showContent(final boolean b) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				if (!viewDestroyed) {
					ArticleFragment_.super.showContent(b);
				}
			}
		}, 0);
	}

	/**
	 * Guarded by the activity, not the view, so it still runs after onDestroyView as long as the
	 * fragment is attached.
	 */
	@Override
	void loadImage2(final String imageUrl, final int mode) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					ArticleFragment_.super.loadImage2(imageUrl, mode);
				}
			}
		}, 0);
	}

	@Override
	void runJavascript(final String action) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					ArticleFragment_.super.runJavascript(action);
				}
			}
		}, 0);
	}

	@Override
	void toggleCollect() {
		// The shared task id groups every background task of this fragment under one name in
		// BackgroundExecutor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task(
				"task_id_ArticleFragment", 0, "") {
			@Override
			public void execute() {
				try {
					if (getActivity() != null) {
						ArticleFragment_.super.toggleCollect();
					}
				} catch (Throwable e) {
					// Errors are handed to the default uncaught handler so that they are not lost
					// on the executor thread.
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});

	}

	@Override
	void refreshCollectState() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task(
				"task_id_ArticleFragment", 0, "") {
			@Override
			public void execute() {
				try {
					if (getActivity() != null) {
						ArticleFragment_.super.refreshCollectState();
					}
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});

	}

	@Override
	void loadExtraInfo() {
		// The serial key "task_network_serial" makes tasks with that key run one after another,
		// not in parallel.
		BackgroundExecutor.execute(new BackgroundExecutor.Task(
				"task_id_ArticleFragment", 0, "task_network_serial") {
			@Override
			public void execute() {
				try {
					if (getActivity() != null) {
						ArticleFragment_.super.loadExtraInfo();
					}
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});

	}

	@Override
	void updateCollectIcon(final boolean collected) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				if (!viewDestroyed) {
					ArticleFragment_.super.updateCollectIcon(collected);
				}
			}
		}, 0);
	}

	@Override
	void shareArticle() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					ArticleFragment_.super.shareArticle();
				}
			}
		}, 0);

	}

	@Override
	void preloadImage(final String imgSrc) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					ArticleFragment_.super.preloadImage(imgSrc);
				}
			}
		}, 0);
	}

	@Override
	void refreshSite() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				if (!viewDestroyed) {
					ArticleFragment_.super.refreshSite();
				}
			}
		}, 0);

	}

	@Override
	void restoreScrollPosition() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				if (!viewDestroyed) {
					ArticleFragment_.super.restoreScrollPosition();
				}
			}
		}, 0);
	}

	@Override
	void prefetchArticle(final String articleId) {
		// Delayed by 500 ms before it executes; the activity check happens when it runs, not when
		// it is scheduled.
		BackgroundExecutor.execute(new BackgroundExecutor.Task(
				"task_id_ArticleFragment", 500, "") {
			@Override
			public void execute() {
				try {
					if (getActivity() != null) {
						ArticleFragment_.super.prefetchArticle(articleId);
					}
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});

	}

	@Override
	void cacheArticle(final Article article) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task(
				"task_id_ArticleFragment", 0, "") {
			@Override
			public void execute() {
				try {
					// No activity check, so the caching call also runs after the fragment has left
					// its activity.
					ArticleFragment_.super.cacheArticle(article);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});

	}

	@Override
	void fetchSiteFromId(final String id) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task(
				"task_id_ArticleFragment", 0, "") {
			@Override
			public void execute() {
				try {
					// Like cacheArticle, it runs whether or not an activity is attached.
					ArticleFragment_.super.fetchSiteFromId(id);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});

	}
}
