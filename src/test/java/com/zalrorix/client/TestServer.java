package com.zalrorix.client;

import android.os.Looper;
import android.widget.EditText;

import com.zalrorix.client.utils.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.zalrorix.stubserver.ApiServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/** Runs the stand-in API server of stubs/ in this JVM, and helps tests wait for its answers. */
public final class TestServer {

    private static ApiServer sServer;
    private static boolean sRunning;
    private static final OkHttpClient HTTP = new OkHttpClient();

    private TestServer() {}

    public static synchronized ApiServer start() throws Exception {
        if (sServer == null) sServer = new ApiServer("stubs/api-data.json");
        if (!sRunning) {
            sServer.start(System.getProperty("javax.net.ssl.trustStore"),
                    System.getProperty("javax.net.ssl.trustStorePassword"));
            sRunning = true;
        }
        return sServer;
    }

    public static synchronized void stop() {
        if (sRunning) sServer.stop();
        sRunning = false;
    }

    /** Puts a server in the stand-in's place that answers every request with an empty body; stop it, then start(). */
    public static ApiServer startEmptyAnswers() throws Exception {
        stop();
        ApiServer empty = new ApiServer("stubs/api-data.json") {
            @Override
            protected void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        };
        empty.start(System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"));
        return empty;
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Types the email and password into the sign-in screen and presses Sign In. */
    public static void typeSignIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_passwd)).setText(password);
        login.findViewById(R.id.login_layout).performClick();
    }

    public static String get(String url) throws Exception {
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /** Makes an account through the server's captcha and sign-up, as the app's sign-up does. */
    public static void signUp(String email, String password) throws Exception {
        String device = "test-" + email;
        get("https://api.vpnclient.example/v1/imgcode?deviceid=" + device);
        String answer = get("https://api.vpnclient.example/v1/signUp?username=" + email + "&password=" + password
                + "&authnum=" + start().captchaFor(device) + "&deviceid=" + device
                + "&sign=" + MD5Util.digest(device + "zalrorix"));
        if (!answer.contains("\"errcode\":\"0\"")) throw new AssertionError(answer);
    }
}
