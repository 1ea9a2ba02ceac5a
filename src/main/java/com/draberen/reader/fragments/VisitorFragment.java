/*
 * Hosts a category timeline: once its view exists it places a CateTimelineFragment, built for
 * action 1 and a Category with cid "999", into visitor_articles_fragmentlayout.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.draberen.reader.R;
import com.draberen.reader.models.Category;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_visitor)
public class VisitorFragment extends BaseFragment{

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        int action = 1;
        Category cate = new Category();
        cate.setCid("999");
        CateTimelineFragment articlesFragment = CateTimelineFragment.newInstance(action,cate);
        // replace removes any child fragment already in the container, so each new view ends up
        // holding one timeline.
        getChildFragmentManager().beginTransaction().replace(R.id.visitor_articles_fragmentlayout,articlesFragment).commit();
    }

    @AfterViews
    void initViews() {

    }
}
