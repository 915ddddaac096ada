/*
 * Stand-in for the JuHe server (sign-in and billing, not rebuilt here): HTTPS on port 443 of this
 * machine, which the hosts file beside it names api.example; form-encoded POSTs, JSON replies.
 * What it was told is kept in memory. Tests and the start runner run it in-process; a test may
 * tell it to refuse the next login with code 500105.
 */
package com.gartavia.server;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class JuHeServer {

    private static final String TAG = "JuHeServer";

    private static HttpsServer server;

    private static boolean refuseNextLogin;

    /** juhe_token to channel user id. */
    private static final Map<String, String> users = new HashMap<>();

    /** order id to amount. */
    private static final Map<String, String> orders = new HashMap<>();

    private static int lastOrder;

    /** Starts the server once; the key is the one in the trust store that the JVM was given. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", JuHeServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Makes the server unreachable until the next start; what it keeps stays. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized void refuseNextLogin() {
        refuseNextLogin = true;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new TreeMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Log.d(TAG, path + " " + params);
        JSONObject reply;
        try {
            reply = answer(path, params);
        } catch (JSONException e) {
            reply = null;
        }
        byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized JSONObject answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/api/init":
                return arg(p, "package_id").isEmpty() ? error(500101, "游戏包id不存在") : new JSONObject().put("code", 0);
            case "/api/login":
                if (arg(p, "package_id").isEmpty()) {
                    return error(500101, "游戏包id不存在");
                }
                if (arg(p, "channel_token").isEmpty()) {
                    return error(500104, "渠道方用户数据没有拿到");
                }
                if (refuseNextLogin) {
                    refuseNextLogin = false;
                    return error(500105, "禁止登录");
                }
                String channelUser = "uc" + Integer.toHexString(arg(p, "channel_token").hashCode());
                String juheUser = arg(p, "package_id") + "-" + channelUser;
                String token = UUID.randomUUID().toString();
                users.put(token, channelUser);
                return new JSONObject().put("code", "0").put("msg", "ok").put("channel_id", "uc")
                        .put("channel_name", "UC-" + channelUser).put("channel_userid", channelUser)
                        .put("juhe_userid", juheUser).put("juhe_username", "juhe-" + juheUser)
                        .put("juhe_nickname", "nick-" + juheUser).put("juhe_token", token);
            case "/api/order":
                if (!users.containsKey(arg(p, "juhe_token"))) {
                    return error(500201, "下单用户记录不存在");
                }
                String orderId = "JH" + (++lastOrder);
                orders.put(orderId, arg(p, "product_price"));
                return new JSONObject().put("code", 0).put("order_id", orderId);
            case "/api/sign/sign/platform/UC":
                if (!arg(p, "amount").equals(orders.get(arg(p, "order_id")))) {
                    return new JSONObject().put("success", false);
                }
                return new JSONObject().put("success", true).put("notifyurl", "https://api.example/api/notify/uc")
                        .put("message", md5(arg(p, "order_id") + arg(p, "channel_userid") + arg(p, "package_id")
                                + arg(p, "amount")));
            case "/api/announce":
                return new JSONObject().put("content", "公告 " + p);
            default:
                return null;
        }
    }

    private static String arg(Map<String, String> params, String key) {
        return params.getOrDefault(key, "");
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
