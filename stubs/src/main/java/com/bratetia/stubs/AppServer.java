/*
 * Stand-in for the app's own API server (the host of DG_APP_BASE_URL): it answers the remote
 * config call GET mpass/scg/yst-mpaas/mpaas/loadConfig[?configType=] from the data file
 * app-config.json beside this class, the version check GET app/version/check from app-version.json, and serves the small web pages and script that config names
 * (/pages/...). "${origin}" in those files becomes the scheme and Host the request was sent to, so
 * the config's page URLs point back at this server. Calls that lack the dg-app-key / dg-app-auth
 * headers every app request carries get HTTP 401. Start it with start(0) (a free port on
 * 127.0.0.1) and point the app at baseUrl() with -Ddg.app.base.url; main() runs it until killed.
 * A file of the folder -Dstub.data=DIR, where it has one, is read instead of the one beside this class.
 *
 * It is also the SSO the auth functions call, keeping its sessions in memory:
 * - POST tif/app/sso/login (x-tif-* signed with the app's placeholder paas id and secret, else
 *   errcode 4010): login_method 2 checks login_id/login_pw against sso-users.json; 1 (WeChat mini
 *   program) signs in the WeChat user named by the body's openid, making an account for a new one;
 *   0 exchanges an authorization code issued by GET rest/oauth2/authorize. Success answers
 *   {errcode 0, data {uid, name, ..., free_token}} and sets the session cookie SSO_SESSION.
 * - GET tif/app/sso/getuserinfo: the user of the session cookie; errcode 4021 when the session is
 *   missing, unknown or past its lifetime (-Dstub.sso.session.seconds, default 1800).
 * - POST tif/app/sso/refresh {free_token} (signed): a new session and a new free_token for a live
 *   token (the old one is spent); errcode 4022 for an unknown, spent or expired one
 *   (-Dstub.sso.refresh.seconds, default 7 days).
 * - GET tif/app/logout (BizResult) and GET auth/rest/oauth2/authorize?redirect_uri= (the SSO
 *   logout page): end the cookie's session and its user's refresh tokens.
 * - GET rest/oauth2/authorize?client_id&state&redirect_uri&login_id&login_pw: the SSO's login
 *   form: redirects to redirect_uri?code=..&state=.. for a known user.
 * expireSessions() / expireRefreshTokens() age every live session / token past its lifetime.
 */
