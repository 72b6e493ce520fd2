/*
 * Checks which screen each splash screen opens before and after a sign-in, that both splash
 * screens return false from onKeyDown for the back key, and that the app's layouts inflate and its
 * resource ids resolve to the expected names.
 */
package com.zalrorix.client;

import android.view.KeyEvent;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds and sets up a fresh splash activity, then returns the class name of the first
     * activity it started.
     */
    private static String startedBy(Class<? extends BaseActivity> splash) {
        BaseActivity activity = Robolectric.buildActivity(splash).setup().get();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void savedSignInOpensMainScreenFromEitherLauncher() throws Exception {
        assertEquals(LoginActivity.class.getName(), startedBy(SplashActivity.class));
        assertEquals(LoginActivity.class.getName(), startedBy(Splash2Activity.class));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.typeSignIn(login, "start@example.com", "secret1");

        // No wait follows the typed sign-in, so this expects whatever the splash screens check to
        // be in place right after the click.
        assertEquals(MainActivity.class.getName(), startedBy(SplashActivity.class));
        assertEquals("secret1", MyApplication.getInstance().getPassword());
        assertEquals(MainActivity.class.getName(), startedBy(Splash2Activity.class));
    }

    @Test
    public void splashScreensIgnoreTheBackKey() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(Robolectric.buildActivity(SplashActivity.class).setup().get().onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(Robolectric.buildActivity(Splash2Activity.class).setup().get().onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void everyLayoutInflatesUnderTheIdThatRGives() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        int[] layouts = {R.layout.activity_buy, R.layout.activity_change_password, R.layout.activity_login,
                R.layout.activity_main, R.layout.activity_node, R.layout.activity_pay_result, R.layout.activity_signup,
                R.layout.activity_splash, R.layout.activity_splash2, R.layout.line_child_item,
                R.layout.line_partent_item, R.layout.package_item};
        for (int layout : layouts) {
            // Inflating each layout with no parent fails the test on any layout whose XML or
            // referenced resources cannot be built.
            assertNotNull(inflater.inflate(layout, null));
        }
        // The names must match exactly, including the spelling cricle, so a resource that is
        // renamed or moved out of the app's package changes these strings.
        assertEquals("com.zalrorix.client:layout/activity_main",
                RuntimeEnvironment.getApplication().getResources().getResourceName(R.layout.activity_main));
        assertEquals("com.zalrorix.client:drawable/btn_cricle_3",
                RuntimeEnvironment.getApplication().getResources().getResourceName(R.drawable.btn_cricle_3));
    }

    @Test
    public void changePasswordScreenOpensWithItsLayout() {
        // android.R.id.content exists in every activity that has been set up, so this mainly
        // checks that creating the screen does not throw.
        assertNotNull(Robolectric.buildActivity(ChangePasswordActivity.class).setup().get().findViewById(android.R.id.content));
    }
}
