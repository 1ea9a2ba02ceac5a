/*
 * Runs the feedback screen and keeps its form across the fragment's life and across recreation.
 * onCreate restores the description, email and screenshot paths, builds the adapter and title bar
 * before super.onCreate, and adds the fragment only on a fresh start. onAttachFragment records the
 * fragment so onSubmitClicked can copy its editors into the fields. submitFeedback writes those
 * fields to a UTF-8 text file under the app's external files folder and closes the screen. Picker
 * results and the storage permission answer come back through the activity callbacks to the shared
 * adapter.
 */
package com.draberen.feedbackhelper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draberen.feedbackhelper.utils.PermissionHelper;
import com.draberen.feedbackhelper.utils.ScreenShotsAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * The feedback screen: a title bar over a ProblemDescriptionFragment. It also takes text or
 * images shared to it (ACTION_SEND, ACTION_SEND_MULTIPLE), which the fragment reads from the
 * intent. The form lives in the public fields, which the fragment reads when it is created, so
 * it outlives the fragment. A submitted feedback is saved as a report file.
 */
public class FeedbackActivity extends Activity {
    /**
     * Stays null until it is restored or copied from the editors; string concatenation in
     * submitFeedback turns a null into the text null.
     */
    public String problemDescription;
    public String email;
    /**
     * On restore the saved list replaces this initial empty one, so a reference taken before
     * onCreate goes stale.
     */
    public ArrayList<String> screenshotPaths = new ArrayList<String>();
    /**
     * Built in onCreate; onActivityResult adds picked images to it.
     */
    public ScreenShotsAdapter screenShotsAdapter;
    public TitleBar titleBar;

    /**
     * Set by onAttachFragment and null until a ProblemDescriptionFragment attaches, which
     * onSubmitClicked checks for.
     */
    private ProblemDescriptionFragment fragment;

    /**
     * The back button and title of the feedback screen.
     */
    public static class TitleBar {
        private final TextView backButton;

        /**
         * Package-private; the activity builds it from its bar view and its starting intent.
         */
        TitleBar(View bar, Intent intent) {
            backButton = (TextView) bar.findViewById(R.id.feedback_back);
            TextView title = (TextView) bar.findViewById(R.id.feedback_title);
            // "custom" takes the caller's look for the bar; other styles keep the layout's.
            if ("custom".equals(intent.getStringExtra("theme_style"))) {
                // A missing int gives 0, which setBackgroundResource takes as no background.
                bar.setBackgroundResource(intent.getIntExtra("title_bg_res", 0));
                backButton.setBackgroundResource(intent.getIntExtra("title_back_btn_bg", 0));
                // A missing back_text gives null, so the button shows no text.
                backButton.setText(intent.getStringExtra("back_text"));
                // The current colour is the default, so a missing extra keeps the layout's colour.
                title.setTextColor(intent.getIntExtra("title_text_color", title.getCurrentTextColor()));
            }
        }

        public TextView getBackButton() {
            return backButton;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved values are restored first, before anything reads the fields.
        if (savedInstanceState != null) {
            problemDescription = savedInstanceState.getString("problem_description");
            email = savedInstanceState.getString("email");
            screenshotPaths = savedInstanceState.getStringArrayList("screenshot_paths");
        }
        // A new adapter is built on every create, and no list is handed to it here.
        screenShotsAdapter = new ScreenShotsAdapter(this);
        // A fragment restored with the activity is created inside super.onCreate and reads the
        // fields and the title bar, so both are set up before it.
        View content = getLayoutInflater().inflate(R.layout.activity_feedback, null);
        titleBar = new TitleBar(content.findViewById(R.id.feedback_title_bar), getIntent());
        super.onCreate(savedInstanceState);
        setContentView(content);
        // On recreation the fragment manager restores the old fragment, so adding one here would
        // stack a second.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.feedback_container, new ProblemDescriptionFragment()).commit();
        }
    }

    @Override
    public void onAttachFragment(android.app.Fragment attached) {
        super.onAttachFragment(attached);
        // Other fragments attached to this activity are ignored.
        if (attached instanceof ProblemDescriptionFragment) {
            fragment = (ProblemDescriptionFragment) attached;
        }
    }

    /**
     * Copies the form into the fields.
     */
    public void onSubmitClicked() {
        // Until the fragment's views exist, the fields keep their previous values.
        if (fragment != null && fragment.problemEditor != null) {
            problemDescription = fragment.problemEditor.getEditor().getText().toString();
            email = fragment.emailEditor.getEditor().getText().toString();
        }
    }

    /**
     * Saves the feedback (text, email, screenshots, app and device) as a report file, then
     * closes the screen.
     */
    public void submitFeedback() {
        File dir = new File(getExternalFilesDir(null), "feedback");
        // Each submit creates a new file named by the current time in milliseconds, so earlier
        // reports are kept.
        File report = new File(dir, "feedback_" + System.currentTimeMillis() + ".txt");
        Writer writer = null;
        try {
            // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
            // below fails with an IOException.
            dir.mkdirs();
            writer = new OutputStreamWriter(new FileOutputStream(report), "UTF-8");
            // A missing extra is written as the text null.
            writer.write("app: " + getIntent().getStringExtra("app_name") + "\n");
            writer.write("package: " + getIntent().getStringExtra("package_name") + "\n");
            writer.write("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n");
            writer.write("email: " + email + "\n");
            for (String path : screenshotPaths) {
                writer.write("screenshot: " + path + "\n");
            }
            // The description follows a blank line after the header lines.
            writer.write("\n" + problemDescription + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the screen stays open and no toast shows, while the finally block
            // still closes the writer.
            return;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when every write and the first close succeeded.
        Toast.makeText(this, R.string.feedback_submitted, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Leaves the screen and drops the form.
     */
    public void exitFeedback() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests, cancels and empty data are skipped; addFile itself drops a
        // null path and any file beyond MAX_FILES.
        if (requestCode == ScreenShotsAdapter.REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            screenShotsAdapter.addFile(ProblemDescriptionFragment.getPathFromUri(this, data.getData()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the storage request openImagePicker makes before opening the picker.
        if (requestCode == ScreenShotsAdapter.REQUEST_PICK_IMAGE
                && PermissionHelper.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                permissions, grantResults, ProblemDescriptionFragment.storagePermissionRationale)) {
            // Passes requestCode on, which the check above has fixed at REQUEST_PICK_IMAGE.
            ProblemDescriptionFragment.openImagePicker(this, requestCode, "image/*", true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for the fragment made again with the activity.
        onSubmitClicked();
        // onSubmitClicked has just run, so the editors' current text is saved, not the last
        // submitted text.
        outState.putString("problem_description", problemDescription);
        outState.putString("email", email);
        outState.putStringArrayList("screenshot_paths", screenshotPaths);
    }
}