package com.bratetia.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AppServer {

    public static final String LOAD_CONFIG_PATH = "/mpass/scg/yst-mpaas/mpaas/loadConfig";
    public static final String VERSION_CHECK_PATH = "/app/version/check";
    public static final String SSO_COOKIE = "SSO_SESSION";
    /** The SSO signature secret and paas id the app signs with (its placeholders). */
    static final String SSO_PAAS_ID = "YOUR_PAAS_ID";
    static final String SSO_SECRET = "YOUR_SECRET_KEY";

    private HttpServer server;
    private final long sessionMillis = Long.getLong("stub.sso.session.seconds", 1800) * 1000;
    private final long refreshMillis = Long.getLong("stub.sso.refresh.seconds", 7 * 24 * 3600) * 1000;
    /** Session id (cookie) / free_token / authorization code to [uid, expiry millis]. */
    private final Map<String, Grant> sessions = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    /** uid to user (login_id, login_pw, uid, name, ...): sso-users.json, then WeChat users. */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();

    private static final class Grant {
        final String uid;
        volatile long expires;

        Grant(String uid, long expires) {
            this.uid = uid;
            this.expires = expires;
        }

        boolean live() {
            return System.currentTimeMillis() < expires;
        }
    }

    /**
     * Serves on 127.0.0.1 at port (0: a free one) until stop().
     */
    public static AppServer start(int port) throws IOException {
        AppServer appServer = new AppServer();
        for (JsonElement user : JsonParser.parseString(
                new String(resource("sso-users.json", ""), StandardCharsets.UTF_8)).getAsJsonArray()) {
            appServer.users.put(user.getAsJsonObject().get("uid").getAsString(), user.getAsJsonObject());
        }
        appServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        appServer.server.createContext("/", appServer::handle);
        appServer.server.start();
        return appServer;
    }

    /** Ages every live session past its lifetime (the next getuserinfo answers 4021). */
    public void expireSessions() {
        for (Grant grant : sessions.values()) {
            grant.expires = 0;
        }
    }

    /** Ages every live refresh token past its lifetime (the next refresh answers 4022). */
    public void expireRefreshTokens() {
        for (Grant grant : refreshTokens.values()) {
            grant.expires = 0;
        }
    }

    public static void main(String[] args) throws IOException {
        AppServer appServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(appServer.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String origin = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.equals(LOAD_CONFIG_PATH)) {
                loadConfig(exchange, origin);
            } else if (path.equals(VERSION_CHECK_PATH)) {
                checkVersion(exchange, origin);
            } else if (path.equals("/tif/app/sso/login")) {
                login(exchange);
            } else if (path.equals("/tif/app/sso/getuserinfo")) {
                userInfo(exchange);
            } else if (path.equals("/tif/app/sso/refresh")) {
                refresh(exchange);
            } else if (path.equals("/tif/app/logout") || path.equals("/auth/rest/oauth2/authorize")) {
                logout(exchange, path.equals("/tif/app/logout"));
            } else if (path.equals("/rest/oauth2/authorize")) {
                authorize(exchange);
            } else if (path.startsWith("/pages/") && !path.contains("..")) {
                byte[] file = resource("pages/" + path.substring("/pages/".length()), origin);
                String type = path.endsWith(".js") ? "application/javascript" : "text/html";
                send(exchange, file == null ? 404 : 200, type, file == null ? new byte[0] : file);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static void loadConfig(HttpExchange exchange, String origin) throws IOException {
        JsonObject answer = new JsonObject();
        if (rejectedUnsigned(exchange, answer)) {
            return;
        }
        JsonObject config = JsonParser.parseString(
                new String(resource("app-config.json", origin), StandardCharsets.UTF_8)).getAsJsonObject();
        String configType = query(exchange, "configType");
        JsonElement data = configType == null ? config : config.get(configType);
        if (data == null) {
            answer.addProperty("errcode", 1);
            answer.addProperty("errmsg", "no config of type " + configType);
        } else {
            answer.addProperty("errcode", 0);
            answer.addProperty("errmsg", "ok");
            answer.add("data", data);
        }
        answer.addProperty("timestamp", System.currentTimeMillis() / 1000);
        sendJson(exchange, 200, answer);
    }

    /**
     * The latest version from app-version.json, as BizResult data.
     */
    private static void checkVersion(HttpExchange exchange, String origin) throws IOException {
        JsonObject answer = new JsonObject();
        if (rejectedUnsigned(exchange, answer)) {
            return;
        }
        answer.addProperty("errcode", 0);
        answer.addProperty("errmsg", "ok");
        answer.add("data", JsonParser.parseString(
                new String(resource("app-version.json", origin), StandardCharsets.UTF_8)));
        answer.addProperty("timestamp", System.currentTimeMillis() / 1000);
        sendJson(exchange, 200, answer);
    }

    private void login(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        if (rejectedUnsigned(exchange, answer) || rejectedUnsignedSso(exchange)) {
            return;
        }
        JsonObject body = jsonBody(exchange);
        String method = string(body, "login_method");
        JsonObject user = null;
        String error;
        if ("2".equals(method)) {
            String loginId = string(body, "login_id");
            error = "login_id or login_pw is wrong";
            for (JsonObject candidate : users.values()) {
                if (loginId != null && loginId.equals(string(candidate, "login_id"))
                        && string(candidate, "login_pw") != null
                        && string(candidate, "login_pw").equals(string(body, "login_pw"))) {
                    user = candidate;
                }
            }
        } else if ("1".equals(method)) {
            String openid = string(body, "openid");
            error = "openid is required";
            if (openid != null && !openid.isEmpty()) {
                String uid = "wx-" + openid;
                user = users.computeIfAbsent(uid, key -> {
                    JsonObject created = new JsonObject();
                    created.addProperty("uid", key);
                    created.addProperty("name", string(body, "nickName") == null ? key : string(body, "nickName"));
                    created.addProperty("openid", openid);
                    return created;
                });
            }
        } else if ("0".equals(method)) {
            String code = string(body, "code");
            Grant grant = code == null ? null : codes.remove(code);
            error = "code is unknown, spent or expired";
            if (grant != null && grant.live()) {
                user = users.get(grant.uid);
            }
        } else {
            error = "unknown login_method " + method;
        }
        if (user == null) {
            answer.addProperty("errcode", 4001);
            answer.addProperty("errmsg", error);
            sendJson(exchange, 200, answer);
            return;
        }
        signIn(exchange, answer, user);
    }

    /** Starts a session and a refresh token for user and answers them. */
    private void signIn(HttpExchange exchange, JsonObject answer, JsonObject user) throws IOException {
        String uid = string(user, "uid");
        String session = UUID.randomUUID().toString();
        String freeToken = UUID.randomUUID().toString().replace("-", "");
        long now = System.currentTimeMillis();
        sessions.put(session, new Grant(uid, now + sessionMillis));
        refreshTokens.put(freeToken, new Grant(uid, now + refreshMillis));
        JsonObject data = publicUser(user);
        data.addProperty("free_token", freeToken);
        answer.addProperty("errcode", 0);
        answer.addProperty("errmsg", "ok");
        answer.add("data", data);
        exchange.getResponseHeaders().add("Set-Cookie", SSO_COOKIE + "=" + session + "; Path=/; HttpOnly");
        sendJson(exchange, 200, answer);
    }

    private void userInfo(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        if (rejectedUnsigned(exchange, answer)) {
            return;
        }
        String session = cookie(exchange, SSO_COOKIE);
        Grant grant = session == null ? null : sessions.get(session);
        if (grant == null || !grant.live()) {
            answer.addProperty("errcode", 4021);
            answer.addProperty("errmsg", "session expired");
        } else {
            answer.addProperty("errcode", 0);
            answer.addProperty("errmsg", "ok");
            answer.add("data", publicUser(users.get(grant.uid)));
        }
        sendJson(exchange, 200, answer);
    }

    private void refresh(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        if (rejectedUnsigned(exchange, answer) || rejectedUnsignedSso(exchange)) {
            return;
        }
        String freeToken = string(jsonBody(exchange), "free_token");
        Grant grant = freeToken == null ? null : refreshTokens.remove(freeToken);
        if (grant == null || !grant.live()) {
            answer.addProperty("errcode", 4022);
            answer.addProperty("errmsg", "free_token expired");
            sendJson(exchange, 200, answer);
            return;
        }
        signIn(exchange, answer, users.get(grant.uid));
    }

    /** Ends the cookie's session and its user's refresh tokens; BizResult for tif/app/logout. */
    private void logout(HttpExchange exchange, boolean appLogout) throws IOException {
        JsonObject answer = new JsonObject();
        if (appLogout && rejectedUnsigned(exchange, answer)) {
            return;
        }
        String session = cookie(exchange, SSO_COOKIE);
        Grant grant = session == null ? null : sessions.remove(session);
        if (grant == null) {
            answer.addProperty("errcode", 4023);
            answer.addProperty("errmsg", "not signed in");
        } else {
            for (Iterator<Grant> it = refreshTokens.values().iterator(); it.hasNext(); ) {
                if (it.next().uid.equals(grant.uid)) {
                    it.remove();
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("uid", grant.uid);
            answer.addProperty("errcode", 0);
            answer.addProperty("errmsg", "ok");
            answer.add("data", data);
            exchange.getResponseHeaders().add("Set-Cookie", SSO_COOKIE + "=; Path=/; Max-Age=0");
        }
        answer.addProperty("timestamp", System.currentTimeMillis() / 1000);
        sendJson(exchange, 200, answer);
    }

    /** The SSO login form: a known login_id/login_pw is sent to redirect_uri with a one-time code. */
    private void authorize(HttpExchange exchange) throws IOException {
        String redirectUri = query(exchange, "redirect_uri");
        String loginId = query(exchange, "login_id");
        for (JsonObject user : users.values()) {
            if (redirectUri != null && loginId != null && loginId.equals(string(user, "login_id"))
                    && string(user, "login_pw").equals(query(exchange, "login_pw"))) {
                String code = UUID.randomUUID().toString().replace("-", "");
                codes.put(code, new Grant(string(user, "uid"), System.currentTimeMillis() + 300_000));
                String state = query(exchange, "state");
                exchange.getResponseHeaders().set("Location", redirectUri + (redirectUri.contains("?") ? "&" : "?")
                        + "code=" + code + (state == null ? "" : "&state=" + state));
                send(exchange, 302, "text/plain", new byte[0]);
                return;
            }
        }
        send(exchange, 403, "text/plain", "login_id or login_pw is wrong".getBytes(StandardCharsets.UTF_8));
    }

    /** A user without its password. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject data = user.deepCopy();
        data.remove("login_pw");
        return data;
    }

    /**
     * Answers errcode 4010 to an SSO call whose x-tif-* headers are missing or not signed as
     * SHA-256(timestamp + secret + nonce + timestamp) in upper case, and returns true.
     */
    private static boolean rejectedUnsignedSso(HttpExchange exchange) throws IOException {
        String paasId = exchange.getRequestHeaders().getFirst("x-tif-paasid");
        String timestamp = exchange.getRequestHeaders().getFirst("x-tif-timestamp");
        String nonce = exchange.getRequestHeaders().getFirst("x-tif-nonce");
        String signature = exchange.getRequestHeaders().getFirst("x-tif-signature");
        if (SSO_PAAS_ID.equals(paasId) && timestamp != null && nonce != null && signature != null
                && signature.equals(sha256(timestamp + SSO_SECRET + nonce + timestamp).toUpperCase(Locale.ROOT))) {
            return false;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", 4010);
        answer.addProperty("errmsg", "x-tif signature is missing or wrong");
        sendJson(exchange, 200, answer);
        return true;
    }

    static String sha256(String source) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject jsonBody(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement body = JsonParser.parseString(text);
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String pair : header.split(";")) {
                String[] parts = pair.trim().split("=", 2);
                if (parts.length == 2 && parts[0].equals(name) && !parts[1].isEmpty()) {
                    return parts[1];
                }
            }
        }
        return null;
    }

    /**
     * Answers 401 to a call lacking the dg-app-key / dg-app-auth headers and returns true.
     */
    private static boolean rejectedUnsigned(HttpExchange exchange, JsonObject answer) throws IOException {
        if (exchange.getRequestHeaders().getFirst("dg-app-key") != null
                && exchange.getRequestHeaders().getFirst("dg-app-auth") != null) {
            return false;
        }
        answer.addProperty("errcode", 401);
        answer.addProperty("errmsg", "dg-app-key and dg-app-auth are required");
        sendJson(exchange, 401, answer);
        return true;
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            if (key.equals(name)) {
                return equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /**
     * A file of -Dstub.data or beside this class with ${origin} filled in, or null when there is none.
     */
    private static byte[] resource(String name, String origin) throws IOException {
        String dir = System.getProperty("stub.data");
        File data = dir == null ? null : new File(dir, name);
        try (InputStream in = data != null && data.isFile()
                ? new FileInputStream(data) : AppServer.class.getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8).replace("${origin}", origin).getBytes(StandardCharsets.UTF_8);
        }
    }

    static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
