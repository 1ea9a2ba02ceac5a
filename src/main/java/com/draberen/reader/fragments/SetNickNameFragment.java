/*
 * Screen where the user types a new nickname and submits it through the account SDK. After views
 * are bound, initViews styles the button and title bar, wires cancel to finish the activity,
 * attaches a text watcher and shows the keyboard. The watcher strips characters that CommonUtils
 * removes, restores the cursor, and enables the done button only for valid text. Tapping done
 * checks the network, shows a progress dialog and calls updateNickname on the background task id
 * task_network_id. The callback then either shows the returned message, or stores the new name,
 * posts an AccountInfo event and finishes the activity.
 */
package com.draberen.reader.fragments;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bytedance.sdk.account.a.a.b_2;
import com.bytedance.sdk.account.c.e;
import com.bytedance.sdk.account.d.c_2;
import com.draberen.reader.R;
import com.draberen.reader.activities.BaseActivity;
import com.draberen.reader.models.events.AccountInfo;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.ToastUtils;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import smartisan.widget.ShadowButton;
import smartisan.widget.TitleBar;

@EFragment(R.layout.fragment_set_nickname)
public class SetNickNameFragment extends BaseFragment {

    @ViewById(R.id.title_bar)
    TitleBar titleBar;

    @ViewById(R.id.doneBtn)
    ShadowButton doneButton;

    @ViewById(R.id.editNickname)
    EditText nicknameInput;


    @AfterViews
    void initViews(){
        doneButton.setShadowShouldProjects(false);
        doneButton.setButtonColor(ShadowButton.ButtonColor.HIGH_LIGHT);
        titleBar.setCenterText(R.string.input_new_nickname);
        titleBar.setShadowVisible(false);
        // The object returned by titleBar.c(0, R.string.cancel) gets a listener that finishes the
        // hosting activity without sending anything.
        titleBar.c(0, R.string.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The watcher is attached before the keyboard opens, so typed input is filtered and
        // validated from the first character.
        nicknameInput.addTextChangedListener(nicknameWatcher);
        ((BaseActivity) getActivity()).showKeyboard(nicknameInput);
    }



    void goBack(){
        getActivity().finish();
    }

    @Click(R.id.doneBtn)
    void onDoneClick(){
        ((BaseActivity) getActivity()).onPreviousActivityDestroyed3();
        // Without a network only a toast appears and no progress dialog is opened, so there is
        // nothing to dismiss afterwards.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            ((BaseActivity) getActivity()).showProgressDialog(R.string.loading_change_nickname);
            // Leading and trailing spaces are trimmed before sending.
            updateNickname(nicknameInput.getText().toString().trim());
        } else {
            ToastUtils.showResId(R.string.no_network_error);
        }
    }

    /**
     * Runs off the main thread under task id task_network_id. The api object from
     * e.d(getContext()) receives a map holding the single key name.
     */
    @Background(id = "task_network_id")
    void updateNickname(String nickname){
        c_2 api = e.d(getContext());
        HashMap<String, String> map = new HashMap<>();
        map.put("name", nickname);
        api.a(map, null, new com.bytedance.sdk.account.d.a.a.a_2() {

            @Override
            public void e(b_2 rsp) {
                // The generic response is cast to the concrete c_2 type before it is handled.
                onUpdateSuccess((com.bytedance.sdk.account.d.a.a.c_2) rsp);
            }

            @Override
            public void a(com.bytedance.sdk.account.d.a.a.c_2 response, int errorCode) { // 修改昵称失败
                // On failure, the text in response.f is shown and the progress dialog is closed,
                // while the screen stays open for another attempt.
                ToastUtils.show(response.f);
                ((BaseActivity) getActivity()).dismissProgressDialog();
            }

            public void onUpdateSuccess(com.bytedance.sdk.account.d.a.a.c_2 response) { // 修改昵称成功
                ((BaseActivity) getActivity()).dismissProgressDialog();
                String newName = nicknameInput.getText().toString();
                // The name is set on the object from e.a(getContext()) and a() is called on it.
                // AccountInfo, with null as its second argument, is then posted on the default
                // EventBus for its subscribers.
                e.a(getContext()).setScreenName(newName);
                e.a(getContext()).a();
                EventBus.getDefault().post(new AccountInfo(newName,null));
                ToastUtils.showResId(R.string.modify_nickname_success);
                getActivity().finish();
            }
        });
    }


    private TextWatcher nicknameWatcher = new TextWatcher() {
        // Start index of the latest insertion, written by beforeTextChanged and used to place the
        // cursor after filtering.
        private int cursorStart; //输入字符过程中光标所在位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 输入字符时记录当前光标位置
            if (after > 0 && count == 0) {
                // Only pure insertions (nothing replaced, something added) update it, so deletions
                // and replacements keep the earlier value.
                cursorStart = start;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = nicknameInput.getText();
            int originCursorPosition = Selection.getSelectionEnd(editable);
            String content = editable.toString();
            // 去除特殊字符后的结果
            String resultNotContainSpecialChar = CommonUtils.removeInvalidCharacters(content);
            // Rewrites only when filtering changed the text. setText fires this watcher again, but
            // that second pass finds clean text, so it stops after one level.
            if (!TextUtils.equals(content, resultNotContainSpecialChar)) {
                //去除特殊字符后进行重新设置
                nicknameInput.setText(resultNotContainSpecialChar);
                Editable newEditable = nicknameInput.getText();
                // 原光标位置或输入起始位置超出新文本长度时移到末尾，否则回到输入起始位置
                int newLength = newEditable.length();
                // Example: typing a rejected character at index 3 of abcde records cursorStart 3.
                // Filtering restores abcde (length 5), neither the selection end 4 nor 3 exceeds
                // 5, so the cursor returns to 3. When either value exceeds the new length, the
                // cursor goes to the end.
                int newCursorStart = originCursorPosition > newLength || cursorStart > newLength ? newLength : cursorStart;
                Selection.setSelection(newEditable, newCursorStart);
            }
            // content is the text before filtering, while the validity check reads the field after
            // any rewrite. The button is enabled only when content is non-empty and the current
            // text is valid.
            if (TextUtils.isEmpty(content) || !CommonUtils.isValidUsername(nicknameInput.getText().toString())) {
                doneButton.setEnabled(false);
            } else {
                doneButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


}
