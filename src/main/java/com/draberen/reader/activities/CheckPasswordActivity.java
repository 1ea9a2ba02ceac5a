/*
 * Hosts the password-check fragment from activity_check_pwd and injects it into
 * checkPasswordFragment through AndroidAnnotations.
 */
package com.draberen.reader.activities;

import android.support.v4.app.Fragment;

import com.draberen.reader.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_check_pwd)
public class CheckPasswordActivity extends BaseActivity {

    @FragmentById(R.id.checkpassword_fragment)
    Fragment checkPasswordFragment;


}
