// Part of the stand-in for the app's REST server (see ApiServer.java): its state and endpoints.
package com.zalteto.pita.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The in-memory state of the API server stand-in (see ApiServer), loaded from seed.json, and one
 * method per endpoint. Callers hold the server's lock; a failed rule throws Fail (status false).
 */
class Shop {
    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        Fail(String msg) { super(msg); }
    }

    interface F<T> { Object apply(T t) throws Fail; }

    /** One request: its form fields and the signed-in user (null when the token is not valid). */
    static class Req {
        final Map<String, String> form;
        final User user;
        Req(Map<String, String> form, User user) { this.form = form; this.user = user; }
        String get(String k) { return form.getOrDefault(k, "").trim(); }
        String uid() { return user == null ? "" : user.id; }
    }

    // ---- seed model (field names are the seed's) ----
    static class User { String id, full_name, email, password; }
    static class Vendor { String id, full_name, phone; }
    static class Sub { String id, name, description; }
    static class Cat { String id, name; List<Sub> subs; }
    static class Product { String id, name, description, vendor_id, sub_category_id, price, priceOffer, typeProduct; int sold, images; }
    static class Rating { String user_id, product_id, rate, comment, date; }
    static class Status { String id, name_ar; }
    static class Item { String product_id, price; int quantity; }
    static class Order {
        String order_num, user_id, vendor_id, status, date, payment_type, is_paid, is_rated, delivery, discount, address, rate, comment;
        double lat, lng;
        List<Item> items = new ArrayList<>();
    }
    static class Notif { String id, user_id, title, text, date; }
    static class Address { String id, user_id, name, google_description; double lat, lng; }
    static class Chat { String user_id, vendor_id, product_id, msg, date; boolean from_user; }
    static class Slider { String product_id; }
    static class Seed {
        String currency;
        List<User> users; List<Vendor> vendors; List<Cat> categories; List<Product> products; List<Rating> ratings;
        Map<String, List<String>> favorites; List<Status> orderStatusList; Map<String, String> cancelStatusNames;
        List<Order> orders; List<Notif> notifications; List<Address> addresses; List<Chat> chats; List<Slider> sliders;
    }

    private final Seed s;
    private final String photoUrl;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Random random = new Random();
    String lastResetCode;

    Shop(Seed seed, String photoUrl) {
        this.s = seed;
        this.photoUrl = photoUrl;
    }

    // ---- look-ups and views ----
    static String today() { return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static <T> List<T> where(List<T> list, Predicate<T> p) { return list.stream().filter(p).collect(Collectors.toList()); }

    static <T> List<Object> map(Collection<T> list, F<T> f) throws Fail {
        List<Object> out = new ArrayList<>();
        for (T t : list) out.add(f.apply(t));
        return out;
    }

    static boolean has(String text, String... fields) {
        String t = text.toLowerCase(Locale.ROOT);
        for (String f : fields) if (f != null && f.toLowerCase(Locale.ROOT).contains(t)) return true;
        return false;
    }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(); }

    User userByToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : s.users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
    }

    private String photo(String kind, String id) { return photoUrl + "?" + kind + "=" + id; }

    private Vendor vendor(String id) throws Fail {
        return s.vendors.stream().filter(v -> v.id.equals(id)).findFirst().orElseThrow(() -> new Fail("unknown vendor"));
    }

    private Product product(String id) throws Fail {
        return s.products.stream().filter(p -> p.id.equals(id)).findFirst().orElseThrow(() -> new Fail("unknown product"));
    }

    private Order order(Req r) throws Fail {
        String num = r.get("order_num");
        return s.orders.stream().filter(o -> o.order_num.equals(num) && o.user_id.equals(r.uid()))
                .findFirst().orElseThrow(() -> new Fail("unknown order"));
    }

    private List<String> favs(String uid) { return s.favorites.computeIfAbsent(uid, k -> new ArrayList<>()); }

    private double avgOf(String productId) {
        return s.ratings.stream().filter(x -> x.product_id.equals(productId))
                .mapToDouble(x -> Double.parseDouble(x.rate)).average().orElse(0);
    }

    /** A product card (SeenProducts / VendorProducts / ProductHome). */
    private Map<String, Object> card(Product p, Req r) throws Fail {
        return m("id", p.id, "name", p.name, "vendorName", vendor(p.vendor_id).full_name, "photo", photo("p", p.id),
                "typeProduct", p.typeProduct, "price", p.price, "priceOffer", p.priceOffer, "currency", s.currency,
                "avg", String.format(Locale.US, "%.1f", avgOf(p.id)), "isFavorite", favs(r.uid()).contains(p.id) ? 1 : 0);
    }

    private List<Object> cards(List<Product> list, Req r) throws Fail { return map(list, p -> card(p, r)); }

    private Map<String, Object> category(Cat c) throws Fail {
        return m("mainCategory", m("category_id", c.id, "category_name", c.name, "photo", photo("c", c.id), "subCategoryList", map(c.subs, this::sub)));
    }

    private Map<String, Object> sub(Sub sub) {
        return m("id", sub.id, "name", sub.name, "description", sub.description, "photo", photo("s", sub.id));
    }

    private Map<String, Object> store(Vendor v) { return m("id", v.id, "full_name", v.full_name, "photo", photo("v", v.id)); }

    private String statusName(String id) {
        for (Status st : s.orderStatusList) if (st.id.equals(id)) return st.name_ar;
        return s.cancelStatusNames.getOrDefault(id, id);
    }

    private BigDecimal itemsTotal(Order o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Item i : o.items) sum = sum.add(new BigDecimal(i.price).multiply(BigDecimal.valueOf(i.quantity)));
        return sum;
    }

    private BigDecimal tax(Order o) { return itemsTotal(o).multiply(new BigDecimal("0.15")); }

    private String finalTotal(Order o) {
        return money(itemsTotal(o).add(tax(o)).add(new BigDecimal(o.delivery)).subtract(new BigDecimal(o.discount)));
    }

    private Map<String, Object> orderRow(Order o) throws Fail {
        return m("order_num", o.order_num, "status", o.status, "statusName", statusName(o.status), "date", o.date,
                "final_total", finalTotal(o), "vendorName", vendor(o.vendor_id).full_name);
    }

    private List<Order> myOrders(Req r) {
        List<Order> list = where(s.orders, o -> o.user_id.equals(r.uid()));
        list.sort(Comparator.comparing((Order o) -> o.date).thenComparing(o -> Long.parseLong(o.order_num)).reversed());
        return list;
    }

    private List<Object> chatView(Req r, String vendorId) throws Fail {
        return map(where(s.chats, c -> c.user_id.equals(r.uid()) && c.vendor_id.equals(vendorId)), c -> m("msg", c.msg, "date", c.date, "mine", c.from_user));
    }

    private List<Notif> myNotifs(Req r) { return where(s.notifications, n -> n.user_id.equals(r.uid())); }

    private List<Object> notifView(List<Notif> list) throws Fail { return map(list, n -> m("id", n.id, "title", n.title, "text", n.text, "date", n.date)); }

    private String rate(Req r) throws Fail {
        try {
            double v = Double.parseDouble(r.get("rate"));
            if (v >= 1 && v <= 5) return money(BigDecimal.valueOf(v));
        } catch (NumberFormatException ignored) { }
        throw new Fail("rate must be from 1 to 5");
    }

    // ---- endpoints (ApiServer maps the path of the same name to each) ----
    Object home(Req r) throws Fail {
        return m("sliderList", map(s.sliders, sl -> m("photo", photo("sl", sl.product_id), "product_id", sl.product_id)),
                "categoryList", map(s.categories, this::category),
                "offerList", cards(where(s.products, p -> "Offer".equals(p.typeProduct)), r),
                "productList", cards(s.products, r),
                "lookUpData", m("currency", m("value", s.currency), "orderStatusList", s.orderStatusList));
    }

    Object stores(Req r) throws Fail { return map(s.vendors, this::store); }

    Object searchStoresApi(Req r) throws Fail { return map(where(s.vendors, v -> has(r.get("text"), v.full_name)), this::store); }

    Object getVendor(Req r) throws Fail {
        Vendor v = vendor(r.get("vendor_id"));
        return m("storeItemList", List.of(store(v)), "vendorProductList", cards(where(s.products, p -> p.vendor_id.equals(v.id)), r));
    }

    Object filterProductsVendor(Req r) throws Fail {
        Vendor v = vendor(r.get("vendor_id"));
        Comparator<Product> order;
        if (r.get("filter").equals("1")) order = Comparator.comparingDouble((Product p) -> avgOf(p.id)).reversed();
        else if (r.get("filter").equals("2")) order = Comparator.comparingInt((Product p) -> p.sold).reversed();
        else throw new Fail("unknown filter");
        List<Product> list = where(s.products, p -> p.vendor_id.equals(v.id));
        list.sort(order);
        return cards(list, r);
    }

    Object searchVendorProfileApi(Req r) throws Fail {
        return cards(where(s.products, p -> has(r.get("text"), p.name)), r);
    }

    Object searchMainCategorysApi(Req r) throws Fail { return map(where(s.categories, c -> has(r.get("text"), c.name)), this::category); }

    Object searchSubCategorysApi(Req r) throws Fail {
        Cat cat = s.categories.stream().filter(c -> c.id.equals(r.get("category_id"))).findFirst()
                .orElseThrow(() -> new Fail("unknown category"));
        return map(where(cat.subs, x -> has(r.get("text"), x.name)), this::sub);
    }

    Object subCategoryProducts(Req r) throws Fail {
        return cards(where(s.products, p -> p.sub_category_id.equals(r.get("sub_category_id"))), r);
    }

    Object productDetails(Req r) throws Fail {
        Product p = product(r.get("product_id"));
        Map<String, Object> out = card(p, r);
        List<Object> images = new ArrayList<>();
        for (int i = 1; i <= Math.max(1, p.images); i++) images.add(m("photo", photo("p", p.id + "-" + i)));
        List<Object> ratings = map(where(s.ratings, x -> x.product_id.equals(p.id)), x -> m("rate", x.rate,
                "full_name", where(s.users, u -> u.id.equals(x.user_id)).get(0).full_name, "date", x.date, "comment", x.comment, "myRate", x.user_id.equals(r.uid())));
        out.putAll(m("description", p.description, "vendor_id", p.vendor_id, "imageList", images, "ratingList", ratings,
                "productList", cards(where(s.products, o -> o.vendor_id.equals(p.vendor_id) && !o.id.equals(p.id)), r)));
        return out;
    }

    Object deleteRate(Req r) throws Fail {
        Product p = product(r.get("product_id"));
        if (!s.ratings.removeIf(x -> x.product_id.equals(p.id) && x.user_id.equals(r.uid()))) throw new Fail("you have not rated this product");
        return null;
    }

    Object editRate(Req r) throws Fail {
        Product p = product(r.get("product_id"));
        String rate = rate(r);
        s.ratings.removeIf(x -> x.product_id.equals(p.id) && x.user_id.equals(r.uid()));
        Rating x = new Rating();
        x.user_id = r.uid(); x.product_id = p.id; x.rate = rate; x.comment = r.get("comment"); x.date = today();
        s.ratings.add(0, x);
        return null;
    }

    Object favorites(Req r) throws Fail { return map(favs(r.uid()), id -> card(product(id), r)); }

    Object addToFavorites(Req r) throws Fail {
        Product p = product(r.get("product_id"));
        if (favs(r.uid()).contains(p.id)) throw new Fail("already in favourites");
        favs(r.uid()).add(p.id);
        return null;
    }

    Object removeFromFavorites(Req r) throws Fail {
        Product p = product(r.get("product_id"));
        if (!favs(r.uid()).contains(p.id)) throw new Fail("not in favourites");
        favs(r.uid()).remove(p.id);
        return null;
    }

    Object viewChatWithVendor(Req r) throws Fail { return chatView(r, vendor(r.get("to_id")).id); }

    Object viewChatProduct(Req r) throws Fail { return chatView(r, product(r.get("product_id")).vendor_id); }

    Object productChat(Req r) throws Fail {
        Product p = product(r.get("product_id"));
        if (r.get("msg").isEmpty()) throw new Fail("write the message first");
        Chat c = new Chat();
        c.user_id = r.uid(); c.vendor_id = p.vendor_id; c.product_id = p.id; c.msg = r.get("msg"); c.from_user = true; c.date = today();
        s.chats.add(c);
        return null;
    }

    Object notification(Req r) throws Fail { return notifView(myNotifs(r)); }

    Object searchNotificationsApi(Req r) throws Fail { return notifView(where(myNotifs(r), n -> has(r.get("text"), n.id, n.title, n.text))); }

    Object login(Req r) throws Fail {
        User u = s.users.stream().filter(x -> x.email.equalsIgnoreCase(r.get("email")) && x.password.equals(r.form.get("password")))
                .findFirst().orElseThrow(() -> new Fail("wrong email or password"));
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        return token;
    }

    Object forgetPassword(Req r) throws Fail {
        User u = s.users.stream().filter(x -> x.email.equalsIgnoreCase(r.get("email"))).findFirst()
                .orElseThrow(() -> new Fail("no account with this email"));
        String code = String.format("%06d", random.nextInt(1_000_000));
        resetCodes.put(code, u.id);
        lastResetCode = code;
        System.out.println("reset code for " + u.email + ": " + code);
        return null;
    }

    Object setNewPassword(Req r) throws Fail {
        String uid = resetCodes.get(r.get("active_code"));
        if (uid == null) throw new Fail("wrong code");
        if (r.get("new_password").isEmpty()) throw new Fail("enter the new password");
        resetCodes.remove(r.get("active_code"));
        for (User u : s.users) if (u.id.equals(uid)) u.password = r.get("new_password");
        return null;
    }

    Object orders(Req r) throws Fail { return map(myOrders(r), this::orderRow); }

    Object searchOrdersApi(Req r) throws Fail {
        List<Order> list = new ArrayList<>();
        for (Order o : myOrders(r)) if (has(r.get("text"), o.order_num, vendor(o.vendor_id).full_name, statusName(o.status))) list.add(o);
        return map(list, this::orderRow);
    }

    Object viewOrderDetails(Req r) throws Fail {
        Order o = order(r);
        Vendor v = vendor(o.vendor_id);
        List<Object> cart = map(o.items, i -> m("product_id", i.product_id, "name", product(i.product_id).name,
                "photo", photo("p", i.product_id), "price", i.price, "currency", s.currency, "quantity", i.quantity));
        Map<String, Object> out = orderRow(o);
        out.putAll(m("tax_value", money(tax(o)), "discount", o.discount, "delivery", o.delivery, "payment_type", o.payment_type,
                "is_paid", o.is_paid, "is_rated", o.is_rated, "vendor_id", v.id, "vendorName", v.full_name,
                "vendorPhoto", photo("v", v.id), "vendor_phone", v.phone, "cartList", cart));
        return List.of(out);
    }

    Object cancelOrder(Req r) throws Fail {
        Order o = order(r);
        if (!o.status.equals("-1") && !o.status.equals("0")) throw new Fail("this order can no longer be cancelled");
        o.status = "10";
        return null;
    }

    Object rateOrder(Req r) throws Fail {
        Order o = order(r);
        if (!o.status.equals("3")) throw new Fail("only delivered orders can be rated");
        if (o.is_rated.equals("1")) throw new Fail("this order is already rated");
        o.rate = rate(r);
        o.comment = r.get("comment");
        o.is_rated = "1";
        return null;
    }

    Object payOrder(Req r) throws Fail {
        order(r);
        throw new Fail("the payment was not completed");
    }

    Object userAddresses(Req r) throws Fail {
        return map(where(s.addresses, a -> a.user_id.equals(r.uid())), a -> m("id", a.id, "name", a.name, "google_description", a.google_description, "lat", a.lat, "lng", a.lng));
    }

    Object deleteAddress(Req r) throws Fail {
        if (!s.addresses.removeIf(a -> a.id.equals(r.get("address_id")) && a.user_id.equals(r.uid()))) throw new Fail("unknown address");
        return null;
    }

    Object sendOrder(Req r) throws Fail {
        Map<String, Order> byVendor = new LinkedHashMap<>();
        String pay = r.get("payment_type").isEmpty() ? "cash" : r.get("payment_type");
        if (!pay.equals("cash") && !pay.equals("online")) throw new Fail("unknown payment type");
        if (r.get("address").isEmpty()) throw new Fail("choose the delivery address");
        List<Item> items = new ArrayList<>();
        try {
            JsonElement cart = JsonParser.parseString(r.get("cart").isEmpty() ? "[]" : r.get("cart"));
            for (JsonElement e : cart.getAsJsonArray()) {
                Item i = new Item();
                i.product_id = e.getAsJsonObject().get("product_id").getAsString();
                i.quantity = e.getAsJsonObject().get("quantity").getAsInt();
                if (i.quantity < 1) throw new Fail("wrong quantity");
                items.add(i);
            }
        } catch (RuntimeException e) {
            throw new Fail("the cart is not valid");
        }
        if (items.isEmpty()) throw new Fail("the cart is empty");
        long next = s.orders.stream().mapToLong(o -> Long.parseLong(o.order_num)).max().orElse(1000);
        for (Item i : items) {
            Product p = product(i.product_id);
            i.price = "Offer".equals(p.typeProduct) ? p.priceOffer : p.price;
            Order o = byVendor.get(p.vendor_id);
            if (o == null) {
                o = new Order();
                o.order_num = String.valueOf(++next); o.user_id = r.uid(); o.vendor_id = p.vendor_id; o.status = "0";
                o.date = today(); o.payment_type = pay; o.is_paid = "0"; o.is_rated = "0"; o.delivery = "10"; o.discount = "0";
                o.address = r.get("address"); o.lat = num(r.get("lat")); o.lng = num(r.get("lng"));
                byVendor.put(p.vendor_id, o);
            }
            o.items.add(i);
        }
        List<String> nums = new ArrayList<>();
        for (Order o : byVendor.values()) {
            s.orders.add(o);
            for (Item i : o.items) product(i.product_id).sold += i.quantity;
            Notif n = new Notif();
            n.id = o.order_num; n.user_id = o.user_id; n.date = o.date; n.title = "تم استلام طلبك";
            n.text = "طلبك رقم " + o.order_num + " من " + vendor(o.vendor_id).full_name + " قيد المراجعة";
            s.notifications.add(0, n);
            nums.add(o.order_num);
        }
        return nums;
    }

    private static double num(String v) {
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
    }
}
