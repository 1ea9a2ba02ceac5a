// Stand-in for the SDK's MVP base activity com.bytedance.frameworks.app.activity.AbsMvpActivity:
// an AppCompat activity typed by its presenter. Its subclass calls only Activity members.
package com.bytedance.frameworks.app.activity;

import android.support.v7.app.AppCompatActivity;

import com.bytedance.frameworks.base.mvp.MvpPresenter;

public abstract class AbsMvpActivity<P extends MvpPresenter> extends AppCompatActivity {
}
