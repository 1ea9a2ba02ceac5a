/*
 * Subclass that wires CateTimelineActivity: it registers on its own notifier during onCreate, then
 * sets the layout. Each setContentView fires onViewChanged, which binds the title view, hooks the
 * back button to onBackClicked and then runs initFromIntent.
 */
package com.draberen.reader.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draberen.reader.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CateTimelineActivity_ extends CateTimelineActivity
		implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping the notifier makes the static registration in init_ land on
		// viewChangedNotifier_; restoring the previous one afterwards leaves other objects'
		// notifiers untouched.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(viewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_cate_timeline);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		viewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		titleView = (TextView) hasViews.internalFindViewById(R.id.titlebar_title_tv);
		View view_titlebar_back_btn = hasViews.internalFindViewById(R.id.titlebar_back_btn);
		// The listener is attached only if the layout contains the back button; otherwise back
		// clicks are simply not wired.
		if (view_titlebar_back_btn != null) {
			view_titlebar_back_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CateTimelineActivity_.this.onBackClicked();
				}
			});
		}
		// Called last so initFromIntent sees titleView already bound; it reruns on every
		// setContentView, which is why it checks the container before adding a fragment.
		initFromIntent();
	}
}
