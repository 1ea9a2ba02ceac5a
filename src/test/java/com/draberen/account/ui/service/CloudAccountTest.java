/*
 * Drives the account module from outside, through the login broadcast and the results that the
 * transform and authorization screens receive. KeptWork records the intent of every enqueued work
 * item, and runWork replays those intents through one BackgroundWorkService on a worker thread
 * while the main looper keeps running. Each test starts from freshApp, which resets the app
 * statics, empties the recorded work, marks the network prompt as shown and registers a single
 * user. Anything that enqueues work has no visible effect until runWork is called.
 */
package com.draberen.account.ui.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import com.bytedance.sdk.account.c.UserStore;
import com.bytedance.sdk.account.c.e;
import com.draberen.account.data.AccountInfo;
import com.draberen.account.ui.activity.OAuthLoginActivity;
import com.draberen.account.ui.activity.TransformActivity;
import com.draberen.account.util.crypto.PasswordEncoder;
import com.draberen.reader.FreshApp;
import com.draberen.reader.activities.LoginCloudActivity_;
import com.draberen.reader.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The account module as the system's cloud-account app (com.mitara.cloudsync) reaches it: its
 * login broadcast, and the answers its screens give. The job scheduler here keeps the work it is
 * given, and the test runs it as the system would, against the sign-in SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CloudAccountTest.KeptWork.class)
public class CloudAccountTest {

    /**
     * Sent as both the account name and the phone, and registered as the user in freshApp.
     */
    private static final String PHONE = "13800000000";

    /**
     * Shadows the scheduler implementation by class name, because it is not a public SDK class.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class KeptWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it is shared by every scheduler instance; freshApp clears it so no work is
         * carried over from the previous test.
         */
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // Recorded before delegating, so the intent is in the list by the time the broadcast
            // receiver returns.
            work.add(item.getIntent());
            // Delegating keeps Robolectric's own job bookkeeping and its result code.
            return super.enqueue(job, item);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshApp() throws Exception {
        // Runs first so that singletons and caches from the previous test's app are gone before
        // the user is stored.
        FreshApp.reset();
        KeptWork.work.clear();
        // The licence was accepted on an earlier start.
        UserUtils.markNetworkPromptShown();
        // Every broadcast login below is checked against this stored user: the tests expect
        // "secret1" to succeed and "secret2" to fail.
        UserStore.addUser(app, PHONE, PasswordEncoder.encode("secret1"));
    }

