/*
 * Checks the screen-launching helpers of CommonUtils by reading the intents they start from a
 * plain activity or from the application: the component type and argument extras, the animation
 * pair, login routing and the runtime permission request. Robolectric records every start instead
 * of running it. next() pops those records in order, so each assertion must read them in the order
 * the helpers started them.
 */
package com.draberen.reader.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import com.draberen.reader.R;
import com.draberen.reader.activities.ComponentActivity;
import com.draberen.reader.activities.LoginCloudActivity_;
import com.draberen.reader.activities.QuickLoginActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsNavigationTest {
    /**
     * Extra key under which the helpers store the enter and exit animation resource ids as an int
     * array.
     */
    private static final String ANIM = "mitara.intent.extra.ANIM_RESOURCE_ID";

    /**
     * JUnit makes a new test instance per method, so every test gets its own freshly resumed
     * activity and an empty list of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns null when nothing more was started, which makes the getter calls that follow throw
     * NullPointerException.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void screensGetTheirTypeArgumentsAndExitAnimation() {
        Bundle args = new Bundle();
        args.putString("site_id", "101");
        // Type 40 goes into the fragment_container extra and the bundle into fragment_args; with
        // true the intent carries slide-in-from-left and slide-out-to-right.
        CommonUtils.startComponentActivityWithArgs(activity, 40, args, true);
        Intent site = next();
        assertEquals(ComponentActivity.class.getName(), site.getComponent().getClassName());
        assertEquals(40, site.getIntExtra("fragment_container", 0));
        assertEquals("101", site.getBundleExtra("fragment_args").getString("site_id"));
        assertArrayEquals(new int[]{R.anim.slide_in_from_left, R.anim.slide_out_to_right}, site.getIntArrayExtra(ANIM));

        CommonUtils.startComponentActivity(activity, 60, false);
        Intent history = next();
        assertEquals(60, history.getIntExtra("fragment_container", 0));
        // With no bundle given, no fragment_args extra is put on the intent.
        assertNull(history.getBundleExtra("fragment_args"));
    }

    @Test
    public void theLicenseLinksOpenTheirPages() {
        String agreement = activity.getString(R.string.dialog_license_agreement_message);
        String privacy = activity.getString(R.string.dialog_license_privacy_message);
        // The visitor dialog links the privacy policy alone; it must still open the policy (11).
        SpannableString visitor = CommonUtils.createLicenseSpannable("See the " + privacy, new String[]{privacy});
        // Clicking the first span with a throwaway view starts the policy page, type 11.
        visitor.getSpans(0, visitor.length(), ClickableSpan.class)[0].onClick(new View(activity));
        assertEquals(11, next().getIntExtra("type", 0));
        SpannableString license = CommonUtils.createLicenseSpannable(agreement + " and " + privacy,
                new String[]{agreement, privacy});
        // Only spans inside the agreement text are fetched, so the first one is the agreement
        // link, which opens type 12.
        license.getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(new View(activity));
        assertEquals(12, next().getIntExtra("type", 0));
    }

    @Test
    public void slideDownFromTheApplicationOpensANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.startSlideDownActivity(app, new Intent(app, QuickLoginActivity_.class));
        Intent started = shadowOf(app).getNextStartedActivity();
        // Android requires FLAG_ACTIVITY_NEW_TASK when a non-activity context starts an activity,
        // and the helper sets it here.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertArrayEquals(new int[]{R.anim.none, R.anim.slide_down_out}, started.getIntArrayExtra(ANIM));
    }

    @Test
    public void loginRequestsGoToTheirScreens() {
        // Type -1 with false opens the password login screen and passes the params string through
        // unchanged; true picks quick login instead.
        CommonUtils.startLoginActivity(activity, -1, "params", false);
        Intent password = next();
        assertEquals(LoginCloudActivity_.class.getName(), password.getComponent().getClassName());
        assertEquals("params", password.getStringExtra("key_login_params"));

        CommonUtils.startLoginActivity(activity, -1, "params", true);
        assertEquals(QuickLoginActivity_.class.getName(), next().getComponent().getClassName());

        // The account screen needs a login first; about and settings open directly.
        CommonUtils.startLoginActivity(activity, 70, null, false);
        assertEquals(QuickLoginActivity_.class.getName(), next().getComponent().getClassName());
        CommonUtils.startLoginActivity(activity, 90, null, false);
        assertEquals(90, next().getIntExtra("fragment_container", 0));
    }

    @Test
    public void permissionsAreAskedOnceAndAPermanentDenialPointsToSettings() {
        // A true result means a request was made; storage and phone state are asked for together
        // under the caller's request code.
        assertTrue(CommonUtils.requestPermissions(activity, 2019));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2019, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Once both are granted nothing is requested and the result is false.
        assertFalse(CommonUtils.requestPermissions(activity, 2019));

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertTrue(CommonUtils.checkPermissions(activity, 2020, storage, new int[]{PackageManager.PERMISSION_GRANTED}, false));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(CommonUtils.checkPermissions(activity, 2020, storage, new int[]{PackageManager.PERMISSION_DENIED}, false));
        // Drains the main looper before the toast is read, so a toast posted there is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.permission_settings_hint), ShadowToast.getTextOfLatestToast());
    }
}
