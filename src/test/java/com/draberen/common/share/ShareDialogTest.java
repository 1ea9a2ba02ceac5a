/*
 * Checks that ShareDialog puts the known share target ahead of other installed text-share
 * activities, and that tapping a tile sends the message text to it. installShareTarget registers
 * an activity with a SEND text/plain filter in the shadow package manager, and that is what makes
 * the dialog's query find it. The callback list records which component the dialog reports as
 * chosen.
 */
package com.draberen.common.share;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.draberen.common.share.model.ShareMessage;
import com.draberen.common.share.util.ShareTargets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * The package manager needs both the activity and its filter to resolve it for ACTION_SEND.
     */
    private static void installShareTarget(ShadowPackageManager pm, ComponentName component) {
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Implicit activity intents match only filters that have CATEGORY_DEFAULT, so without it
        // the target would not be listed.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The checked exception cannot happen for "text/plain"; it is wrapped so the helper
            // needs no throws clause.
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void listsKnownTargetsFirstAndSendsTheTextToTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.ShareActivity");
        installShareTarget(pm, notes);
        // Index 4 is one of the components the dialog knows about and ranks first.
        installShareTarget(pm, ShareTargets.knownComponents[4]);

        ShareDialog dialog = new ShareDialog(activity, ShareDialog.ShareType.ONLY_TEXT,
                new ShareMessage("Read this", null, null, null, null, null, null, null, "wx-app"));
        // Filled by the callback, so the test can check which component was reported.
        final List<ComponentName> chosen = new ArrayList<ComponentName>();
        dialog.setShareCallback(new ShareDialog.ShareCallback() {
            @Override
            public void onShareTargetSelected(ComponentName componentName) {
                chosen.add(componentName);
            }
        });
        dialog.show();
        // Idling lets the dialog build its pager pages before the grid is read.
        shadowOf(getMainLooper()).idle();

        ViewPager pager = dialog.findViewById(R.id.share_viewPager);
        // Only the first page is inspected; three targets fit on it.
        GridView page = (GridView) pager.getChildAt(0);
        ListAdapter tiles = page.getAdapter();
        // Twitter, then the others as the system lists them (the app's own feedback screen and
        // the notes app).
        assertEquals(3, tiles.getCount());
        // getView builds a fresh tile view, whose label is read from icon_text.
        TextView first = tiles.getView(0, null, page).findViewById(R.id.icon_text);
        assertEquals(activity.getString(R.string.twitter), first.getText().toString());

        tiles.getView(0, null, page).performClick();
        // Tapping sends an explicit SEND intent to the tapped component, with the message text in
        // EXTRA_TEXT.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(ShareTargets.knownComponents[4], sent.getComponent());
        assertEquals("Read this", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(ShareTargets.knownComponents[4], chosen.get(0));
        // Choosing a target also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
