/*
 * Account settings screen: the layout embeds one fragment, and the activity only keeps a reference
 * to it, adding no logic.
 */
package com.draberen.reader.activities;

import android.support.v4.app.Fragment;

import com.draberen.reader.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_accounts_setting)
public class AccountsSettingActivity extends BaseActivity{

	@FragmentById(R.id.account_setting_fragment)
	Fragment accountSettingFragment;
}
