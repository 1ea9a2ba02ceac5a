/*
 * Extends AccountSettingFragment: it inflates the account settings layout when the parent returns
 * no view, binds the avatar, name and logout views with their click handlers, and moves avatar
 * loading onto the UI thread. onCreate briefly installs this instance's notifier so that
 * registerListener adds the fragment as its listener. onViewCreated then fires that notifier, and
 * onViewChanged looks up views through internalFindViewById against rootView. onDestroyView clears
 * the bound fields and sets viewDestroyed, which the deferred loadAvatar checks before running.
 * builder() returns a builder whose create puts the collected arguments on a new instance.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.reader.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountSettingFragment_ extends AccountSettingFragment implements HasViews,
		OnViewChangedListener {

	/**
	 * Owned by this instance; installed only for the length of onCreate so the static registration
	 * in registerListener reaches it and no other notifier.
	 */
	private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

	private View rootView;

	/**
	 * Starts true so UI-thread tasks queued before onCreateView are skipped; volatile because it
	 * is read inside posted runnables.
	 */
	private volatile boolean viewDestroyed = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: swap in, register, run the parent's onCreate, then restore, so that
		// registrations made later elsewhere go to the previous notifier again.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(viewChangedNotifier);
		registerListener(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Yields null before onCreateView and after onDestroyView, so onViewChanged then binds
		// nulls and its null checks skip the listeners.
		return rootView == null ? null : (T) rootView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view from the parent wins; otherwise the layout is inflated with attach set to false,
		// leaving the fragment machinery to add it to container.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_accounts_setting,
					container, false);
		}
		viewDestroyed = false;
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping these references lets the old hierarchy be freed and makes later lookups return
		// null.
		rootView = null;
		avatarIcon = null;
		nameText = null;
		logoutButton = null;
		modifyNameRow = null;
		modifyAvatarRow = null;
		viewDestroyed = true;
	}

	private void registerListener(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs onViewChanged on this fragment, which was registered during onCreate.
		viewChangedNotifier.notifyViewChanged(this);
	}

	public static AccountSettingFragmentBuilder builder() {
		return new AccountSettingFragmentBuilder();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		avatarIcon = hasViews.internalFindViewById(R.id.usercenter_icon_iv);
		nameText = hasViews.internalFindViewById(R.id.usercenter_name_tv);
		logoutButton = hasViews
				.internalFindViewById(R.id.usercenter_logout_btn);
		modifyNameRow = hasViews.internalFindViewById(R.id.usercenter_modify_name_rl);
		modifyAvatarRow = hasViews
				.internalFindViewById(R.id.usercenter_modify_avatar_rl);
		// The row is looked up a second time only to attach the click listener; the null check
		// skips wiring if the layout lacks the id.
		View view_modifyAvatar = hasViews
				.internalFindViewById(R.id.usercenter_modify_avatar_rl);
		if (view_modifyAvatar != null) {
			view_modifyAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onModifyAvatarClick();
				}
			});
		}
		View view_modifyName = hasViews
				.internalFindViewById(R.id.usercenter_modify_name_rl);
		if (view_modifyName != null) {
			view_modifyName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onModifyNameClick();
				}
			});
		}
		View logout = hasViews.internalFindViewById(R.id.usercenter_logout_btn);
		if (logout != null) {
			logout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onLogoutClick();

				}
			});
		}

		// Runs after every field is bound so that setupViews can use them.
		setupViews();
	}

	public static class AccountSettingFragmentBuilder extends FragmentBuilder<AccountSettingFragment_.AccountSettingFragmentBuilder, AccountSettingFragment> {

		@Override
		public AccountSettingFragment build() {
			return create();
		}

		public AccountSettingFragment create() {
			AccountSettingFragment_ fragment_ = new AccountSettingFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}

	@Override
	void onModifyAvatarClick() {
		// Clicks that arrive after the fragment has left its activity are ignored.
		if (getActivity() != null) {
			super.onModifyAvatarClick();
		}
	}

	@Override
	void onModifyNameClick() {
		if (getActivity() != null) {
			super.onModifyNameClick();
		}
	}

	@Override
	void loadAvatar() {
		// Posted to the UI thread with no delay; by the time it runs the view may be gone, hence
		// the viewDestroyed check.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				if (!viewDestroyed) {
					AccountSettingFragment_.super.loadAvatar();
				}
			}
		}, 0);
	}
}
