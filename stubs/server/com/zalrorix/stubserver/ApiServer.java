/*
 * Stand-in for the app's account and API server, which can't be had: a small working replacement
 * on the JDK's HTTPS server. Lines, versions and packages come from stubs/api-data.json; accounts,
 * captcha codes, tokens, paid time and orders live while it runs. Answers are JSON in the shapes
 * of the app's bean classes: errcode "0" on success, else "1" with msg.
 */
package com.zalrorix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    public static final String VERIFY_URL = "https://api.vpnservice.example/main/googlePayVerify";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** Segments a..g of each digit, as in a seven-segment display. */
    private static final String[] DIGIT_SEGMENTS = {"abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc",
            "abc", "abcdefg", "abcdfg"};

    private final JsonObject mData;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Map<String, String> mCaptchas = new HashMap<>();
    private final Map<String, Order> mOrders = new HashMap<>();
    private HttpsServer mServer;
    /** Client versions below oldestVersion must update; below newestVersion may. */
    public String newestVersion;
    public String oldestVersion;

    private static class Account {
        String passwordMd5;
        String token = "";
        long expiry;
    }

    private static class Order {
        String username;
        String packageid;
        boolean paid;
    }

    public ApiServer(String dataFile) throws IOException {
        mData = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        newestVersion = mData.getAsJsonObject("version").get("newest").getAsString();
        oldestVersion = mData.getAsJsonObject("version").get("oldest").getAsString();
    }

    /** Listens on 127.0.0.1:443 with the key in the PKCS12 keystore. */
    public void start(String keystore, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        // No provider named: under Robolectric the default is Conscrypt, where SunJSSE fails.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The captcha code last drawn for the device, or null. */
    public synchronized String captchaFor(String deviceid) {
        return mCaptchas.get(deviceid);
    }

    protected void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/v1/imgcode")) {
                send(exchange, 200, "image/png", png(drawCaptcha(query.get("deviceid"))));
            } else if (path.startsWith("/icons/") && iconNamed(path)) {
                send(exchange, 200, "image/png", png(drawIcon(path)));
            } else {
                JsonObject answer = answer(path, query);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized JsonObject answer(String path, Map<String, String> q) {
        switch (path) {
            case "/v1/signUp":
                return signUp(q);
            case "/v1/clientLogin":
            case "/v1/userpwCheck": {
                Account account = mAccounts.get(q.get("username"));
                if (account == null || !account.passwordMd5.equals(q.get("password"))) {
                    return error("Incorrect email or password");
                }
                if (path.equals("/v1/clientLogin")) account.token = UUID.randomUUID().toString();
                JsonObject data = new JsonObject();
                data.addProperty("token", account.token);
                data.addProperty("expiretime", account.expiry == 0 ? "Free"
                        : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(account.expiry)));
                data.addProperty("remainsec", Math.max(0, (account.expiry - System.currentTimeMillis()) / 1000));
                return ok(data);
            }
            case "/v1/getNodeList":
                return ok(mData.get("groups"));
            case "/v1/version":
                return version(q.get("version"));
            case "/v1/getPackageList":
                if (mData.getAsJsonArray("packages").size() == 0) return error("No packages are on sale");
                return ok(mData.get("packages"));
            case "/v1/getOrderNo": {
                if (!mAccounts.containsKey(q.get("username"))) return error("Unknown account");
                if (findPackage(q.get("packageid")) == null) return error("Unknown package");
                Order order = new Order();
                order.username = q.get("username");
                order.packageid = q.get("packageid");
                String po = "PO" + System.currentTimeMillis() + mRandom.nextInt(1000);
                mOrders.put(po, order);
                JsonObject data = new JsonObject();
                data.addProperty("po", po);
                data.addProperty("verifyUrl", VERIFY_URL);
                return ok(data);
            }
            case "/main/googlePayVerify":
                return verifyPayment(q);
            default:
                return null;
        }
    }

    private JsonObject signUp(Map<String, String> q) {
        String deviceid = q.getOrDefault("deviceid", "");
        if (!md5(deviceid + "zalrorix").equals(q.get("sign"))) return error("Invalid sign");
        String code = mCaptchas.get(deviceid);
        if (code == null || !code.equals(q.get("authnum"))) return error("Wrong verification code");
        mCaptchas.remove(deviceid);
        String username = q.getOrDefault("username", "");
        if (username.isEmpty()) return error("Please enter your email");
        if (mAccounts.containsKey(username)) return error("This email is already registered");
        String password = q.getOrDefault("password", "");
        if (password.length() < 6) return error("Password must not be less than 6 characters");
        Account account = new Account();
        account.passwordMd5 = md5(password);
        mAccounts.put(username, account);
        JsonObject answer = ok(new JsonObject());
        answer.addProperty("msg", "Sign up successful");
        return answer;
    }

    private JsonObject version(String client) {
        String result = "0";
        if (compareVersions(client, oldestVersion) < 0) {
            result = "2";
        } else if (compareVersions(client, newestVersion) < 0) {
            result = "1";
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", result);
        data.addProperty("newVersion", newestVersion);
        data.addProperty("url", mData.getAsJsonObject("version").get("url").getAsString());
        data.addProperty("content", mData.getAsJsonObject("version").get("content").getAsString());
        return ok(data);
    }

    private JsonObject verifyPayment(Map<String, String> q) {
        Order order = mOrders.get(q.get("po"));
        if (order == null) return error("Unknown order");
        if (order.paid) return error("This order is already paid");
        if (!order.packageid.equals(q.get("packageid"))) return error("The package does not match the order");
        if (q.getOrDefault("token", "").isEmpty()) return error("No purchase token");
        order.paid = true;
        Account account = mAccounts.get(order.username);
        long days = findPackage(order.packageid).get("days").getAsLong();
        account.expiry = Math.max(account.expiry, System.currentTimeMillis()) + days * DAY_MS;
        JsonObject answer = ok(new JsonObject());
        answer.addProperty("msg", "Payment verified");
        return answer;
    }

    private JsonObject findPackage(String packageid) {
        for (JsonElement item : mData.getAsJsonArray("packages")) {
            if (item.getAsJsonObject().get("packageid").getAsString().equals(packageid)) return item.getAsJsonObject();
        }
        return null;
    }

    private boolean iconNamed(String path) {
        for (JsonElement group : mData.getAsJsonArray("groups")) {
            for (JsonElement node : group.getAsJsonObject().getAsJsonArray("nodes")) {
                if (node.getAsJsonObject().get("icourl").getAsString().equals(path)) return true;
            }
        }
        return false;
    }

    /** Compares dotted version numbers part by part; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int r = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != r) return Integer.compare(p, r);
        }
        return 0;
    }

    private synchronized BufferedImage drawCaptcha(String deviceid) {
        String code = String.format("%04d", mRandom.nextInt(10000));
        if (deviceid != null) mCaptchas.put(deviceid, code);
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x1A237E));
        for (int i = 0; i < code.length(); i++) {
            int x = 10 + i * 27, y = 6, w = 18, h = 18, t = 3;
            for (char s : DIGIT_SEGMENTS[code.charAt(i) - '0'].toCharArray()) {
                switch (s) {
                    case 'a': g.fillRect(x, y, w, t); break;
                    case 'b': g.fillRect(x + w - t, y, t, h); break;
                    case 'c': g.fillRect(x + w - t, y + h, t, h); break;
                    case 'd': g.fillRect(x, y + 2 * h - t, w, t); break;
                    case 'e': g.fillRect(x, y + h, t, h); break;
                    case 'f': g.fillRect(x, y, t, h); break;
                    default: g.fillRect(x, y + h - t / 2, w, t); break;
                }
            }
        }
        g.dispose();
        return image;
    }

    /** A plain square whose colour comes from the icon's name. */
    private static BufferedImage drawIcon(String path) {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        return image;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", "0");
        answer.addProperty("msg", "");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", "1");
        answer.addProperty("msg", msg);
        return answer;
    }

    static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: data file, keystore, keystore password (defaults: the build's). */
    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 0 ? args[0] : "stubs/api-data.json");
        server.start(args.length > 1 ? args[1] : "target/test-tls.p12", args.length > 2 ? args[2] : "changeit");
        System.out.println("API stand-in listening on https://127.0.0.1:443");
    }
}
