/*
 * Walks RegisterCloudActivity_ from email and phone to an SMS code, then RegisterInitPwdActivity_
 * to set the first password, and finally logs in with that password through QuickLoginActivity_
 * and LoginCloudActivity_. idleUntil, lastSmsCode and next come from AccountFlowsTest. The typed
 * code is always the one lastSmsCode returns, so a code must have been sent first. Each test
 * starts from FreshApp.reset, so no registration carries over.
 */
package com.draberen.reader.activities;

import static com.draberen.reader.activities.AccountFlowsTest.idleUntil;
import static com.draberen.reader.activities.AccountFlowsTest.lastSmsCode;
import static com.draberen.reader.activities.AccountFlowsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bytedance.sdk.account.c.e;
import com.draberen.reader.FreshApp;
import com.draberen.reader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering a phone number against the account SDK stand-in: the SMS code it logs, then the
 * first password, which password login then takes.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {

    /**
     * The number has no country prefix; the same value is typed into the register form and into
     * the password login.
     */
    private static final String PHONE = "13800000000";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshApp() throws Exception {
        FreshApp.reset();
    }

    /** The first step, with email and phone filled in and a code sent. */
    private RegisterCloudActivity_ askForCode() throws Exception {
        final RegisterCloudActivity_ register = Robolectric.buildActivity(RegisterCloudActivity_.class).setup().get();
        register.emailEdit.setText("reader@mail.example");
        register.phoneEdit.setText(PHONE);
        // The same verificationButton first sends the code and, once a code is typed, submits it;
        // it must be enabled in both states.
        assertTrue(register.verificationButton.isEnabled());
        register.verificationButton.performClick();
        // The tips turn visible once the code request has been handled, which is the point at
        // which lastSmsCode can be read.
        idleUntil(() -> register.verificationTips.getVisibility() == View.VISIBLE);
        return register;
    }

    @Test
    public void aRegisteredNumberLogsInWithItsNewPassword() throws Exception {
        final RegisterCloudActivity_ register = askForCode();
        register.verificationCodeEdit.setText(lastSmsCode());
        assertTrue(register.verificationButton.isEnabled());
        register.verificationButton.performClick();
        // peek leaves the intent queued, so getNextStartedActivityForResult can still take it
        // below.
        idleUntil(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
        assertTrue(e.a(app).b());

        ShadowActivity.IntentForResult step2 = shadowOf(register).getNextStartedActivityForResult();
        // The second step is built from the exact intent the first step started, so it receives
        // whatever extras that step put in.
        final RegisterInitPwdActivity_ password = Robolectric.buildActivity(RegisterInitPwdActivity_.class, step2.intent).setup().get();
        password.passwordEdit.setText("secret1");
        password.confirmPasswordEdit.setText("secret1");
        password.doneButton.performClick();
        idleUntil(password::isFinishing);
        assertEquals(MainActivity_.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());
        // The register screen finishes only after the password screen's result code is handed back
        // to it by hand.
        shadowOf(register).receiveResult(step2.intent, shadowOf(password).getResultCode(), null);
        assertTrue(register.isFinishing());

        // Password login, from the SMS login screen's link.
        QuickLoginActivity_ quick = Robolectric.buildActivity(QuickLoginActivity_.class).setup().get();
        quick.internationalLoginView.performClick();
        final LoginCloudActivity_ login = (LoginCloudActivity_) next(quick);
        login.loginName.setText(PHONE);
        login.licenseCheckBox.setChecked(true);
        login.loginPassword.setText("secret1");
        login.loginButton.performClick();
        // The login screen finishing is the pass condition for the new password.
        idleUntil(login::isFinishing);
    }

    @Test
    public void anEmailTypedWithATrailingSpaceStillReachesTheNextStep() throws Exception {
        final RegisterCloudActivity_ register = Robolectric.buildActivity(RegisterCloudActivity_.class).setup().get();
        // The trailing space is the case under test; a submit button that is enabled once the code
        // arrives shows the email was accepted.
        register.emailEdit.setText("reader@mail.example ");
        register.phoneEdit.setText(PHONE);
        register.verificationButton.performClick();
        idleUntil(() -> register.verificationTips.getVisibility() == View.VISIBLE);
        register.verificationCodeEdit.setText(lastSmsCode());
        assertTrue(register.verificationButton.isEnabled());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        final RegisterCloudActivity_ register = askForCode();
        // Adds one to the real code and wraps it within six digits, keeping leading zeros: 004211
        // becomes 004212 and 999999 becomes 000000, so the typed code always differs from the real
        // one.
        register.verificationCodeEdit.setText(String.format("%06d", (Integer.parseInt(lastSmsCode()) + 1) % 1000000));
        register.verificationButton.performClick();
        final String wrongCode = app.getString(R.string.register_error_code);
        idleUntil(() -> wrongCode.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivityForResult());
        assertFalse(e.a(app).b());
    }

    @Test
    public void aTooShortPasswordIsRefused() {
        Intent intent = new Intent(app, RegisterInitPwdActivity_.class).putExtra(RegisterInitPwdActivity.INTENT_PHONE_NUM, PHONE);
        RegisterInitPwdActivity_ password = Robolectric.buildActivity(RegisterInitPwdActivity_.class, intent).setup().get();
        password.passwordEdit.setText("abc");
        password.confirmPasswordEdit.setText("abc");
        // A three-character password leaves the done button disabled.
        assertFalse(password.doneButton.isEnabled());
        // The format toast is expected once focus moves to the confirm field.
        password.confirmPasswordEdit.requestFocus();
        assertEquals(app.getString(R.string.INVALID_PASSWORD_FORMAT), ShadowToast.getTextOfLatestToast());
    }
}
