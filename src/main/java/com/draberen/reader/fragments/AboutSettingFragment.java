/*
 * Settings screen with four clickable rows, each opening UserExperienceActivity with its own fixed
 * int code. AboutSettingFragment_ binds the rows to these methods once the view exists.
 */
package com.draberen.reader.fragments;

import com.draberen.reader.R;
import com.draberen.reader.activities.UserExperienceActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_about_setting)
public class AboutSettingFragment extends BaseFragment {

    @Click(R.id.reader_license)
    public void openLicense(){
        UserExperienceActivity.start(getContext(), 12);
    }

    @Click(R.id.reader_policy)
    public void openPolicy(){
        UserExperienceActivity.start(getContext(), 11);
    }

    @Click(R.id.third_sdk_list)
    public void openThirdSdkList(){
        UserExperienceActivity.start(getContext(), 15);
    }

    @Click(R.id.request_permissions)
    public void openPermissionSettings(){
        UserExperienceActivity.start(getContext(), 16);
    }
}
