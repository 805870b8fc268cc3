/*
 * Stand-in for the camera platform server the camera client com.belvilor.http.BelvilorApi talks
 * to (its host and port are given to BelvilorApi.init; start(0) picks a free port on 127.0.0.1).
 * It keeps its state in memory and authenticates every call as the client does:
 * - Digest (realm "acme", qop auth): a call without credentials gets 401 with
 *   WWW-Authenticate: Digest realm, qop, nonce, opaque and a JSON body {resultCode "401"}; the
 *   retry's response must be MD5(MD5(user:acme:password):nonce:nc:cnonce:qop:MD5("POST:" + uri))
 *   for a user of camera-users.json (beside this class) and a nonce this server issued.
 * - Bearer: an access token issued by the login; an unknown or expired one gets 401
 *   {resultCode "100003"}. POST /uas/v1/api/user/token with "Bearer <refresh token>" answers a
 *   new accessToken, or resultCode "100203" for an unknown or expired refresh token.
 * Calls (POST, JSON bodies): /uas/v1/api/login/userLogin (accessToken, refreshToken),
 * /uas/v1/api/loginout/userLoginOut (ends the user's tokens), /vms/v1/api/live/live and
 * /vms/v1/api/audiotalk/audioTalk (an rtsp URL of the body's cameraId on this host),
 * /vms/v1/api/preset/presetAdd|presetQuery|presetModify|presetDelete (presets kept per camera).
 * The client's other paths (PLAIN_PATHS) answer success {resultCode "0"} and keep nothing; other
 * paths answer 404 {resultCode "404"}. expireAccessTokens() / expireRefreshTokens() age the issued
 * tokens past their lifetime.
 */
