/*
 * Calls the API server's URLs directly over HTTP through TestServer, with no app screen, and
 * checks the msg or result it gives for sign-up, orders and version checks. Sign-up needs a
 * captcha code, which each test reads back from the server object for the same device id that
 * asked for the image.
 */
package com.zalrorix.client;

import com.zalrorix.client.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stand-in API server's rules that the app's screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    private static final String API = "https://api.vpnservice.example";

    @Before
    public void start() throws Exception {
        TestServer.start();
    }

    /**
     * Gives the first msg value in the JSON text, or the whole answer when none is found, so a
     * failed assertion shows the raw body.
     */
    private static String msg(String answer) {
        Matcher m = Pattern.compile("\"msg\":\"([^\"]*)\"").matcher(answer);
        return m.find() ? m.group(1) : answer;
    }

    private static String signUp(String device, String email, String password, String code, String sign) throws Exception {
        return msg(TestServer.get(API + "/v1/signUp?username=" + email + "&password=" + password + "&authnum=" + code
                + "&deviceid=" + device + "&sign=" + sign));
    }

    @Test
    public void signUpRefusesBadSignWrongOrUsedCodeTakenEmailAndShortPassword() throws Exception {
        String device = "rules-device";
        // The server accepts only the MD5 hex of the device id followed by zalrorix, so the digest
        // of the bare device id is refused.
        String sign = MD5Util.digest(device + "zalrorix");
        TestServer.get(API + "/v1/imgcode?deviceid=" + device);
        String code = TestServer.start().captchaFor(device);
        assertEquals("Invalid sign", signUp(device, "r@example.com", "secret1", code, MD5Util.digest(device)));
        // The sign is checked before the captcha, and a wrong code such as the drawn one plus a
        // fifth digit is not removed, so the same code still succeeds on the next call.
        assertEquals("Wrong verification code", signUp(device, "r@example.com", "secret1", code + "1", sign));
        assertEquals("Sign up successful", signUp(device, "r@example.com", "secret1", code, sign));
        assertEquals("Wrong verification code", signUp(device, "r2@example.com", "secret1", code, sign));

        // The code is removed as soon as it matches, before the email and password checks, so each
        // refusal here needs a freshly drawn captcha.
        TestServer.get(API + "/v1/imgcode?deviceid=" + device);
        assertEquals("This email is already registered",
                signUp(device, "r@example.com", "secret1", TestServer.start().captchaFor(device), sign));
        TestServer.get(API + "/v1/imgcode?deviceid=" + device);
        assertEquals("Password must not be less than 6 characters",
                signUp(device, "r3@example.com", "short", TestServer.start().captchaFor(device), sign));
    }

    @Test
    public void ordersNeedAKnownAccountAndPackageAndArePaidOnce() throws Exception {
        TestServer.signUp("order@example.com", "secret1");
        assertEquals("Unknown package", msg(TestServer.get(API + "/v1/getOrderNo?username=order@example.com&packageid=none")));
        String order = TestServer.get(API + "/v1/getOrderNo?username=order@example.com&packageid=month_1");
        Matcher po = Pattern.compile("\"po\":\"([^\"]*)\"").matcher(order);
        assertTrue(order, po.find());
        String verify = API + "/main/googlePayVerify?po=" + po.group(1) + "&token=t&packageid=";
        assertEquals("Unknown order", msg(TestServer.get(API + "/main/googlePayVerify?po=PO0&token=t&packageid=month_1")));
        // A package mismatch leaves the order unpaid, so the right package then succeeds; the paid
        // check runs first, so a second verify of that order is refused.
        assertEquals("The package does not match the order", msg(TestServer.get(verify + "year_1")));
        assertEquals("Payment verified", msg(TestServer.get(verify + "month_1")));
        assertEquals("This order is already paid", msg(TestServer.get(verify + "month_1")));
    }

    @Test
    public void versionIsComparedPartByPart() throws Exception {
        // Result 0 means no update, 1 means below the newest version and 2 means below the oldest.
        // Parts compare as numbers, so 1.10 beats 1.3.0 because 10 > 3, where a string comparison
        // would rank it lower.
        assertTrue(TestServer.get(API + "/v1/version?version=1.3.0").contains("\"result\":\"0\""));
        assertTrue(TestServer.get(API + "/v1/version?version=1.2.9").contains("\"result\":\"1\""));
        assertTrue(TestServer.get(API + "/v1/version?version=1.10").contains("\"result\":\"0\""));
        assertTrue(TestServer.get(API + "/v1/version?version=0.9.9").contains("\"result\":\"2\""));
    }
}
