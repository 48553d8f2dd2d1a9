/*
 * Stand-in for the SDK's backend, written for this project from the client's code; it is not the
 * real server. A small HTTP server on 127.0.0.1 (a port chosen at start) that serves
 * /{appId}/{path}/{platformName} for init, login, order, role, gamelevelchange, rolenamechange,
 * idcardadd, clientevent and clientevent2. Every answer is computed from the request: it opens an
 * encrypted request with the private key whose public half is in sdkParams.json, checks stoken
 * the way the client makes it, and encrypts its answer back under the request's AES key. Its
 * settings are fields a run or test sets; what it received is kept in received().
 */
package com.s.stub;

import com.joke.sdk.BMApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    /** The private half of sdkParams.json's serverPublicKey. */
    public static final String PRIVATE_KEY = "MIIEvwIBADANBgkqhkiG9w0BAQEFAASCBKkwggSlAgEAAoIBAQDDFZCKGa34Sm+MEBA7sumLCJfQApT6hcL6EGg4c5t8l989BxzOlGlZEqMvUQI0Uy2iDgNliSnEvMgX/aM9xUsNafnkoxM4nTGsqDgz9fW2oqiRq7vC24aE+UIJkh1LvW2mFJBCYfz0tefl2vj2GAnyV4DMSmz7QhiNBn/V2/F26UZ1QzOVpYzFsfMoTAv6fvie4TMsNtWrtSsF1XReFc4Qq/HMPaNTWaE+ThAFbGo2qZNcAppZwcDd+FMEJYKkxJTCFiMUqpxB6VOpeNCW9IN4gy8D6DA6aIV7TOecUGgbCuqKrFBNuZYXPWMxqA7ePtM3MlujaroEmMBVp1DUquALAgMBAAECggEAU6WY8qX9IsOj3Z37n+VgXxWBppac02hsSDWlwmLLjho+hZfZobggDanAn6av98icfepdSXmNF8bMUwEVsAQ64JcKp57GvJUmOf5tDtaNE1DeT4uft/bR0I1h4+GrPxELhVU238fNIw4mTzfbXQXEqg0b9DyLSxa1mS5qvMOQXuf5SCik7Uqo/vsPSuUgtJ2jVq+8do3Hr70oXCFEqEPFRjDK0Vr0vgeX0luAfs5MHbkY2GV4c7u1GTmDKPZZjPzkcTov1+YmkXmmDAkAKA1CtLUbxl+lSWyieaIHDVMMS0UDOeDUXe5LR9kWf/mD6vGYADph/m/oQslSA9796uDIRQKBgQD6NYBPxg9fW4hF2z2JujUXz96WdCOnGtF0GAC/cgjJaOUmxhe2C/3tvZFo4CCK8ugkSjnrs5e3z9oKJ+b6jxN3yyE4NzaXo0FtpSIfoFxvSNYf70Ck6Ri8QGBYS6yBgks1u99iIcDFzJlWlry+q13XqAZEfn/NRPxGzFnRoN5QVwKBgQDHmXJo864nGHQKapVbP5H/x7ws9kuLVHoXKoaxno0oIXSsjJfnNiVkb68vVKTNOMj3o9EensPqpWQ3Ga2z5Z9j1N2FnAKrdR25evKqHv0/1n0/u9AcO3YvsI8XrDJISDGspWdIEq9qbM9GFcrU/SD5EJCa9fJUXZujb8/7zZvNbQKBgQCKLMGPTHFw17uJ2GlDhfGMFN93duu5fLXuxtKi5vazQ5pIr1yozDaO9AE5SYyvLzXD1Lnn0GYYvFBNC3wjIqA9p4/Q26zqUN3xDyCpFoX1buPQ/u9UIuXmECckm6XIX4vpQLc8Gie7FCIaD2RsZ3aLgd70NGeflFk9P9zaR1x+QQKBgQCA2mqlnkpbKsoev1fUJGHYQdUVIZr7Q3nd4rI5kCWINrDfg5O8y5OwFvl9EKOjaHk0hSjHH69Sl5ruh0E/1YjkJdMsId8HWP/rcZeeg4rx30HUFybuUuSlPNHjcmKzjweicNUQDh/4EG5uzDq47QCQSUVRBF2AYT3McK5P3BgssQKBgQCqK+ZPrzwe33pIRJhEev8MjW0W1TdiFXuWH/qbEOuPpqztjeQoWGicZrSCF85D3TRK+lM3dQPksoIUFca0YLEDiQo/F3OSAcfFdyNUTrzuYuanD8tXNhxxCrbBsdcQ8kymwGx3BX0Sj/UxKiT9KGBolAv275qkT2TyXBqWXP+MRg==";

    /** A request as the server read it. */
    public static final class Received {
        public final String path;
        public final Map<String, String> params;
        public final boolean encrypted;

        Received(String path, Map<String, String> params, boolean encrypted) {
            this.path = path;
            this.params = params;
            this.encrypted = encrypted;
        }
    }

    // init reply
    public volatile int cleanHistoryRequest;
    public volatile int networkReportEnable;
    public volatile int useSpareUrl;
    public volatile String userProtocolUrl = "";
    public volatile String privacyUrl = "";
    // login reply
    public volatile int antiAddiction;
    public volatile int realNameStatus;
    public volatile int showCertification;
    public volatile int isHoliday;
    /** A code older than this is refused with 30000 (login expired). */
    public volatile long codeLifetimeMillis = Long.MAX_VALUE;
    /** A client whose vcode is lower gets 30002 with this version to update to. */
    public volatile int minVersionCode;
    public volatile String updateUrl = "https://example.com/game.apk";
    // order reply
    /** Not null: orders are free, with this many left ("-1": no limit shown). */
    public volatile String freePayCount;
    /** Not null: orders are paid on this page. */
    public volatile String webPayUrl;
    /** Not 0: orders are refused with this code and orderRefusalMessage. */
    public volatile int orderRefusalCode;
    public volatile String orderRefusalMessage = "";

    private final List<Received> received = new CopyOnWriteArrayList<Received>();
    private final AtomicLong orderSequence = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received on this path, oldest first. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        for (Received request : received) {
            if (request.path.equals(path)) {
                result.add(request.params);
            }
        }
        return result;
    }

    public List<Received> all() {
        return received;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] aesKey = null;
        Map<String, String> params = form;
        if (form.containsKey("key") && form.containsKey("data")) {
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
                PrivateKey key = KeyFactory.getInstance("RSA")
                        .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
                rsa.init(Cipher.DECRYPT_MODE, key);
                aesKey = rsa.doFinal(Base64.getDecoder().decode(form.get("key")));
                JSONObject json = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, aesKey,
                        Base64.getDecoder().decode(form.get("data"))), StandardCharsets.UTF_8));
                params = new TreeMap<String, String>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String name = keys.next();
                    params.put(name, json.optString(name));
                }
            } catch (Exception e) {
                send(exchange, 400, ("cannot decrypt: " + e).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        JSONObject reply;
        if (parts.length != 4) {
            reply = reply(40400, "unknown path");
        } else if (!validToken(parts[1], params)) {
            reply = reply(10001, "stoken mismatch");
        } else {
            received.add(new Received(parts[2], params, aesKey != null));
            reply = answer(parts[2], params);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        try {
            if (aesKey != null) {
                body = Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, aesKey, body));
            }
        } catch (Exception e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, body);
    }

    private JSONObject answer(String path, Map<String, String> params) {
        try {
            switch (path) {
                case "init":
                    return reply(0, "ok").put("data", new JSONObject()
                            .put("clean_history_request", cleanHistoryRequest)
                            .put("network_report_enable", networkReportEnable)
                            .put("use_spare_url", useSpareUrl)
                            .put("user_protocol_url", userProtocolUrl)
                            .put("privacy_url", privacyUrl));
                case "login":
                    return login(params);
                case "order":
                    return order(params);
                case "idcardadd":
                    return idCard(params);
                case "role":
                case "gamelevelchange":
                case "rolenamechange":
                case "clientevent":
                case "clientevent2":
                    return reply(0, "ok").put("data", new JSONObject());
                default:
                    return reply(40400, "unknown path " + path);
            }
        } catch (Exception e) {
            return reply(50000, e.toString());
        }
    }

    private JSONObject login(Map<String, String> params) throws Exception {
        if (parseInt(params.get("vcode")) < minVersionCode) {
            return reply(30002, "发现新版本|请更新后进入游戏").put("title", "Update")
                    .put("is_update_by_self", 1).put("open_type", 1)
                    .put("vcode", minVersionCode).put("vname", minVersionCode + ".0")
                    .put("updateurl", updateUrl).put("isforce", 1);
        }
        BMApi.IssuedCode issued = BMApi.redeem(params.get("code"));
        if (issued == null) {
            return reply(1001, "unknown login code");
        }
        if (System.currentTimeMillis() - issued.issuedAt > codeLifetimeMillis) {
            return reply(30000, "login expired, please log in again");
        }
        byte[] acToken = new byte[12];
        random.nextBytes(acToken);
        return reply(0, "ok").put("data", new JSONObject()
                .put("uid", "u" + md5(issued.account).substring(0, 10))
                .put("puid", issued.account)
                .put("pfid", 8)
                .put("token", UUID.randomUUID().toString())
                .put("ac_token", Base64.getEncoder().encodeToString(acToken))
                .put("custom", new JSONObject().put("account", issued.account))
                .put("anti_addiction", antiAddiction)
                .put("real_name_status", realNameStatus)
                .put("show_certification", showCertification)
                .put("is_holiday", isHoliday));
    }

    private JSONObject order(Map<String, String> params) throws Exception {
        if (orderRefusalCode != 0) {
            return reply(orderRefusalCode, orderRefusalMessage).put("title", "充值提示");
        }
        return reply(0, "ok").put("title", "").put("data", new JSONObject()
                .put("orderno", "SY" + orderSequence.incrementAndGet())
                .put("amount", params.get("amount"))
                .put("productId", params.get("productId"))
                .put("productName", params.get("productName"))
                .put("uid", params.get("uid"))
                .put("isFreePay", freePayCount != null ? "1" : "0")
                .put("freePayCount", freePayCount != null ? freePayCount : "0")
                .put("sdk", new JSONObject()
                        .put("use_web_pay", webPayUrl != null ? 1 : 0)
                        .put("web_pay_url", webPayUrl != null ? webPayUrl : "")));
    }

    /** Status 1 for an adult, 3 for a minor, by the birth date in the ID number. */
    private JSONObject idCard(Map<String, String> params) throws Exception {
        String id = params.get("idcard");
        String birth = id == null ? "" : id.length() == 18 ? id.substring(6, 14)
                : id.length() == 15 ? "19" + id.substring(6, 12) : "";
        int year = parseInt(birth.length() == 8 ? birth.substring(0, 4) : "");
        int month = parseInt(birth.length() == 8 ? birth.substring(4, 6) : "");
        int day = parseInt(birth.length() == 8 ? birth.substring(6, 8) : "");
        if (year <= 0 || month < 1 || month > 12 || day < 1 || day > 31) {
            return reply(30200, "身份证号无效");
        }
        Calendar adult = Calendar.getInstance();
        adult.clear();
        adult.set(year + 18, month - 1, day);
        boolean isAdult = !adult.after(Calendar.getInstance());
        return reply(0, "ok").put("data", new JSONObject()
                .put("uid", params.get("uid"))
                .put("real_name_status", isAdult ? "1" : "3"));
    }

    /** stoken = md5(sorted query without stoken and channel + md5(appId + stime)). */
    private static boolean validToken(String appId, Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (entry.getKey().equals("stoken") || entry.getKey().equals("channel")) {
                continue;
            }
            query.append(query.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
                    .append(percentDecode(entry.getValue()));
        }
        String expected = md5(query + md5(appId + params.get("stime")));
        return expected.equals(params.get("stoken"));
    }

    private static String percentDecode(String value) {
        try {
            return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] aes(int mode, byte[] key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (mode == Cipher.DECRYPT_MODE) {
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, input, 0, 12));
            return cipher.doFinal(input, 12, input.length - 12);
        }
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(input);
        byte[] packed = new byte[12 + sealed.length];
        System.arraycopy(iv, 0, packed, 0, 12);
        System.arraycopy(sealed, 0, packed, 12, sealed.length);
        return packed;
    }

    private static JSONObject reply(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("msg", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new TreeMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
