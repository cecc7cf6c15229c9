// Stand-in for the OASIS server's sign-in and sandbox payment, run in the test JVM on this machine
// at the address of the string resource oasisgames_sdk_server_url. As a billing stand-in it answers
// every valid order unpaid (-10203, no delivery address configured) unless a test's own call has set
// delivery up with setDeliveryConfigured(true).
package com.lannorio.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OasisServer {
    public static final int PORT = 18080;
    /** The orders taken, each as the query it came with. */
    public static final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    private static final List<Map<String, String>> packages = new CopyOnWriteArrayList<>();
    private static final Map<String, String> uids = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static volatile boolean deliveryConfigured;
    private static HttpServer server;

    /** Starts the server unless it runs, and forgets all sign-ins, packages and orders. */
    public static synchronized void start() throws IOException {
        orders.clear();
        packages.clear();
        uids.clear();
        tokens.clear();
        deliveryConfigured = false;
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = new Gson().toJson(answer(exchange.getRequestURI().getPath(),
                        query(exchange.getRequestURI().getRawQuery()))).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    public static void addPackage(String id, String productId, String amountShow, String gameCoins, String currencyShow) {
        Map<String, String> detail = new HashMap<>();
        detail.put("id", id);
        detail.put("pay_way", "sandbox");
        detail.put("price_product_id", productId);
        detail.put("amount_show", amountShow);
        detail.put("game_coins", gameCoins);
        detail.put("currency_show", currencyShow);
        detail.put("package_type", "1");
        packages.add(detail);
    }

    public static void setDeliveryConfigured(boolean configured) {
        deliveryConfigured = configured;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static Map<String, Object> answer(String path, Map<String, String> query) {
        switch (path) {
            case "/login":
                String uid = uids.computeIfAbsent(query.get("device") + "|" + query.get("platform"), k -> "uid" + (uids.size() + 1));
                Map<String, String> user = new HashMap<>();
                user.put("uid", uid);
                user.put("token", UUID.randomUUID().toString());
                user.put("platform", query.get("platform"));
                tokens.put(uid, user.get("token"));
                return response("0", "", user);
            case "/packages":
                return response("0", "", packages);
            case "/order":
                String token = tokens.get(String.valueOf(query.get("uid")));
                if (token == null || !token.equals(query.get("token"))) {
                    return response("-10201", "not signed in", null);
                }
                if (packages.stream().noneMatch(p -> p.get("price_product_id").equals(query.get("product_id")))) {
                    return response("-10202", "unknown product", null);
                }
                if (!deliveryConfigured) {
                    return response("-10203", "no delivery address configured", null);
                }
                orders.add(query);
                return response("0", "", "sandbox-" + orders.size());
            default:
                return response("-1", "unknown request " + path, null);
        }
    }

    private static Map<String, Object> response(String code, String msg, Object data) {
        Map<String, Object> response = new HashMap<>();
        response.put("code", code);
        response.put("msg", msg);
        response.put("data", data);
        return response;
    }
}
