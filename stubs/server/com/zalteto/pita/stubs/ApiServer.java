// Stands in for the app's REST server, which can't be had here: a small working replacement of the
// API of com.zalteto.pita.Utils.ApiInterface on this machine, over the data of seed.json (state is
// kept in memory), serving photo.png as every photo. Forgotten-password codes are printed on
// System.out, standing in for the mail sender.
package com.zalteto.pita.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POST /api/NAME (form fields) answers {"status","msg","data"}; a call that needs a signed-in user
 * answers HTTP 401 {"message"} without a valid token. Handlers run one at a time (synchronized).
 */
public class ApiServer {
    interface Handler {
        Object handle(Shop.Req r) throws Shop.Fail;
    }

    private static class Route {
        final boolean auth;
        final String ok;
        final Handler h;
        Route(boolean auth, String ok, Handler h) { this.auth = auth; this.ok = ok; this.h = h; }
    }

    private static final String JSON = "application/json; charset=utf-8";
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final byte[] photo;
    private final Shop shop;

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try (InputStream seed = resource("/seed.json"); InputStream png = resource("/photo.png")) {
            photo = png.readAllBytes();
            Shop.Seed data = gson.fromJson(new InputStreamReader(seed, StandardCharsets.UTF_8), Shop.Seed.class);
            shop = new Shop(data, "http://localhost:" + getPort() + "/api/photo.png");
        }
        Shop s = shop;
        route("home", false, "", s::home);
        route("stores", false, "", s::stores);
        route("searchStoresApi", false, "", s::searchStoresApi);
        route("getVendor", false, "", s::getVendor);
        route("filterProductsVendor", false, "", s::filterProductsVendor);
        route("searchVendorProfileApi", false, "", s::searchVendorProfileApi);
        route("searchMainCategorysApi", false, "", s::searchMainCategorysApi);
        route("searchSubCategorysApi", false, "", s::searchSubCategorysApi);
        route("subCategoryProducts", false, "", s::subCategoryProducts);
        route("productDetails", false, "", s::productDetails);
        route("deleteRate", true, "your rating was deleted", s::deleteRate);
        route("editRate", true, "your rating was saved", s::editRate);
        route("favorites", true, "", s::favorites);
        route("addToFavorites", true, "added to favourites", s::addToFavorites);
        route("removeFromFavorites", true, "removed from favourites", s::removeFromFavorites);
        route("viewChatWithVendor", true, "", s::viewChatWithVendor);
        route("viewChatProduct", true, "", s::viewChatProduct);
        route("productChat", true, "message sent", s::productChat);
        route("notification", true, "", s::notification);
        route("searchNotificationsApi", true, "", s::searchNotificationsApi);
        route("login", false, "signed in", s::login);
        route("forgetPassword", false, "the reset code was sent to your email", s::forgetPassword);
        route("setNewPassword", false, "your password was changed", s::setNewPassword);
        route("orders", true, "", s::orders);
        route("searchOrdersApi", true, "", s::searchOrdersApi);
        route("viewOrderDetails", true, "", s::viewOrderDetails);
        route("cancelOrder", true, "the order was cancelled", s::cancelOrder);
        route("rateOrder", true, "thank you for rating the order", s::rateOrder);
        route("payOrder", true, "", s::payOrder);
        route("userAddresses", true, "", s::userAddresses);
        route("deleteAddress", true, "the address was deleted", s::deleteAddress);
        route("sendOrder", true, "your order was sent", s::sendOrder);
        http.createContext("/", this::serve);
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream(name);
        if (in == null) throw new IOException(name + " is not on the class path");
        return in;
    }

    private void route(String name, boolean auth, String ok, Handler h) { routes.put(name, new Route(auth, ok, h)); }

    public void start() { http.start(); }

    public void stop() { http.stop(0); }

    public int getPort() { return http.getAddress().getPort(); }

    /** The last password-reset code made by forgetPassword (what the mail would have carried). */
    public synchronized String lastResetCode() { return shop.lastResetCode; }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            Route route = path.startsWith("/api/") ? routes.get(path.substring(5)) : null;
            if (path.equals("/api/photo.png") && method.equals("GET")) send(ex, 200, "image/png", photo);
            else if (route == null) error(ex, 404, "not found: " + path);
            else if (!method.equals("POST")) error(ex, 405, "use POST");
            else {
                Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JsonObject out = new JsonObject();
                synchronized (this) {
                    Shop.Req req = new Shop.Req(form, shop.userByToken(form.getOrDefault("token", "")));
                    if (route.auth && req.user == null) out = null;
                    else try {
                        Object data = route.h.handle(req);
                        out.addProperty("status", true);
                        out.addProperty("msg", route.ok);
                        out.add("data", gson.toJsonTree(data));
                    } catch (Shop.Fail f) {
                        out.addProperty("status", false);
                        out.addProperty("msg", f.getMessage());
                        out.add("data", null);
                    }
                }
                if (out == null) error(ex, 401, "please sign in first");
                else send(ex, 200, JSON, gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            error(ex, 500, "server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    private void error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("message", message);
        send(ex, code, JSON, gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        server.start();
        System.out.println("API server on http://localhost:" + server.getPort() + "/api/");
    }
}
