/*
 * Shows the activity_set_nickname layout and keeps a reference to the fragment with id
 * set_nickname_fragment.
 */
package com.draberen.reader.activities;

import android.support.v4.app.Fragment;

import com.draberen.reader.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_set_nickname)
public class SetNickNameActivity extends BaseActivity {

    @FragmentById(R.id.set_nickname_fragment)
    Fragment nickNameFragment;

}