    private void cloudLogin(String password) {
        // The three extras carry the account name, the phone and the plain password the receiver
        // reads.
        app.sendBroadcast(new Intent("com.draberen.cloud.account")
                .putExtra("smartisan_cloud_sync_account_name", PHONE)
                .putExtra("smartisan_cloud_sync_account_phone", PHONE)
                .putExtra("smartisan_cloud_sync_account_password", password));
        // Idling delivers the broadcast, so any work it enqueues is already in KeptWork.work when
        // this returns.
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the queued work on a worker thread, as the service does, until none is left. */
    private void runWork() throws Exception {
        // One service instance is created and reused for every item, as a single running service
        // would be.
        final BackgroundWorkService service = Robolectric.buildService(BackgroundWorkService.class).create().get();
        // The loop reads the same list that enqueue appends to, so work queued while an item runs
        // is also run here.
        while (!KeptWork.work.isEmpty()) {
            final Intent work = KeptWork.work.remove(0);
            // A separate thread lets this thread keep idling the main looper, so work that waits
            // for main-thread results can finish.
            Thread worker = new Thread(() -> service.onHandleWork(work));
            worker.start();
            // Alternates idling with 10 ms joins until the worker ends; there is no time limit, so
            // work that never returns hangs the test.
            while (worker.isAlive()) {
                shadowOf(getMainLooper()).idle();
                worker.join(10);
            }
        }
    }

    @Test
    public void theCloudAccountsBroadcastLogsInWithItsPassword() throws Exception {
        cloudLogin("secret2");
        // A wrong password still enqueues exactly one work item; it is rejected only when that
        // work runs.
        assertEquals(1, KeptWork.work.size());
        runWork();
        assertFalse(e.a(app).b());

        cloudLogin("secret1");
        runWork();
        assertTrue(e.a(app).b());
        // Account type 1 follows the broadcast login; the access-token path below gives type 2.
        assertEquals(1, AccountInfo.getInstance().getAccountType());
        assertEquals(PHONE, AccountInfo.getInstance().getUserName());

        // The same account and password again: nothing to do.
        cloudLogin("secret1");
        // No runWork is needed here: an unchanged account and password enqueue nothing at all.
        assertTrue(KeptWork.work.isEmpty());
    }

    @Test
    public void afterTheAccountsAppWithoutASystemAccountThePasswordLoginOpens() {
        // On setup the screen asks the accounts activity for a result; that request is taken here.
        TransformActivity screen = Robolectric.buildActivity(TransformActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.mitara.accounts.AccountsActivity", asked.intent.getComponent().getClassName());

        // RESULT_OK with an empty intent carries no system account, so the screen opens the
        // password login and finishes.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        assertEquals(LoginCloudActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAuthorizationForAnotherRequestIsRefused() {
        OAuthLoginActivity screen = Robolectric.buildActivity(OAuthLoginActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The authorization request is addressed to the cloud-account package.
        assertEquals("com.mitara.cloudsync", asked.intent.getPackage());

        // Result code 300 is the code the screen handles; the state "other" does not match the one
        // it sent, so the token is ignored.
        shadowOf(screen).receiveResult(asked.intent, 300, new Intent().putExtra("state", "other").putExtra("access_token", "t"));
        assertEquals("Authorization failed", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginCloudActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** The cloud-account app answers with an access token; the account server knows it or not. */
    private OAuthLoginActivity authorizeWith(String token) throws Exception {
        // Echoes back the state from the screen's own request, so only the token decides the
        // outcome.
        OAuthLoginActivity screen = Robolectric.buildActivity(OAuthLoginActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, 300, new Intent()
                .putExtra("state", asked.intent.getStringExtra("state")).putExtra("access_token", token));
        // runWork runs the server check; the idle that follows delivers what the last work item
        // posted to the main thread.
        runWork();
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    @Test
    public void anAccessTokenTheAccountServerKnowsLogsItsUserIn() throws Exception {
        // The server knows only token-1, so token-2 below is refused.
        UserStore.addToken(app, PHONE, "token-1");
        // An unknown token still closes the screen.
        assertTrue(authorizeWith("token-2").isFinishing());
        assertFalse(e.a(app).b());

        OAuthLoginActivity screen = authorizeWith("token-1");
        assertTrue(e.a(app).b());
        assertEquals("User 0000", e.a(app).getScreenName());
        // Type 2 marks a login by access token, against 1 for the broadcast login.
        assertEquals(2, AccountInfo.getInstance().getAccountType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAuthorizationAnsweredAfterTheScreenWasMadeAgainLogsIn() throws Exception {
        UserStore.addToken(app, PHONE, "token-1");
        // The request is taken from the first instance, and the result then goes to the recreated
        // one.
        ActivityController<OAuthLoginActivity> controller = Robolectric.buildActivity(OAuthLoginActivity.class).setup();
        ShadowActivity.IntentForResult asked = shadowOf(controller.get()).getNextStartedActivityForResult();
        OAuthLoginActivity screen = controller.recreate().get();
        // Login still succeeds here, so the state sent with the request must survive the screen
        // being recreated.
        shadowOf(screen).receiveResult(asked.intent, 300, new Intent()
                .putExtra("state", asked.intent.getStringExtra("state")).putExtra("access_token", "token-1"));
        runWork();
        shadowOf(getMainLooper()).idle();
        assertTrue(e.a(app).b());
    }
}
