/*
 * Subclass that performs the fragment binding declared on HistoryActivity: it registers on a
 * private notifier in onCreate, then sets the layout, and each setContentView overload triggers
 * onViewChanged.
 */
package com.draberen.reader.activities;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.draberen.reader.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistoryActivity_ extends HistoryActivity
		implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static registration in init_ targets the current notifier, so this activity's own
		// one is installed around init_ and super.onCreate and then swapped back.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(viewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout last inflates the embedded fragment and fires the notifier that fills
		// historyFragment.
		setContentView(R.layout.activity_history);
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

	private Fragment findFragment(int id) {
		return getSupportFragmentManager().findFragmentById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Holds null when the current layout has no fragment with this id.
		historyFragment = findFragment(R.id.history_fragment);
	}
}
