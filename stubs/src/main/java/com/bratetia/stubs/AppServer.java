/*
 * Stand-in for the app's own API server (the host of DG_APP_BASE_URL): it answers the remote
 * config call GET mpass/scg/yst-mpaas/mpaas/loadConfig[?configType=] from the data file
 * app-config.json beside this class, the version check GET app/version/check from app-version.json, and serves the small web pages and script that config names
 * (/pages/...). "${origin}" in those files becomes the scheme and Host the request was sent to, so
 * the config's page URLs point back at this server. Calls that lack the dg-app-key / dg-app-auth
 * headers every app request carries get HTTP 401. Start it with start(0) (a free port on
 * 127.0.0.1) and point the app at baseUrl() with -Ddg.app.base.url; main() runs it until killed.
 */
package com.bratetia.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class AppServer {

    public static final String LOAD_CONFIG_PATH = "/mpass/scg/yst-mpaas/mpaas/loadConfig";
    public static final String VERSION_CHECK_PATH = "/app/version/check";

    private final HttpServer server;

    private AppServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Serves on 127.0.0.1 at port (0: a free one) until stop().
     */
    public static AppServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AppServer::handle);
        server.start();
        return new AppServer(server);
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

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String origin = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.equals(LOAD_CONFIG_PATH)) {
                loadConfig(exchange, origin);
            } else if (path.equals(VERSION_CHECK_PATH)) {
                checkVersion(exchange, origin);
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
     * A file beside this class with ${origin} filled in, or null when there is none.
     */
    private static byte[] resource(String name, String origin) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8).replace("${origin}", origin).getBytes(StandardCharsets.UTF_8);
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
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
