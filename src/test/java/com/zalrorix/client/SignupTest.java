/*
 * Drives the sign-up screen opened from the sign-in screen against the API server started through
 * TestServer, typing into its fields and then reading toasts or whether the activity finishes. The
 * captcha code a test types is read from the server for Common.getUniquePseudoID(), which these
 * tests expect to be the device id the screen sends.
 */
package com.zalrorix.client;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalrorix.client.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    private LoginActivity mLogin;
    private SignupActivity mSignup;

    @Before
    public void openFromSignIn() throws Exception {
        TestServer.start();
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        mLogin.findViewById(R.id.tv_register).performClick();
        // The intent that the sign-in screen started is reused, so the sign-up activity is built
        // with the same extras it would get in the app.
        Intent intent = shadowOf(mLogin).getNextStartedActivity();
        mSignup = Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
        ImageView captcha = mSignup.findViewById(R.id.img_imgcode);
        // The image only appears after the captcha request returns, and by then the server has
        // stored this device's code.
        TestServer.waitUntil(() -> captcha.getDrawable() != null);
    }

    private void fill(String email, String password, String password2, String code) {
        ((EditText) mSignup.findViewById(R.id.edit_signup_email)).setText(email);
        ((EditText) mSignup.findViewById(R.id.edit_signup_passwd)).setText(password);
        ((EditText) mSignup.findViewById(R.id.edit_signup_passwd2)).setText(password2);
        ((EditText) mSignup.findViewById(R.id.edit_imgcode)).setText(code);
        mSignup.findViewById(R.id.btn_signup_signup).performClick();
    }

    @Test
    public void signUpWithDrawnCodeReturnsToSignInAndTheAccountSignsIn() throws Exception {
        fill("new@example.com", "secret1", "secret1", TestServer.start().captchaFor(Common.getUniquePseudoID()));
        TestServer.waitUntil(() -> mSignup.isFinishing());
        // Robolectric does not deliver activity results by itself, so the finished sign-up's
        // result is handed over here with RESULT_CANCELED and no data intent; the email field is
        // still expected to hold the new address.
        shadowOf(mLogin).receiveResult(new Intent(mLogin, SignupActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals("new@example.com", ((EditText) mLogin.findViewById(R.id.edit_email)).getText().toString());

        ((EditText) mLogin.findViewById(R.id.edit_passwd)).setText("secret1");
        mLogin.findViewById(R.id.login_layout).performClick();
        TestServer.waitUntil(() -> mLogin.isFinishing());
    }

    @Test
    public void deviceRefusesUnequalAndShortPasswords() {
        // Both toasts are read right after the click with no wait, so these password checks are
        // expected to run on the device before any server answer arrives.
        fill("a@example.com", "secret1", "secret2", "0000");
        assertEquals("Confirm password error", ShadowToast.getTextOfLatestToast());
        fill("a@example.com", "short", "short", "0000");
        assertEquals("Password must not be less than 6 characters", ShadowToast.getTextOfLatestToast());
        assertFalse(mSignup.isFinishing());
    }

    @Test
    public void wrongCodeShowsServersMessage() throws Exception {
        String code = TestServer.start().captchaFor(Common.getUniquePseudoID());
        // Picks a code that differs from the drawn one, and waits for the toast because the
        // server's answer is posted to the main looper later.
        fill("b@example.com", "secret1", "secret1", code.equals("0000") ? "1111" : "0000");
        TestServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(mSignup.isFinishing());
    }

    @Test
    public void tappingCaptchaDrawsNewCodeAndBackArrowCloses() throws Exception {
        ImageView captcha = mSignup.findViewById(R.id.img_imgcode);
        // Clearing the image first means the wait below only ends once the tap has fetched and
        // drawn a new captcha.
        captcha.setImageDrawable(null);
        captcha.performClick();
        TestServer.waitUntil(() -> captcha.getDrawable() != null);
        mSignup.findViewById(R.id.btn_signup_back).performClick();
        assertTrue(mSignup.isFinishing());
    }
}
