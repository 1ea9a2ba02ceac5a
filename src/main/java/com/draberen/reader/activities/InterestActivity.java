/*
 * Screen for picking interests: the layout embeds an InterestFragment, init sets the title and
 * back-button style, and finish has the fragment save the selection before the activity closes.
 */
package com.draberen.reader.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.fragments.InterestFragment;
import com.draberen.reader.utils.CommonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_interest)
public class InterestActivity extends BaseActivity {

    @ViewById(R.id.titlebar_title_tv)
    TextView titleView;

    @ViewById(R.id.titlebar_back_btn)
    TextView backButton;

    @FragmentById(R.id.fragment)
    InterestFragment interestFragment;

    @Click(R.id.titlebar_back_btn)
    void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void finish() {

        // Saving in finish covers the back button too, since it goes through onBackPressed, which
        // ends in finish.
        interestFragment.saveSelection();
        super.finish();
    }

    @AfterViews
    void init() {
        titleView.setText(R.string.title_interest);
        backButton.setBackgroundResource(R.drawable.titlebar_btn_selector);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InterestActivity_.class);
        // The caller's result handling must use the same request code 100.
        CommonUtils.startActivityForResult(context, intent, 100);
    }
}
