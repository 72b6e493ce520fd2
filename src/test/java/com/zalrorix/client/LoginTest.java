/*
 * Robolectric tests of the sign-in screen against the local test server. A right password finishes
 * the screen, opens the main screen and leaves a free account with no time; a wrong password shows
 * the server's message. A stopped server or empty answers give the network toast, and forgot
 * password opens the web page. The server is started before each test and again after it, because
 * some tests stop it or replace it.
 */
package com.zalrorix.client;

import android.content.Intent;
import android.widget.TextView;

import com.zalrorix.stubserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity mLogin;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void restartServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void rightPasswordOpensMainScreen() throws Exception {
        TestServer.signUp("login@example.com", "secret1");
        TestServer.typeSignIn(mLogin, "login@example.com", "secret1");
        TestServer.waitUntil(() -> mLogin.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(mLogin).getNextStartedActivity().getComponent().getClassName());
        // A newly signed-up account is free, with no paid seconds.
        assertEquals("Free", MyApplication.getInstance().getExpiretime());
        assertEquals(0, MyApplication.getInstance().getRemainSec());
    }

    @Test
    public void wrongPasswordShowsServersMessage() throws Exception {
        TestServer.signUp("wrong@example.com", "secret1");
        TestServer.typeSignIn(mLogin, "wrong@example.com", "secret2");
        TestServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in starts no other screen.
        assertNull(shadowOf(mLogin).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsNetworkToast() throws Exception {
        // With the server stopped the request fails, and the failure toast is shown.
        TestServer.stop();
        TestServer.typeSignIn(mLogin, "down@example.com", "secret1");
        TestServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Fail,Please make sure that your device has network connectivity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyAnswerShowsNetworkToastAndFreesSignIn() throws Exception {
        // This server answers every request with an empty body.
        ApiServer empty = TestServer.startEmptyAnswers();
        try {
            TestServer.typeSignIn(mLogin, "empty@example.com", "secret1");
            TestServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
            // The button label is back to "Sign In" after the failure, so the user can sign in
            // again.
            assertEquals("Sign In", ((TextView) mLogin.findViewById(R.id.login_text)).getText().toString());
        } finally {
            empty.stop();
            // The normal server is restored in finally, even when the check fails.
            TestServer.start();
        }
    }

    @Test
    public void forgotPasswordOpensItsPage() {
        mLogin.findViewById(R.id.tv_forgot_password).performClick();
        Intent intent = shadowOf(mLogin).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://api.vpnservice.example/main/forgotPassword", intent.getDataString());
    }
}
