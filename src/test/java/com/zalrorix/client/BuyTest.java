/*
 * Robolectric tests of the buy screen against the local test server. Before each test a new
 * account signs in through MainTest.signIn and the buy screen is opened from the main screen's
 * payment title. The tests cover the package list, a billing flow that ends unpaid and adds no
 * time, an empty package list from a second server, an order refused for an unknown account, and a
 * paid purchase. That purchase is delivered by calling the private GooglePay's onPurchasesUpdated,
 * after which a new sign-in shows paid time and a premium line connects.
 */
package com.zalrorix.client;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.zalrorix.client.utils.GooglePay;
import com.zalrorix.stubserver.ApiServer;

import de.blinkt.openvpn.OpenVpnApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    private MainActivity mMain;
    private ActivityController<BuyActivity> mBuyController;
    private BuyActivity mBuy;
    private RecyclerView mPackages;

    @Before
    public void openFromMainScreen() throws Exception {
        // The nanosecond suffix gives each run its own email, so signing up never meets an account
        // made earlier on the same server.
        mMain = MainTest.signIn("buy" + System.nanoTime() + "@example.com").get();
        mMain.findViewById(R.id.title_payment).performClick();
        // The buy screen is built from the intent the main screen actually started, so it gets
        // whatever that intent carries.
        mBuyController = Robolectric.buildActivity(BuyActivity.class, shadowOf(mMain).getNextStartedActivity()).setup();
        mBuy = mBuyController.get();
        mPackages = mBuy.findViewById(R.id.rv_package);
        // The adapter is set only once the package list has arrived from the server.
        TestServer.waitUntil(() -> mPackages.getAdapter() != null);
        // Runs the queued main-thread work, such as the list's layout, so that getChildAt finds
        // the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void tapPackage(int position) throws Exception {
        // Cleared so that the wait below sees only a toast raised by this tap.
        ShadowToast.reset();
        mPackages.getChildAt(position).findViewById(R.id.layout_buy).performClick();
        // Every tap here ends in a toast: either billing's unpaid message or the server's refusal.
        TestServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void packagesAreListedAndUnpaidPurchaseLeavesTheTimeAlone() throws Exception {
        // The test server's data lists two packages, the first being "1 Month" at $4.99.
        assertEquals(2, mPackages.getAdapter().getItemCount());
        assertEquals("1 Month", ((TextView) mPackages.getChildAt(0).findViewById(R.id.package_name)).getText().toString());
        assertEquals("$4.99", ((TextView) mPackages.getChildAt(0).findViewById(R.id.package_price)).getText().toString());

        tapPackage(0);
        assertEquals("Payment not completed: Google Play billing is not available on this device",
                ShadowToast.getTextOfLatestToast());
        // Asks the server directly, with the MD5 of the password as the account check expects; a
        // remainsec of 0 shows the unpaid flow added no time.
        String check = TestServer.get("https://api.vpnservice.example/v1/userpwCheck?username="
                + MyApplication.getInstance().getUsername() + "&password=" + com.zalrorix.client.utils.MD5Util.digest("secret1"));
        assertTrue(check, check.contains("\"remainsec\":0"));

        mBuy.findViewById(R.id.btn_payment_back).performClick();
        assertTrue(mBuy.isFinishing());
        mBuyController.pause().stop().destroy();
    }

    @Test
    public void refusedPackageListShowsServersMessage() throws Exception {
        File data = File.createTempFile("no-packages", ".json");
        // The lazy (?s) pattern spans lines and stops at the first "]", turning the packages array
        // into an empty one in a temporary copy of the data.
        Files.write(data.toPath(), new String(Files.readAllBytes(Paths.get("stubs/api-data.json")), StandardCharsets.UTF_8)
                .replaceAll("(?s)\"packages\": \\[.*?]", "\"packages\": []").getBytes(StandardCharsets.UTF_8));
        // The shared server is stopped while the emptied copy answers, and it is started again in
        // finally so that later tests get the normal data.
        TestServer.stop();
        ApiServer server = new ApiServer(data.getPath());
        // Uses the same trust store as the shared server, so the client accepts this server's
        // HTTPS.
        server.start(System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"));
        try {
            ShadowToast.reset();
            Robolectric.buildActivity(BuyActivity.class).setup();
            TestServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("No packages are on sale", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
            TestServer.start();
        }
    }

    @Test
    public void orderForUnknownAccountShowsServersMessage() throws Exception {
        // The order is placed for an email the server has no account for, and the server's refusal
        // text is what the toast shows.
        MyApplication.getInstance().setUsername("nobody@example.com");
        tapPackage(1);
        assertEquals("Unknown account", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseIsVerifiedAndPremiumLinesOpen() throws Exception {
        String email = MyApplication.getInstance().getUsername();
        // Tapping first makes purchase store the username, package and order that verify sends;
        // the toast it waits for is billing's unpaid message.
        tapPackage(0);
        // The billing stand-in only answers unpaid: here the test itself answers as Play would after a payment.
        Field field = BuyActivity.class.getDeclaredField("googlePay");
        field.setAccessible(true);
        ((GooglePay) field.get(mBuy)).onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""),
                Collections.singletonList(new Purchase("{\"purchaseToken\":\"token-1\"}", "signature")));
        // The verify answer with errcode "0" starts the pay result screen.
        TestServer.waitUntil(() -> shadowOf(mBuy).peekNextStartedActivity() != null);
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class,
                shadowOf(mBuy).getNextStartedActivity()).setup().get();
        result.findViewById(R.id.btn_payresult_back).performClick();
        assertTrue(result.isFinishing());

        // A fresh sign-in reloads the account, so the app holds the paid time the server now
        // reports.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.typeSignIn(login, email, "secret1");
        TestServer.waitUntil(login::isFinishing);
        // More than 29 days of seconds shows that the one-month package was added.
        assertTrue(MyApplication.getInstance().getRemainSec() > 29L * 24 * 3600);
        assertNotEquals("Free", MyApplication.getInstance().getExpiretime());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainTest.waitForVersionAnswer(main);
        // Group 1 is the premium group, whose first line is Japan Premium 1.
        MainTest.choose(main, 1, 0);
        MainTest.pressConnect(main);
        assertTrue(OpenVpnApi.getConfig().contains("remote vip-jp.vpn.example 9001\n"));
        // The premium line is given the plain password, while a free line gets "android_secret1"
        // (see MainTest).
        assertEquals("secret1", OpenVpnApi.getPassword());
        TestServer.waitUntil(() -> ((TextView) main.findViewById(R.id.textStatus)).getText().toString().equals("Status:Connected"));
        // A second press stops the connection again.
        MainTest.pressConnect(main);
    }
}
