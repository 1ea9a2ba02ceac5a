/*
 * Hosts the fragment declared as fragment_website in its layout and offers two ways to open it. A
 * Category opens it with a slide-in transition, and a bare data source code opens it with a
 * slide-down transition. Both launchers set the data_source and anim_type extras, and they differ
 * only in those values and the transition.
 */
package com.draberen.reader.activities;

import android.support.v4.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draberen.reader.R;
import com.draberen.reader.models.Category;
import com.draberen.reader.utils.CommonUtils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_website)
public class WebsiteActivity extends BaseActivity {

    @FragmentById(R.id.fragment_website)
    Fragment fragment;

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 从栏目信息打开
     */
    public static void launch(Context context, Category category) {
        Intent intent = new Intent(context, WebsiteActivity_.class);
        // The category is nested in its own Bundle under category_bundle, and data source 0 and
        // animation type 0 go with the slide-in start.
        Bundle bundle = new Bundle();
        bundle.putParcelable("category", category);
        intent.putExtra("category_bundle", bundle);
        intent.putExtra("data_source", 0);
        intent.putExtra("anim_type", 0);
        CommonUtils.startSlideInActivity(context, intent);
    }

    /**
     * 按指定数据源打开
     */
    public static void launch(Context context, int dataSource) {
        Intent intent = new Intent(context, WebsiteActivity_.class);
        // No category is passed here, and anim_type 1 goes with the slide-down start.
        intent.putExtra("data_source", dataSource);
        intent.putExtra("anim_type", 1);
        CommonUtils.startSlideDownActivity(context, intent);
    }
}