package com.bratetia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CameraPlatformServer {

    public static final String REALM = "acme";
    public static final String TOKEN_PATH = "/uas/v1/api/user/token";
    /** The client's calls whose answers it reads no state from: each answers success. */
    private static final Set<String> PLAIN_PATHS = Set.of(
            "/uas/v1/api/imageverification/getVerification", "/uas/v1/api/login/loginRecord",
            "/uas/v1/api/messageverification/getVerificationSms",
            "/uas/v1/api/messageverification/getVerificationSmsApiNew",
            "/uas/v1/api/messageverification/messageSendJudgeRequest",
            "/uas/v1/api/passwordrule/passwordRule", "/uas/v1/api/permission/userPermissionCode",
            "/uas/v1/api/resetpassword/changePassword", "/uas/v1/api/resetpassword/passwordRest",
            "/uas/v1/api/resetpassword/passwordRestApiNew", "/uas/v1/api/resetuserinfo/restAlias",
            "/uas/v1/api/restphonenumber/checkPhoneNumberSms", "/uas/v1/api/restphonenumber/restPhoneNumber",
            "/uas/v1/api/restphonenumber/restPhoneNumberApiNew",
            "/uas/v1/api/restphonenumber/restPhoneNumberVer",
            "/uas/v1/api/restphonenumber/restPhoneNumberVerApiNew", "/vms/v1/api/alarmcheck/alarmCheck",
            "/vms/v1/api/alarmcheck/alarmConfirm", "/vms/v1/api/alarmgroup/alarmGroup",
            "/vms/v1/api/alarmlist/alarmList", "/vms/v1/api/alarmpush/alarmPushList",
            "/vms/v1/api/alarmtype/alarmType", "/vms/v1/api/alarmurl/alarmSnapUrl",
            "/vms/v1/api/camera/cameraInfoDetail", "/vms/v1/api/camera/changeCameraInfo",
            "/vms/v1/api/cameralocation/cameraLocation", "/vms/v1/api/device/deviceTreeNodeLocation",
            "/vms/v1/api/device/deviceTtree", "/vms/v1/api/device/syncDeviceStatus",
            "/vms/v1/api/devicealarm/deviceAlarm", "/vms/v1/api/favorites/catalogAddRequest",
            "/vms/v1/api/favorites/catalogDeleteRequest", "/vms/v1/api/favorites/collectRequest",
            "/vms/v1/api/favorites/favoriteCameraList", "/vms/v1/api/favorites/favoritesGroupRequest",
            "/vms/v1/api/ptz/deviceAzimuth", "/vms/v1/api/ptz/pTZControl",
            "/vms/v1/api/record/recordAlarmListEx", "/vms/v1/api/record/recordList",
            "/vms/v1/api/record/recordUrl", "/vms/v1/api/searchcamera/searchCameraList",
            "/vms/v1/api/searchcamera/searchDevicesBlurryList", "/vms/v1/api/snap/devSanp",
            "/vms/v1/api/snap/devSnapList", "/vms/v1/api/soft/locationReport", "/vms/v1/api/soft/softList");

    private HttpServer server;
    private final Map<String, String> passwords = new HashMap<>();
    /** Issued nonces, access tokens and refresh tokens to their user (tokens) and expiry. */
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> refreshTokens = new ConcurrentHashMap<>();
    /** cameraId to presetId to name. */
    private final Map<String, Map<String, String>> presets = new ConcurrentHashMap<>();
    private int nextPreset = 1;

    private static final class Token {
        final String user;
        volatile long expires;

        Token(String user, long expires) {
            this.user = user;
            this.expires = expires;
        }

        boolean live() {
            return System.currentTimeMillis() < expires;
        }
    }

    private CameraPlatformServer() {
    }

    public static CameraPlatformServer start(int port) throws IOException {
        CameraPlatformServer platform = new CameraPlatformServer();
        try (InputStream in = CameraPlatformServer.class.getResourceAsStream("camera-users.json")) {
            for (JsonElement user : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray()) {
                platform.passwords.put(user.getAsJsonObject().get("userName").getAsString(),
                        user.getAsJsonObject().get("password").getAsString());
            }
        }
        platform.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        platform.server.createContext("/", platform::handle);
        platform.server.start();
        return platform;
    }

    public static void main(String[] args) throws IOException {
        CameraPlatformServer platform = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(platform.host() + ":" + platform.port());
    }

    /** The host to give BelvilorApi.init with port(). */
    public String host() {
        return server.getAddress().getAddress().getHostAddress();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void expireAccessTokens() {
        for (Token token : accessTokens.values()) {
            token.expires = 0;
        }
    }

    public void expireRefreshTokens() {
        for (Token token : refreshTokens.values()) {
            token.expires = 0;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject body = AppServer.jsonBody(exchange);
            if (path.equals(TOKEN_PATH)) {
                refresh(exchange, bearer(authorization));
                return;
            }
            String user;
            if (authorization != null && authorization.startsWith("Bearer")) {
                Token token = accessTokens.get(bearer(authorization));
                if (token == null || !token.live()) {
                    AppServer.sendJson(exchange, 401, result("100003", "session expired"));
                    return;
                }
                user = token.user;
            } else {
                user = digestUser(authorization, path);
                if (user == null) {
                    String nonce = UUID.randomUUID().toString().replace("-", "");
                    nonces.add(nonce);
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Digest realm=\"" + REALM
                            + "\", qop=\"auth\", nonce=\"" + nonce + "\", opaque=\"" + UUID.randomUUID().toString().replace("-", "") + "\"");
                    AppServer.sendJson(exchange, 401, result("401", "unauthorized"));
                    return;
                }
            }
            AppServer.sendJson(exchange, 200, answer(exchange, path, user, body));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(HttpExchange exchange, String path, String user, JsonObject body) {
        String cameraId = AppServer.string(body, "cameraId");
        String hostName = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        switch (path) {
            case "/uas/v1/api/login/userLogin": {
                JsonObject answer = result("0", "ok");
                String access = UUID.randomUUID().toString();
                String refresh = UUID.randomUUID().toString();
                accessTokens.put(access, new Token(user, System.currentTimeMillis() + 1800_000));
                refreshTokens.put(refresh, new Token(user, System.currentTimeMillis() + 7 * 86400_000L));
                answer.addProperty("accessToken", access);
                answer.addProperty("refreshToken", refresh);
                return answer;
            }
            case "/uas/v1/api/loginout/userLoginOut":
                accessTokens.values().removeIf(token -> token.user.equals(user));
                refreshTokens.values().removeIf(token -> token.user.equals(user));
                return result("0", "ok");
            case "/vms/v1/api/live/live":
            case "/vms/v1/api/audiotalk/audioTalk": {
                if (cameraId == null || cameraId.isEmpty()) {
                    return result("400", "cameraId is required");
                }
                JsonObject answer = result("0", "ok");
                answer.addProperty("url", path.endsWith("live") ? "rtsp://" + hostName + "/live/" + cameraId
                        + "?streamType=" + AppServer.string(body, "streamType") : "rtsp://" + hostName + "/talk/" + cameraId);
                return answer;
            }
            case "/vms/v1/api/preset/presetAdd":
            case "/vms/v1/api/preset/presetModify":
            case "/vms/v1/api/preset/presetDelete":
            case "/vms/v1/api/preset/presetQuery":
                return preset(path.substring(path.lastIndexOf('/') + 1), cameraId, body);
            default:
                return PLAIN_PATHS.contains(path) ? result("0", "ok") : result("404", "not served by this stand-in: " + path);
        }
    }

    private synchronized JsonObject preset(String action, String cameraId, JsonObject body) {
        if (cameraId == null || cameraId.isEmpty()) {
            return result("400", "cameraId is required");
        }
        Map<String, String> camera = presets.computeIfAbsent(cameraId, key -> new LinkedHashMap<>());
        String presetId = AppServer.string(body, "presetId");
        String name = AppServer.string(body, "presetName");
        switch (action) {
            case "presetAdd": {
                if (name == null || name.isEmpty()) {
                    return result("400", "presetName is required");
                }
                String id = String.valueOf(nextPreset++);
                camera.put(id, name);
                JsonObject answer = result("0", "ok");
                answer.addProperty("presetId", id);
                return answer;
            }
            case "presetModify":
                if (presetId == null || !camera.containsKey(presetId) || name == null) {
                    return result("404", "no preset " + presetId);
                }
                camera.put(presetId, name);
                return result("0", "ok");
            case "presetDelete":
                return camera.remove(presetId) == null ? result("404", "no preset " + presetId) : result("0", "ok");
            default: {
                JsonObject answer = result("0", "ok");
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> entry : camera.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("presetId", entry.getKey());
                    item.addProperty("presetName", entry.getValue());
                    list.add(item);
                }
                answer.add("presetList", list);
                return answer;
            }
        }
    }

    private void refresh(HttpExchange exchange, String refreshToken) throws IOException {
        Token token = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (token == null || !token.live()) {
            AppServer.sendJson(exchange, 200, result("100203", "refresh token expired"));
            return;
        }
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(token.user, System.currentTimeMillis() + 1800_000));
        JsonObject answer = result("0", "ok");
        answer.addProperty("accessToken", access);
        AppServer.sendJson(exchange, 200, answer);
    }

    /**
     * The user whose digest answers a nonce of this server for this path, else null. The header's
     * parts are name=value pairs split by commas (names may carry spaces).
     */
    private String digestUser(String authorization, String path) {
        if (authorization == null || !authorization.startsWith("Digest")) {
            return null;
        }
        Map<String, String> parts = new HashMap<>();
        for (String part : authorization.substring("Digest".length()).split(",")) {
            int equals = part.indexOf('=');
            if (equals > 0) {
                parts.put(part.substring(0, equals).trim(), part.substring(equals + 1).trim().replace("\"", ""));
            }
        }
        String user = parts.containsKey("username") ? parts.get("username") : parts.get("appId");
        String password = user == null ? null : passwords.get(user);
        String nonce = parts.get("nonce");
        String uri = parts.get("uri");
        if (password == null || nonce == null || !nonces.contains(nonce) || uri == null || !uri.endsWith(path)
                || !REALM.equals(parts.get("realm"))) {
            return null;
        }
        String expected = md5(md5(user + ":" + REALM + ":" + password) + ":" + nonce + ":" + parts.get("nc") + ":"
                + parts.get("cnonce") + ":" + parts.get("qop") + ":" + md5("POST:" + uri));
        return expected.equals(parts.get("response")) ? user : null;
    }

    private static String bearer(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
    }

    private static JsonObject result(String code, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", code);
        answer.addProperty("resultDesc", description);
        return answer;
    }

    private static String md5(String source) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
