/*
 * Robolectric tests of the main screen, the server list and the connect flow, run against the
 * local test server. Each test signs a new numbered account in through the sign-in screen. The
 * static helpers (signIn, waitForVersionAnswer, openServerList, choose, pressConnect) are also
 * used by BuyTest. Screens are linked by hand: a started intent is taken from the shadow and built
 * into the next activity, and the list's result is handed back through receiveResult. The tests
 * cover the account check on resume, the version dialog, choosing a line by tap and by D-pad,
 * connecting and stopping, premium refusal, the drawer links, the back key and logout.
 */
package com.zalrorix.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.zalrorix.client.adapter.NodeAdapter;
import com.zalrorix.client.utils.SPUtil;
import com.zalrorix.stubserver.ApiServer;

import de.blinkt.openvpn.OpenVpnApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Static, so the count survives JUnit's new instance for each test and every test gets its own
     * email: main1@, main2@ and so on.
     */
    private static final AtomicInteger ACCOUNTS = new AtomicInteger();
    private String mEmail;
    private ActivityController<MainActivity> mController;
    private MainActivity mMain;

    /** Signs a new account in through the sign-in screen and opens the main screen it starts. */
    static ActivityController<MainActivity> signIn(String email) throws Exception {
        TestServer.start();
        TestServer.signUp(email, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.typeSignIn(login, email, "secret1");
        // A successful sign-in finishes the sign-in screen, so this wait ends only once it has
        // passed.
        TestServer.waitUntil(login::isFinishing);
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        waitForVersionAnswer(main.get());
        return main;
    }

    /** Waits for the screen's own version answer, so that no answer of it reaches a later test. */
    static void waitForVersionAnswer(MainActivity main) throws Exception {
        TestServer.waitUntil(() -> ((TextView) main.findViewById(R.id.textUpdate)).getText().toString().startsWith("Update to"));
    }

    @Before
    public void setUp() throws Exception {
        mEmail = "main" + ACCOUNTS.incrementAndGet() + "@example.com";
        mController = signIn(mEmail);
        mMain = mController.get();
    }

    private String text(int id) {
        return ((TextView) mMain.findViewById(id)).getText().toString();
    }

    /** Opens the server list from the main screen. */
    static NodeActivity openServerList(MainActivity main) throws Exception {
        main.findViewById(R.id.text_nodename).performClick();
        // The test waits for the list screen to be started instead of expecting it right after the
        // click.
        TestServer.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(NodeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps line (group, child) in the server list and hands the list's answer back to the main screen. */
    static void choose(MainActivity main, int group, int child) throws Exception {
        NodeActivity nodes = openServerList(main);
        ExpandableListView list = nodes.findViewById(R.id.expand_lv);
        // getChildView builds the row directly, so the click needs no scrolling or layout.
        list.getExpandableListAdapter().getChildView(group, child, false, null, list).performClick();
        assertTrue(nodes.isFinishing());
        // receiveResult looks up the request code of an earlier startActivityForResult with a
        // matching intent, so this intent must name NodeActivity like the one the main screen
        // started.
        shadowOf(main).receiveResult(new Intent(main, NodeActivity.class), shadowOf(nodes).getResultCode(),
                shadowOf(nodes).getResultIntent());
    }

    /** Presses connect; the first time, the user grants the VPN consent that the system asks for. */
    static void pressConnect(MainActivity main) {
        main.findViewById(R.id.btn_connect).performClick();
        // A started-for-result intent without a component is taken as the system's consent
        // request; when nothing was started, consent stays null.
        Intent consent = shadowOf(main).peekNextStartedActivityForResult() == null ? null
                : shadowOf(main).getNextStartedActivityForResult().intent;
        if (consent != null && consent.getComponent() == null) {
            // A null prepare result makes later prepare calls report consent as already given, so
            // later presses start no consent request.
            ShadowVpnService.setPrepareResult(null);
            // RESULT_OK stands for the user accepting the consent request.
            shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
        }
    }

    @Test
    public void accountCheckShowsAccountAndSendsRefusedAccountToSignIn() throws Exception {
        assertEquals("Email:" + mEmail, text(R.id.textEmail));
        assertEquals("Expiretime:Free", text(R.id.textExpiretime));

        // A changed stored password makes the check on resume fail, so the screen must send the
        // user to sign-in.
        MyApplication.getInstance().setPassword("changed");
        mController.pause().resume();
        TestServer.waitUntil(mMain::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        // The default "x" shows that the key is present and cleared to "", not merely missing.
        assertEquals("", new SPUtil(mMain, "zalrorix").get("password", "x"));
    }

    @Test
    public void emptyAccountCheckAnswerKeepsTheAccountSignedIn() throws Exception {
        ApiServer empty = TestServer.startEmptyAnswers();
        try {
            ShadowToast.reset();
            mController.pause().resume();
            TestServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertFalse(mMain.isFinishing());
            // After an empty answer the stored password is kept, so the account stays signed in.
            assertTrue(new SPUtil(mMain, "zalrorix").get("password", "").toString().length() > 0);
        } finally {
            empty.stop();
            TestServer.start();
        }
    }

    @Test
    public void newerVersionOffersUpdateAndRemembersNoThanks() throws Exception {
        // The server reports v1.3.0, which is newer than the app, so the update dialog appears.
        assertEquals("Update to v1.3.0", text(R.id.textUpdate));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(mMain).getNextStartedActivity();
        // The update opens this app's page in the Play Store app.
        assertEquals("market://details?id=com.zalrorix.client", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // The negative button ("no thanks") is remembered, and a later main screen shows no
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so that the check below sees only a dialog raised by the new screen.
        ShadowAlertDialog.reset();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForVersionAnswer(again);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void versionBelowOldestSupportedOffersNoChoice() throws Exception {
        ShadowAlertDialog.reset();
        // TestServer.start() gives back the running server; an oldest supported version of 1.2.1
        // puts this app below it.
        TestServer.start().oldestVersion = "1.2.1";
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            // Restored in finally so that later tests see the usual oldest version.
            TestServer.start().oldestVersion = "1.0.0";
        }
        // With no shown negative button the user cannot dismiss the update.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void serverListShowsLinesAndReturnsTheChosenFreeLine() throws Exception {
        NodeActivity nodes = openServerList(mMain);
        ExpandableListView list = nodes.findViewById(R.id.expand_lv);
        NodeAdapter adapter = (NodeAdapter) list.getExpandableListAdapter();
        assertEquals("Premium lines", adapter.getGroup(1));
        View premium = adapter.getChildView(1, 0, false, null, list);
        assertEquals("Japan Premium 1", ((TextView) premium.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Premium", ((TextView) premium.findViewById(R.id.tv_name2)).getText().toString());
        View free = adapter.getChildView(0, 0, false, null, list);
        assertEquals("Free", ((TextView) free.findViewById(R.id.tv_name2)).getText().toString());
        ImageView icon = free.findViewById(R.id.tv_image);
        // The line icon loads asynchronously, so the test waits for it.
        TestServer.waitUntil(() -> icon.getDrawable() != null);

        // A premium line without paid time opens the buy screen and leaves the list open.
        premium.performClick();
        assertEquals(BuyActivity.class.getName(), shadowOf(nodes).getNextStartedActivity().getComponent().getClassName());
        assertFalse(nodes.isFinishing());

        choose(mMain, 0, 0);
        assertEquals("United States", text(R.id.text_nodename));
        // A new main screen shows the same line, so the choice is saved beyond this screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("United States", ((TextView) again.findViewById(R.id.text_nodename)).getText().toString());
        waitForVersionAnswer(again);
    }

    @Test
    public void dpadCentreOnSelectedLineChoosesIt() throws Exception {
        NodeActivity nodes = openServerList(mMain);
        ExpandableListView list = nodes.findViewById(R.id.expand_lv);
        long line = list.getExpandableListAdapter().getCombinedChildId(0, 1);
        // With group 0 expanded, flat position 2 is its second child (header 0, first child 1),
        // matching the combined id above.
        list.getOnItemSelectedListener().onItemSelected(list, null, 2, line);
        // D-pad centre chooses whichever line is selected, so the list finishes with that line's
        // host.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(nodes.isFinishing());
        assertEquals("free-de.vpn.example", shadowOf(nodes).getResultIntent().getStringExtra("host"));
    }

    @Test
    public void connectHandsTheFreeLineToTheEngineAndPressingAgainStops() throws Exception {
        mMain.findViewById(R.id.btn_connect).performClick();
        // With no line chosen yet, connect only shows this toast.
        assertEquals("Please select a vpn server", ShadowToast.getTextOfLatestToast());

        choose(mMain, 0, 0);
        pressConnect(mMain);
        assertTrue(OpenVpnApi.getConfig().contains("remote free-us.vpn.example 9001\n"));
        assertEquals(mEmail, OpenVpnApi.getUsername());
        // A free line's password gets the "android_" prefix; the premium line in BuyTest gets the
        // plain password.
        assertEquals("android_secret1", OpenVpnApi.getPassword());
        TestServer.waitUntil(() -> text(R.id.textStatus).equals("Status:Connected"));
        // The connect button's background changes to show the connected state.
        assertEquals(R.drawable.btn_cricle_2, shadowOf(mMain.findViewById(R.id.btn_connect).getBackground()).getCreatedFromResId());

        pressConnect(mMain);
        TestServer.waitUntil(() -> text(R.id.textStatus).equals("Status:Disconnect"));
        assertEquals(R.drawable.btn_circle, shadowOf(mMain.findViewById(R.id.btn_connect).getBackground()).getCreatedFromResId());
    }

    @Test
    public void premiumLineWithoutPaidTimeIsNotStarted() throws Exception {
        // The premium line's extras (vip "1") are handed straight to the result handler with
        // request code 1, without opening the list.
        mMain.onActivityResult(1, Activity.RESULT_OK, new Intent()
                .putExtra("host", "vip-jp.vpn.example").putExtra("name", "Japan").putExtra("vip", "1"));
        pressConnect(mMain);
        // A free account has no paid time, so the engine is not started and the status explains
        // why.
        assertEquals("Status:This node isn't free", text(R.id.textStatus));
    }

    /** Runs the drawer's slide as frames pass (the host draws nothing, so nothing else scrolls it). */
    private static void settle(DrawerLayout drawer) {
        // Sixty 16 ms frames give about one second, enough for the drawer's slide to finish.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll moves the drawer's slide forward, since no drawing pass calls it here.
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerLinksLogoutAndBackKey() throws Exception {
        DrawerLayout drawer = mMain.findViewById(R.id.drawerLayout);
        mMain.findViewById(R.id.title_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        mMain.findViewById(R.id.title_menu).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        mMain.findViewById(R.id.textContactUs).performClick();
        assertEquals("https://www.service-one.example/main/contact", shadowOf(mMain).getNextStartedActivity().getDataString());
        mMain.findViewById(R.id.textUpdate).performClick();
        assertEquals("market://details?id=com.zalrorix.client", shadowOf(mMain).getNextStartedActivity().getDataString());

        // The back key is consumed and sends the user to the home screen instead of closing the
        // main screen.
        assertTrue(mMain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(mMain).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Logout finishes the screen, opens sign-in and clears both the stored password and the
        // token.
        mMain.findViewById(R.id.btnLogout).performClick();
        assertTrue(mMain.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", new SPUtil(mMain, "zalrorix").get("password", "x"));
        assertEquals("", MyApplication.getInstance().getToken());
    }
}
