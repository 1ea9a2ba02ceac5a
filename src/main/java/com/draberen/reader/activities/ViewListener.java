/*
 * Implements click, focus and text-watch callbacks with empty bodies, so a subclass overrides only
 * the one it needs and can still be attached as any of the three listener types.
 */
package com.draberen.reader.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The base of the register screens' view listeners: each subclass hands one click, focus change or
 * text change to a method of its activity.
 */
abstract class ViewListener<A> implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    /**
     * The activity that overridden callbacks call into; fixed in the constructor.
     */
    final A activity;

    ViewListener(A activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
