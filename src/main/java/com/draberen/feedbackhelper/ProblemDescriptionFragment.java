/*
 * Runs a feedback form screen: it edits a problem description and an optional email, shows
 * attached screenshots in a grid, and hands submission to the host activity. onCreate copies the
 * saved description, email, screenshot path list, adapter and title-bar back button from a
 * FeedbackActivity host. onCreateView then builds the editors, pre-fills them, wires the buttons,
 * and takes in text or images shared into the activity by a send intent. Submitting needs storage
 * permission on Android M and later; when it is missing, the request result resumes submission in
 * onRequestPermissionsResult. One Handler posts the delayed keyboard toggle, and onDestroy clears
 * it.
 */
package com.draberen.feedbackhelper;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.draberen.feedbackhelper.utils.DialogHelper;
import com.draberen.feedbackhelper.utils.PermissionHelper;
import com.draberen.feedbackhelper.utils.ScreenShotsAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import smartisan.widget.editor.SimpleEditor;

public class ProblemDescriptionFragment extends Fragment
        implements View.OnClickListener {
    public SimpleEditor problemEditor;
    public SimpleEditor emailEditor;

    public String problemDescription;
    public String email;

    public TextView backButton;
    Handler handler;

    /**
     * Holds the host activity's list reference, not a copy, so the adapter and the activity see
     * the same paths.
     */
    ArrayList<String> screenshotPaths;

    public boolean readyToSubmit = true;
    private Context hostContext;
    private ScreenShotsAdapter screenShotsAdapter;

    private TextView submitButton;

    /**
     * Only usable after onCreateView has set problemEditor.
     */
    public EditText getmEditText() {
        return problemEditor.getEditText();
    }

    public ScreenShotsAdapter getmScreenShotsAdapter() {
        return screenShotsAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a Context, and cast back to FeedbackActivity wherever activity methods are
        // needed; onCreateView relies on backButton having been taken from such a host here.
        hostContext = getActivity();
        if (hostContext instanceof FeedbackActivity) {
            final FeedbackActivity feedbackHostActivity = (FeedbackActivity) hostContext;
            problemDescription = feedbackHostActivity.problemDescription;
            email = feedbackHostActivity.email;
            screenshotPaths = feedbackHostActivity.screenshotPaths;
            screenShotsAdapter = feedbackHostActivity.screenShotsAdapter;

            backButton = feedbackHostActivity.titleBar.getBackButton();
        }

        handler = new Handler();
        // Builds a fresh adapter when the host supplied none, so later calls on screenShotsAdapter
        // have an object to use.
        if (null == screenShotsAdapter) {
            screenShotsAdapter = new ScreenShotsAdapter(hostContext);
        }
        screenShotsAdapter.setFileList(screenshotPaths);
    }

    @Override
    public void onClick(View v) {
        // do nothing.
    }

    public static String getPathFromUri(Context context, Uri uri) {
        String filepath = null;
        if (null == uri) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null)
            filepath = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filepath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver()
                    .query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIdx = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIdx > -1) {
                        filepath = cursor.getString(columnIdx);
                    }
                }
                // Closed whether or not a row was found, since the cursor is opened once per call.
                cursor.close();
            }
        }
        return filepath;
    }

    public void handleSharedText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            int length = sharedText.length();
            // Text of 1000 characters or more ends the activity instead of being cut down; shorter
            // text fits the 1000-character filter set on this editor.
            if (length >= 1000) {
                getActivity().finish();
            } else {
                problemEditor.setText(sharedText);
                // Puts the cursor after the inserted text.
                problemEditor.getEditor().setSelection(length);
            }
        }
    }

    public void handleSharedImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            String imagePath = getPathFromUri(getActivity(), imageUri);
            // Images resolving inside the app's private data directory are dropped without notice.
            // A null path passes this test, because the check returns false for null.
            if (isInAppDataDir(getActivity(), imagePath)) {
                return;
            }
            screenShotsAdapter.addFile(imagePath);
        }
    }

    /**
     * Both paths are made canonical, so ".." segments and symlinks are resolved before comparing.
     * Appending the separator stops a sibling such as /data/data/appX from matching
     * /data/data/app. If either path cannot be resolved, the IOException makes it count as inside,
     * so the file is skipped.
     */
    private static boolean isInAppDataDir(Context context, String path) {
        if (path == null) {
            return false;
        }
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    public void handleSharedImages(Intent intent) {
        ArrayList<Uri> imageUriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUriList == null) {
            return;
        }
        // More than five images rejects the whole share and adds none; exactly five is accepted.
        if (imageUriList.size() > 5) {
            Toast.makeText(hostContext, R.string.feedback_add_pic_limit, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        for (Uri imageUri : imageUriList) {
            String imagePath = getPathFromUri(getActivity(), imageUri);
            if (isInAppDataDir(getActivity(), imagePath)) {
                continue;
            }
            screenShotsAdapter.addFile(imagePath);
        }
    }

    public void clearContent() {
        problemEditor.setText("");
        emailEditor.setText("");
        screenShotsAdapter.clearFiles();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_problem_description, container, false);

        submitButton = (TextView) view.findViewById(R.id.feedback_submit);
        // Starts disabled; only a non-blank restored description or later typing enables it.
        submitButton.setEnabled(false);

        problemEditor = (SimpleEditor) view.findViewById(R.id.et_problem_description);
        problemEditor.setParagraphMode(true);
        setMaxLength(problemEditor.getEditor(), 1000);
        // Whitespace-only saved text is not restored and leaves submit disabled.
        if (problemDescription != null && !problemDescription.trim().equals("")) {
            problemEditor.setText(problemDescription);
            submitButton.setEnabled(true);
        }

        emailEditor = (SimpleEditor) view.findViewById(R.id.feedback_user_info_email);
        emailEditor.setSingleLine(true);
        setMaxLength(emailEditor.getEditor(), 40);
        if (email != null && !email.trim().equals(""))
            emailEditor.setText(email);

        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Shared content is read after the restore, so shared text replaces a restored
        // description. Multi-item shares are accepted only for image types; other types and
        // actions are ignored.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("text/")) {
                handleSharedText(intent);
            } else if (type.startsWith("image/")) {
                handleSharedImage(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSharedImages(intent);
            }
        }

        problemEditor.getEditor().setCursorVisible(true);
        showKeyboardDelayed();

        // Tapping the editor makes it focusable again, takes focus and re-toggles the keyboard.
        problemEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                problemEditor.getEditor().setFocusable(true);
                problemEditor.getEditor().setFocusableInTouchMode(true);
                problemEditor.getEditor().requestFocus();
                showKeyboardDelayed();
            }
        });

        problemEditor.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the editor's current text rather than the callback's sequence. Empty or
                // whitespace-only text, such as "   ", disables submit; anything else enables it.
                Editable mEditable = problemEditor.getEditor().getText();
                int editLength = mEditable.length();
                if (mEditable == null || editLength == 0 || mEditable.toString().trim().equals("")) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-blank description or at least one screenshot counts as unsaved; the
                // email field is not checked.
                if (hasUnsavedContent()) {
                    showExitConfirmDialog();
                } else {
                    ((FeedbackActivity) hostContext).finish();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity feedbackActivity = (FeedbackActivity) hostContext;
                // The activity is notified before the text check, so it hears every tap even when
                // submission stops here.
                feedbackActivity.onSubmitClicked();

                // Only an empty string stops here; whitespace-only text would pass, and the text
                // watcher is what keeps the button disabled for it.
                if (!hasProblemText()) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int granted = getActivity().checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (PackageManager.PERMISSION_GRANTED != granted) {
                        // The rationale flag is recorded before requesting, so the result handler
                        // can compare it with the state after the user answers.
                        storagePermissionRationale = shouldShowRequestPermissionRationale(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // Request code 1 is the one onRequestPermissionsResult acts on; returning
                        // here leaves submission to that callback.
                        requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        return;
                    }
                }

                submitFeedback();
            }
        });

        GridView mGridView = (GridView) view.findViewById(R.id.gd_problem_screen_shots);
        mGridView.setAdapter(screenShotsAdapter);
        // Swallow move events so the grid does not scroll
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes only move events, so the grid does not scroll while taps and other
                // events still reach it.
                return event.ACTION_MOVE == event.getAction();
            }
        });

        return view;
    }

    /**
     * Does nothing for a non-Activity context. Without storage permission on M and later, it
     * requests it with code 2 through the activity, so that result goes to the activity, not to
     * this fragment's handler, and no picker opens on this call.
     */
    public static void openImagePicker(
            Context context, int requestCode, String type, boolean localOnly) {
        if (context instanceof Activity) {
            Activity srcActivity = (Activity) context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int granted = srcActivity.checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (PackageManager.PERMISSION_GRANTED != granted) {
                    storagePermissionRationale = srcActivity.shouldShowRequestPermissionRationale(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    srcActivity.requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    return;
                }
            }

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(type);
            if (localOnly) {
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            }
            // The chooser has no title; the result returns to the activity under requestCode.
            Intent chooser = Intent.createChooser(intent, null);
            ((FeedbackActivity) context).startActivityForResult(chooser, requestCode);
        }
    }

    public boolean hasUnsavedContent() {
        boolean hasUnsavedProblemDescription = problemEditor.getEditor().getText().toString().length() != 0
                && !problemEditor.getEditor().getText().toString().trim().equals("");
        boolean hasUnsavedScreenShot = !screenShotsAdapter.hasNoFiles();
        return hasUnsavedProblemDescription || hasUnsavedScreenShot;
    }

    /**
     * The null check runs after toString() has already been called, so only the equality with ""
     * decides the result.
     */
    private boolean hasProblemText() {
        return (!problemEditor.getEditor().getText().toString().equals(""))
                && problemEditor.getEditor().getText().toString() != null;
    }

    /**
     * The negative button ends the feedback flow through the activity, and the positive button
     * only dismisses the dialog, keeping the user on the form.
     */
    public void showExitConfirmDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(hostContext);
        builder.setMessage(R.string.problem_description_dialog_info)
                .setNegativeButton(R.string.problem_description_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                syncToActivity();
                            }
                        })
                .setPositiveButton(R.string.problem_description_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    private void syncToActivity() {
        if (hostContext instanceof FeedbackActivity) {
            FeedbackActivity feedbackActivity = (FeedbackActivity) hostContext;
            feedbackActivity.exitFeedback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending keyboard runnable, which would otherwise call getActivity() after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void showKeyboardDelayed() {
        // Posted 50 ms later rather than run at once; toggleSoftInput flips the keyboard's current
        // state, so it shows it when hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 50);
    }

    private void submitFeedback() {
        if (hostContext instanceof FeedbackActivity) {
            FeedbackActivity feedbackActivity = (FeedbackActivity) hostContext;
            // Cursors are hidden before the activity takes over submission.
            problemEditor.getEditor().setCursorVisible(false);
            emailEditor.getEditor().setCursorVisible(false);
            feedbackActivity.submitFeedback();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (1 == requestCode) {
            // The helper judges the grant using the rationale flag saved before the request; a
            // denial leaves the form unchanged and unsent.
            boolean granted = PermissionHelper.isPermissionGranted(
                    getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions, grantResults, storagePermissionRationale);
            if (granted) {
                submitFeedback();
            }
        }
    }

    /**
     * Replaces every existing input filter on the field with one length filter, so typing or
     * setting text beyond maxLength is cut off.
     */
    private void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filters);
    }

    /**
     * Static so the static openImagePicker and instance code can share it; it holds the value from
     * the most recent request made by either.
     */
    public static boolean storagePermissionRationale = false;
}
