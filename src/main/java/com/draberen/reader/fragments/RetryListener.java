/*
 * Forwards any click to CategoryFragment.reload, the same call RefreshListener makes on a downward
 * pull.
 */
package com.draberen.reader.fragments;

import android.view.View;

/**
 * The category list's retry button: loads the first page again.
 */
class RetryListener implements View.OnClickListener {
    private final CategoryFragment fragment;

    RetryListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reload();
    }
}
