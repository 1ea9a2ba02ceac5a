/*
 * Shows a password prompt. Once the views are bound, it sets the title bar text and shadow, puts a
 * cancel control in the bar that finishes the host activity, and opens the keyboard on the
 * password field. After that, each text change re-evaluates the done button, which is enabled only
 * for non-empty text that passes the length check in CommonUtils.
 */
package com.draberen.reader.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.draberen.reader.R;
import com.draberen.reader.activities.BaseActivity;
import com.draberen.reader.utils.CommonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import smartisan.widget.TitleBar;
import smartisan.widget.editor.LabelEditor;

/**
 * Check password fragment.
 */
@EFragment(R.layout.fragment_check_pwd)
public class CheckPasswordFragment extends BaseFragment {

    @ViewById(R.id.editPassword)
    LabelEditor editPassword;

    @ViewById(R.id.doneBtn)
    Button doneButton;

    @ViewById(R.id.title_bar)
    TitleBar titleBar;
    private View cancelButton;

    @AfterViews
    void setupViews() {
        // Title bar
        titleBar.setCenterText(R.string.input_password);
        titleBar.setShadowVisible(true);
        cancelButton = titleBar.b(R.drawable.standard_icon_cancel_selector);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // Password input and auto show keyboard
        BaseActivity parent = (BaseActivity) getActivity();
        // The cast assumes the host is a BaseActivity; any other host throws ClassCastException
        // here.
        parent.showKeyboard(editPassword.getEditor());
        editPassword.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is refreshed on every edit, so before the first keystroke it keeps
                // whatever enabled state the layout gave it.
                updateDoneButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void updateDoneButton() {
        // Empty text short-circuits to disabled before the length check runs; the field's text is
        // read twice, once for each test.
        if (TextUtils.isEmpty(editPassword.getEditor().getText().toString()) ||
                !CommonUtils.isValidPasswordLength(editPassword.getEditor().getText().toString()))
            doneButton.setEnabled(false);
        else
            doneButton.setEnabled(true);
    }

    void cancel() {
        getActivity().finish();
    }
}
