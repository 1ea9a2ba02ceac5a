/*
 * Exercises FeedbackActivity with the extras the settings screen sends. Typing enables submit, a
 * chooser result becomes a screenshot, both survive a recreation, and submit writes one report
 * file under the external files folder and then finishes. The second test checks that back with a
 * draft shows a dialog, and that its negative button leaves the screen.
 */
package com.draberen.feedbackhelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Both tests start the activity from this intent, so they see the same theme, name and
     * package.
     */
    private static Intent feedbackIntent() {
        // The extras PersonalSettingFragment.onFeedbackClick sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        intent.putExtra("theme_style", "custom");
        intent.putExtra("app_name", "Reader");
        intent.putExtra("package_name", "com.draberen.reader");
        intent.putExtra("back_text", "");
        return intent;
    }

    @Test
    public void keepsTypedTextAndPickedImagesAndSavesTheReport() throws Exception {
        // The storage permissions are granted before setup, for picking an image and writing the
        // report; the back test does not need them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<FeedbackActivity> controller =
                Robolectric.buildActivity(FeedbackActivity.class, feedbackIntent()).setup();
        FeedbackActivity activity = controller.get();
        TextView submit = activity.findViewById(R.id.feedback_submit);
        // Submit stays disabled while the problem text is empty.
        assertFalse(submit.isEnabled());

        ProblemDescriptionFragment form = (ProblemDescriptionFragment) activity.getFragmentManager()
                .findFragmentById(R.id.feedback_container);
        // Setting the editor text directly fires its listeners, which enable submit.
        form.problemEditor.getEditor().setText("The list does not refresh");
        assertTrue(submit.isEnabled());

        // The add tile opens the picker; its result becomes a screenshot.
        GridView grid = activity.findViewById(R.id.gd_problem_screen_shots);
        // Position 0 of the grid is the add tile while no image has been picked.
        grid.getAdapter().getView(0, null, grid).performClick();
        // This takes the chooser request off the queue, and the same intent is then used to return
        // the result.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File picture = new File(activity.getCacheDir(), "shot.png");
        // The file only has to exist for the picked URI; it stays empty.
        picture.createNewFile();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // hasNoFiles turns false once the returned file URI has been added.
        assertFalse(form.getmScreenShotsAdapter().hasNoFiles());

        // Both outlive the screen being made again.
        controller.recreate();
        // Idling runs the work that the new instance posts while it restores its state.
        shadowOf(getMainLooper()).idle();
        // Both references are fetched again, because the earlier ones point to the destroyed
        // instance and fragment.
        activity = controller.get();
        form = (ProblemDescriptionFragment) activity.getFragmentManager().findFragmentById(R.id.feedback_container);
        assertEquals("The list does not refresh", form.problemEditor.getEditor().getText().toString());
        // A count of 2 means the restored picture plus the add tile.
        assertEquals(2, ((GridView) activity.findViewById(R.id.gd_problem_screen_shots)).getAdapter().getCount());

        ((TextView) activity.findViewById(R.id.feedback_submit)).performClick();
        // The report goes into a "feedback" folder; exactly one file is expected after a single
        // submit.
        File[] reports = new File(activity.getExternalFilesDir(null), "feedback").listFiles();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("The list does not refresh"));
        // The report refers to the screenshot by its file path, not by its contents.
        assertTrue(report.contains(picture.getPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithUnsentTextAsksBeforeLeaving() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, feedbackIntent()).setup().get();
        ProblemDescriptionFragment form = (ProblemDescriptionFragment) activity.getFragmentManager()
                .findFragmentById(R.id.feedback_container);
        form.problemEditor.getEditor().setText("draft");

        // Back goes through the title bar's button, not the system back key.
        activity.titleBar.getBackButton().performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // The dialog holds the screen open until the user answers.
        assertFalse(activity.isFinishing());
        // The negative button is the one that leaves and drops the draft.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dismissal and the finish that the click posted.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
