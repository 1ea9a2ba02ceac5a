// Stand-in for the SDK's MVP presenter type com.bytedance.frameworks.base.mvp.MvpPresenter. The
// tree only names it as a type bound, so it declares nothing here.
package com.bytedance.frameworks.base.mvp;

public interface MvpPresenter {
}
