// Stand-in for the Magento 2 shop the app talks to: the REST endpoints it calls under rest/<store>/V1/,
// the shop's custom "towns" endpoint and the catalogue images. The catalogue, towns, coupons and earlier
// orders come from a JSON data file (stubs/shop.json); customers, tokens, carts and orders are kept in memory.
package shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves a shop's REST API over HTTP on the local host, handling one request at a time because the
 * handler is synchronized. Each request gets a generated image, the town list, or a REST path that
 * is split into segments and matched route by route until one fits. An error thrown as Fail
 * becomes a JSON body with a message and parameters, and any other runtime error becomes a 500.
 * The catalogue is built from the data file in two passes: all products first, then their
 * configurable and bundle links, after which each parent's stock is summed from its children.
 * Carts can be reached by numeric id or by random mask. Placing an order takes stock, counts one
 * use of the coupon and closes the cart.
 */
public class ShopServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern REST = Pattern.compile("rest/(?:[^/]+/)?V1/(.*)");
    private static final Pattern IMAGE = Pattern.compile(".*\\.(png|jpe?g|gif|webp)", Pattern.CASE_INSENSITIVE);
    private static final String CREATED = "2024-01-15 09:00:00";
    private static final String NO_ROUTE = "Request does not match any route.";
    private static final String NO_ENTITY = "No such entity with %fieldName = %fieldValue";

    private final HttpServer http;
    private final JsonObject store;
    private final JsonArray towns;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    private final List<JsonObject> attributes = new ArrayList<>();
    private final List<JsonObject> coupons = new ArrayList<>();
    private final List<JsonObject> customers = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Quote> quotes = new LinkedHashMap<>();
    private final Map<String, Quote> masked = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextItemId = 1;

    /** A cart: its lines, the chosen shipping address and method, the coupon and the seller code. */
    private static class Quote {
        int id;
        Integer customerId;
        boolean active = true;
        String created = now();
        List<Item> items = new ArrayList<>();
        JsonObject address, method;
        String mask, coupon, sellerCode;
    }

    /** A cart line; parts are the products whose stock it takes, each with its quantity per unit. */
    private static class Item {
        int id, qty;
        long price;
        String sku;
        JsonObject product, option;
        List<Object[]> parts = new ArrayList<>();
    }

    private static class Fail extends RuntimeException {
        final int status;
        final JsonElement parameters;

        Fail(int status, String message, JsonElement parameters) {
            super(message);
            this.status = status;
            this.parameters = parameters;
        }
    }

    private static class Req {
        String method;
        String[] segs;
        boolean guest;
        Map<String, String> query;
        JsonObject body;
        String token;
        List<String> args = new ArrayList<>();

        /** Matches the method and the path segments; each "*" segment is captured into args. */
        boolean is(String m, String pattern) {
            String[] p = pattern.split("/");
            if (!method.equals(m) || p.length != segs.length) return false;
            List<String> a = new ArrayList<>();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("*")) a.add(segs[i]);
                else if (!p[i].equals(segs[i])) return false;
            }
            args = a;
            return true;
        }
    }

    private ShopServer(int port, String dataFile) throws IOException {
        JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        store = d.getAsJsonObject("store");
        towns = d.getAsJsonArray("towns");
        Map<Integer, JsonObject> rawCategories = new LinkedHashMap<>();
        for (JsonElement e : d.getAsJsonArray("categories")) rawCategories.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonObject c : rawCategories.values()) categories.put(c.get("id").getAsInt(), category(c, rawCategories));
        for (JsonElement e : d.getAsJsonArray("attributes")) attributes.add(attribute(e.getAsJsonObject()));
        for (JsonElement e : d.getAsJsonArray("products")) products.put(e.getAsJsonObject().get("sku").getAsString(), product(e.getAsJsonObject()));
        for (JsonElement e : d.getAsJsonArray("products")) link(e.getAsJsonObject());
        refreshParents();
        for (JsonElement e : d.getAsJsonArray("coupons")) coupons.add(e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            addCustomer(c.get("firstname").getAsString(), c.get("lastname").getAsString(), c.get("email").getAsString(), c.get("password").getAsString());
        }
        if (d.has("orders")) for (JsonElement e : d.getAsJsonArray("orders")) orders.add(e.getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the shop on 127.0.0.1; port 0 takes any free port. */
    public static ShopServer start(int port, String dataFile) throws IOException {
        return new ShopServer(port, dataFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app takes as store.url. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : "stubs/shop.json");
        System.out.println("Shop stand-in listening on " + s.url());
    }

    /*------------------------------------ HTTP ------------------------------------*/

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            String rawPath = ex.getRequestURI().getRawPath(), rawQuery = ex.getRequestURI().getRawQuery();
            // A search query appended with no "?" ("customers/search/&searchCriteria...") starts at the first "&".
            int amp = rawPath.indexOf('&');
            if (amp >= 0) {
                rawQuery = rawPath.substring(amp) + (rawQuery == null ? "" : "&" + rawQuery);
                rawPath = rawPath.substring(0, amp);
            }
            String path = Search.decode(rawPath.replace("+", "%2B")).replaceAll("/+", "/").replaceAll("^/|/$", "");
            String method = ex.getRequestMethod();
            // Any GET path ending in an image extension gets a generated one-colour 32x32 PNG,
            // whether or not the catalogue names that file. The real shop serves the stored file
            // and answers 404 when it is missing.
            if (method.equals("GET") && IMAGE.matcher(path).matches()) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            Matcher m = REST.matcher(path);
            if (method.equals("GET") && path.equals("towns")) {
                out = towns;
            } else if (m.matches()) {
                Req r = new Req();
                r.method = method;
                r.segs = m.group(1).split("/");
                r.guest = r.segs[0].equals("guest-carts");
                if (r.guest) r.segs[0] = "carts";
                r.query = Search.parseQuery(rawQuery);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                r.token = auth == null ? null : auth.replaceFirst("(?i)^Bearer\\s+", "").trim();
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                try {
                    JsonElement b = text.trim().isEmpty() ? null : JsonParser.parseString(text);
                    r.body = b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
                } catch (JsonParseException e) {
                    throw fail(400, "Decoding error: Syntax error");
                }
                out = api(r);
            } else {
                throw fail(404, NO_ROUTE);
            }
        } catch (Fail f) {
            status = f.status;
            out = put(new JsonObject(), "message", f.getMessage(), "parameters", f.parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = put(new JsonObject(), "message", "Internal Error. Details are available in Magento log file.");
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private JsonElement api(Req r) {
        if (r.is("GET", "products")) return new Search(r.query).apply(new ArrayList<>(products.values()), p -> view(p, false));
        if (r.is("GET", "products/attributes")) return new Search(r.query).apply(attributes, JsonObject::deepCopy);
        if (r.is("GET", "products/*")) return view(product(r.args.get(0)), true);
        if (r.is("GET", "configurable-products/*/children")) return childrenView(product(r.args.get(0)));
        if (r.is("GET", "categories/list")) return new Search(r.query).apply(new ArrayList<>(categories.values()), JsonObject::deepCopy);
        if (r.is("GET", "categories/*")) return category(r.args.get(0));
        // Customer search, coupon search and the order list need no token in this stub. The real
        // shop refuses them with 401 unless the caller has an admin or integration token.
        if (r.is("GET", "customers/search")) return new Search(r.query).apply(customers, JsonObject::deepCopy);
        if (r.is("GET", "coupons/search")) return new Search(r.query).apply(coupons, ShopServer::couponView);
        if (r.is("GET", "orders")) return new Search(r.query).apply(orders, JsonObject::deepCopy);
        if (r.is("POST", "integration/customer/token")) return token(r.body);
        if (r.is("POST", "customers")) return createCustomer(r.body);
        if (r.guest && r.is("POST", "carts")) return new JsonPrimitive(newQuote(null).mask);
        if (!r.guest && r.is("POST", "carts/mine")) return new JsonPrimitive(mineOrNew(customerOf(r)).id);
        if (r.is("GET", "carts/*")) return cartView(quote(r));
        if (r.is("POST", "carts/*/items")) return itemView(quote(r), addItem(quote(r), cartItem(r.body)));
        if (r.is("PUT", "carts/*/items/*")) return updateItem(quote(r), r.args.get(1), cartItem(r.body));
        if (r.is("DELETE", "carts/*/items/*")) return deleteItem(quote(r), r.args.get(1));
        if (r.is("POST", "carts/*/estimate-shipping-methods")) return estimate(quote(r), r.body);
        if (r.is("POST", "carts/*/shipping-information")) return shippingInformation(quote(r), r.body);
        if (r.is("PUT", "carts/*/coupons/*")) return applyCoupon(quote(r), r.args.get(1));
        if (r.is("PUT", "carts/*/set-order-custom-attributes")) return sellerCode(quote(r), r.body);
        if (r.is("POST", "carts/*/payment-information")) return placeOrder(quote(r), r.body);
        throw fail(404, NO_ROUTE);
    }

    /*---------------------------------- Catalogue ----------------------------------*/

    private JsonObject category(JsonObject c, Map<Integer, JsonObject> all) {
        int id = c.get("id").getAsInt(), parent = c.get("parent_id").getAsInt(), level = 0;
        String path = "" + id;
        for (int p = parent; all.containsKey(p); p = all.get(p).get("parent_id").getAsInt(), level++) path = p + "/" + path;
        List<String> children = new ArrayList<>();
        for (JsonObject o : all.values()) if (o.get("parent_id").getAsInt() == id) children.add(o.get("id").getAsString());
        JsonArray ca = arr(attr("url_key", slug(c.get("name").getAsString())), attr("display_mode", "PRODUCTS"),
                attr("is_anchor", "1"), attr("children_count", "" + children.size()));
        if (c.has("image")) ca.add(attr("image", c.get("image").getAsString()));
        return put(new JsonObject(), "id", id, "parent_id", parent, "name", c.get("name").getAsString(),
                "is_active", !c.has("is_active") || c.get("is_active").getAsBoolean(),
                "position", c.has("position") ? c.get("position").getAsInt() : 1, "level", level, "children", String.join(",", children),
                "created_at", CREATED, "updated_at", CREATED, "path", path, "available_sort_by", new JsonArray(),
                "include_in_menu", !c.has("include_in_menu") || c.get("include_in_menu").getAsBoolean(), "custom_attributes", ca);
    }

    private JsonObject category(String id) {
        JsonObject c = id.matches("\\d+") ? categories.get(Integer.parseInt(id)) : null;
        if (c == null) throw fail(404, NO_ENTITY, "id", id);
        return c.deepCopy();
    }

    private static JsonObject attribute(JsonObject a) {
        JsonObject o = put(a.deepCopy(), "entity_type_id", "4", "frontend_input", "select", "backend_type", "int", "is_required", false,
                "is_user_defined", true, "is_filterable", true, "scope", "global", "default_frontend_label", a.get("label").getAsString());
        o.remove("label");
        return o;
    }

    private JsonObject attributeByCode(String code) {
        for (JsonObject a : attributes) if (a.get("attribute_code").getAsString().equals(code)) return a;
        throw new IllegalStateException("shop.json: no attribute " + code);
    }

    /** A product in Magento's shape, built from its compact entry in the data file. */
    private JsonObject product(JsonObject p) {
        int id = p.get("id").getAsInt();
        String name = p.get("name").getAsString();
        JsonArray links = new JsonArray();
        JsonArray cats = p.has("categories") ? p.getAsJsonArray("categories") : new JsonArray();
        for (int i = 0; i < cats.size(); i++) links.add(put(new JsonObject(), "position", i, "category_id", cats.get(i).getAsString()));
        int qty = p.has("qty") ? p.get("qty").getAsInt() : 0;
        JsonObject stock = put(new JsonObject(), "item_id", id, "product_id", id, "stock_id", 1, "qty", qty,
                "is_in_stock", p.has("in_stock") ? p.get("in_stock").getAsBoolean() : qty > 0, "is_qty_decimal", false,
                "manage_stock", true, "min_sale_qty", 1, "max_sale_qty", 10000, "backorders", 0);
        JsonArray images = p.has("images") ? p.getAsJsonArray("images") : new JsonArray();
        JsonArray gallery = new JsonArray();
        for (int i = 0; i < images.size(); i++) {
            gallery.add(put(new JsonObject(), "id", id * 10 + i, "media_type", "image", "label", name, "position", i + 1, "disabled", false,
                    "types", i == 0 ? arr("image", "small_image", "thumbnail") : new JsonArray(), "file", images.get(i).getAsString()));
        }
        JsonObject o = put(new JsonObject(), "id", id, "sku", p.get("sku").getAsString(), "name", name, "attribute_set_id", 4,
                "price", p.get("price"), "status", p.has("status") ? p.get("status").getAsInt() : 1,
                "visibility", p.has("visibility") ? p.get("visibility").getAsInt() : 4,
                "type_id", p.has("type") ? p.get("type").getAsString() : "simple", "created_at", CREATED, "updated_at", CREATED, "weight", 1,
                "extension_attributes", put(new JsonObject(), "website_ids", arr(1), "category_links", links, "stock_item", stock),
                "product_links", new JsonArray(), "options", new JsonArray(), "media_gallery_entries", gallery, "tier_prices", new JsonArray());
        // Texts and the special price with its dates come first, tax_class_id last.
        JsonObject a = p.has("attributes") ? p.getAsJsonObject("attributes") : new JsonObject();
        JsonArray ca = new JsonArray();
        String[] first = {"description", "special_price", "special_from_date", "special_to_date", "short_description"};
        for (String k : first) if (a.has(k)) ca.add(attr(k, a.get(k).getAsString()));
        ca.add(attr("url_key", a.has("url_key") ? a.get("url_key").getAsString() : slug(name)));
        if (images.size() > 0) for (String t : new String[]{"image", "small_image", "thumbnail"}) ca.add(attr(t, images.get(0).getAsString()));
        for (Map.Entry<String, JsonElement> e : a.entrySet()) {
            if (!List.of(first).contains(e.getKey()) && !e.getKey().equals("url_key") && !e.getKey().equals("tax_class_id")) {
                ca.add(attr(e.getKey(), e.getValue().getAsString()));
            }
        }
        ca.add(attr("tax_class_id", a.has("tax_class_id") ? a.get("tax_class_id").getAsString() : "2"));
        o.add("custom_attributes", ca);
        return o;
    }

    /** Adds the configurable children and options, or the bundle options, once every product exists. */
    private void link(JsonObject p) {
        JsonObject o = products.get(p.get("sku").getAsString());
        JsonObject ext = o.getAsJsonObject("extension_attributes");
        if (p.has("children")) {
            JsonArray ids = new JsonArray();
            List<JsonObject> kids = new ArrayList<>();
            for (JsonElement c : p.getAsJsonArray("children")) {
                JsonObject kid = products.get(c.getAsString());
                if (kid == null) throw new IllegalStateException("shop.json: no child " + c);
                kids.add(kid);
                ids.add(kid.get("id").getAsInt());
            }
            JsonArray options = new JsonArray();
            JsonArray codes = p.getAsJsonArray("configurable_attributes");
            for (int i = 0; i < codes.size(); i++) {
                JsonObject a = attributeByCode(codes.get(i).getAsString());
                JsonArray values = new JsonArray();
                List<String> seen = new ArrayList<>();
                for (JsonObject kid : kids) {
                    String v = attrValue(kid, a.get("attribute_code").getAsString());
                    if (v != null && !seen.contains(v)) {
                        seen.add(v);
                        values.add(put(new JsonObject(), "value_index", Integer.parseInt(v)));
                    }
                }
                options.add(put(new JsonObject(), "id", o.get("id").getAsInt() * 10 + i, "attribute_id", a.get("attribute_id").getAsString(),
                        "label", a.get("default_frontend_label").getAsString(), "position", i, "values", values, "product_id", o.get("id").getAsInt()));
            }
            ext.add("configurable_product_options", options);
            ext.add("configurable_product_links", ids);
        }
        if (p.has("bundle_options")) {
            JsonArray options = new JsonArray();
            int position = 1;
            for (JsonElement e : p.getAsJsonArray("bundle_options")) {
                JsonObject b = e.getAsJsonObject();
                JsonArray links = new JsonArray();
                for (JsonElement le : b.getAsJsonArray("links")) {
                    JsonObject l = le.getAsJsonObject();
                    if (!products.containsKey(l.get("sku").getAsString())) throw new IllegalStateException("shop.json: no selection " + l);
                    links.add(put(new JsonObject(), "id", l.get("id").getAsString(), "sku", l.get("sku"), "option_id", b.get("option_id"),
                            "qty", l.has("qty") ? l.get("qty").getAsInt() : 1, "position", links.size() + 1, "is_default", links.size() == 0,
                            "price", 0, "price_type", 0, "can_change_quantity", 0));
                }
                options.add(put(new JsonObject(), "option_id", b.get("option_id"), "title", b.get("title"),
                        "required", !b.has("required") || b.get("required").getAsBoolean(), "type", "select", "position", position++,
                        "sku", o.get("sku").getAsString(), "product_links", links));
            }
            ext.add("bundle_product_options", options);
        }
    }

    /** A configurable product's stock is the sum of its children's. */
    private void refreshParents() {
        for (JsonObject p : products.values()) {
            JsonArray ids = p.getAsJsonObject("extension_attributes").getAsJsonArray("configurable_product_links");
            if (ids == null) continue;
            int qty = 0;
            boolean inStock = false;
            for (JsonObject kid : children(p)) {
                JsonObject s = stock(kid);
                qty += s.get("qty").getAsInt();
                inStock |= s.get("is_in_stock").getAsBoolean() && s.get("qty").getAsInt() > 0;
            }
            put(stock(p), "qty", qty, "is_in_stock", inStock);
        }
    }

    private JsonObject product(String sku) {
        JsonObject p = products.get(sku);
        if (p == null) throw fail(404, "The product that was requested doesn't exist. Verify the product and try again.");
        return p;
    }

    private JsonObject productById(int id) {
        for (JsonObject p : products.values()) if (p.get("id").getAsInt() == id) return p;
        throw new IllegalStateException("no product " + id);
    }

    /** Search results carry no stock item; a product read by sku does. */
    private static JsonObject view(JsonObject p, boolean withStock) {
        JsonObject o = p.deepCopy();
        if (!withStock) o.getAsJsonObject("extension_attributes").remove("stock_item");
        return o;
    }

    private List<JsonObject> children(JsonObject p) {
        List<JsonObject> kids = new ArrayList<>();
        JsonArray ids = p.getAsJsonObject("extension_attributes").getAsJsonArray("configurable_product_links");
        if (ids != null) for (JsonElement id : ids) kids.add(productById(id.getAsInt()));
        return kids;
    }

    private JsonArray childrenView(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonObject kid : children(p)) out.add(view(kid, true));
        return out;
    }

    private static JsonObject stock(JsonObject p) {
        return p.getAsJsonObject("extension_attributes").getAsJsonObject("stock_item");
    }

    private static String attrValue(JsonObject p, String code) {
        for (JsonElement a : p.getAsJsonArray("custom_attributes")) {
            if (a.getAsJsonObject().get("attribute_code").getAsString().equals(code)) return a.getAsJsonObject().get("value").getAsString();
        }
        return null;
    }

    /** The price charged now: the special price inside its dates (a percentage of the price for a bundle). */
    private static long finalPrice(JsonObject p) {
        // Prices are rounded to whole units here, so every price and total built from them is a
        // whole number; for example, 19.99 becomes 20. The real shop keeps decimal prices.
        long price = Math.round(p.get("price").getAsDouble());
        String special = attrValue(p, "special_price"), from = attrValue(p, "special_from_date"), to = attrValue(p, "special_to_date");
        String now = now();
        if (special == null || (from != null && from.compareTo(now) > 0) || (to != null && to.compareTo(now) < 0)) return price;
        if (p.get("type_id").getAsString().equals("bundle")) return Math.round(price * Double.parseDouble(special) / 100);
        return Math.min(price, Math.round(Double.parseDouble(special)));
    }

    /*---------------------------------- Customers ----------------------------------*/

    private JsonObject addCustomer(String firstname, String lastname, String email, String password) {
        int id = customers.size() + 1;
        JsonObject c = put(new JsonObject(), "id", id, "group_id", 1, "created_at", now(), "updated_at", now(), "created_in", "Français",
                "email", email, "firstname", firstname, "lastname", lastname, "store_id", 1, "website_id", 1, "addresses", new JsonArray(),
                "disable_auto_group_change", 0, "extension_attributes", put(new JsonObject(), "is_subscribed", false));
        customers.add(c);
        if (password != null) passwords.put(id, password);
        return c;
    }

    private JsonObject customerByEmail(String email) {
        for (JsonObject c : customers) if (c.get("email").getAsString().equalsIgnoreCase(email)) return c;
        return null;
    }

    private JsonElement token(JsonObject body) {
        String user = str(body, "username"), pass = str(body, "password");
        JsonObject c = user == null ? null : customerByEmail(user);
        if (c == null || pass == null || !pass.equals(passwords.get(c.get("id").getAsInt()))) {
            throw fail(401, "The account sign-in was incorrect or your account is disabled temporarily. Please wait and try again later.");
        }
        String t = randomId(32, "abcdefghijklmnopqrstuvwxyz0123456789");
        // Tokens here never expire and stay valid until the server stops. The real shop's customer
        // tokens expire after a configured lifetime.
        tokens.put(t, c.get("id").getAsInt());
        return new JsonPrimitive(t);
    }

    private JsonElement createCustomer(JsonObject body) {
        JsonObject c = body.has("customer") && body.get("customer").isJsonObject() ? body.getAsJsonObject("customer") : null;
        if (c == null) throw fail(400, "\"%fieldName\" is required. Enter and try again.", "customer");
        for (String f : new String[]{"firstname", "lastname", "email"}) {
            if (str(c, f) == null || str(c, f).trim().isEmpty()) throw fail(400, "\"%fieldName\" is required. Enter and try again.", f);
        }
        String email = str(c, "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(400, "\"%1\" is not a valid email address.", email);
        if (customerByEmail(email) != null) throw fail(400, "A customer with the same email address already exists in an associated website.");
        String password = str(body, "password");
        if (password != null) {
            if (password.length() < 8) throw fail(400, "The password needs at least %1 characters. Create a new password and try again.", "8");
            int classes = 0;
            for (String re : new String[]{".*[a-z].*", ".*[A-Z].*", ".*[0-9].*", ".*[^a-zA-Z0-9].*"}) if (password.matches(re)) classes++;
            if (classes < 3) {
                throw fail(400, "Minimum of different classes of characters in password is %1. Classes of characters: Lower Case, Upper Case, Digits, Special Characters.", "3");
            }
        }
        return addCustomer(str(c, "firstname").trim(), str(c, "lastname").trim(), email, password).deepCopy();
    }

    private int customerOf(Req r) {
        Integer id = r.token == null ? null : tokens.get(r.token);
        if (id == null) {
            throw new Fail(401, "The consumer isn't authorized to access %resources.", put(new JsonObject(), "resources", "self"));
        }
        return id;
    }

    /*------------------------------------ Carts ------------------------------------*/

    private Quote newQuote(Integer customerId) {
        Quote q = new Quote();
        q.id = quotes.size() + 1;
        q.customerId = customerId;
        q.mask = randomId(32, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
        quotes.put(q.id, q);
        masked.put(q.mask, q);
        return q;
    }

    private Quote mineOrNew(int customerId) {
        for (Quote q : quotes.values()) if (q.active && Integer.valueOf(customerId).equals(q.customerId)) return q;
        return newQuote(customerId);
    }

    /** The cart a path names: "mine" (by customer token), a masked id, or a quote id. */
    private Quote quote(Req r) {
        String id = r.args.get(0);
        if (!r.guest && id.equals("mine")) {
            int customerId = customerOf(r);
            for (Quote q : quotes.values()) if (q.active && Integer.valueOf(customerId).equals(q.customerId)) return q;
            throw fail(404, NO_ENTITY, "customerId", "" + customerId);
        }
        // Under both carts and guest-carts this stub accepts either the masked id or the numeric
        // quote id, with no token. The real shop accepts only the masked id under guest-carts and
        // needs an admin token for a numeric id under carts.
        Quote q = masked.containsKey(id) ? masked.get(id) : id.matches("\\d+") ? quotes.get(Integer.parseInt(id)) : null;
        if (q == null || !q.active) throw fail(404, NO_ENTITY, "cartId", id);
        return q;
    }

    private JsonObject cartView(Quote q) {
        JsonArray items = new JsonArray();
        int qty = 0;
        for (Item it : q.items) {
            items.add(itemView(q, it));
            qty += it.qty;
        }
        JsonObject customer = q.customerId != null ? customers.get(q.customerId - 1).deepCopy() : new JsonObject();
        if (q.customerId == null && q.address != null) customer.add("email", q.address.get("email"));
        JsonObject currency = new JsonObject();
        String cur = store.get("currency").getAsString();
        for (String k : new String[]{"global_currency_code", "base_currency_code", "store_currency_code", "quote_currency_code"}) currency.addProperty(k, cur);
        for (String k : new String[]{"store_to_base_rate", "store_to_quote_rate", "base_to_global_rate", "base_to_quote_rate"}) currency.addProperty(k, 1);
        JsonObject address = q.address != null ? q.address.deepCopy() : new JsonObject();
        JsonObject shipping = put(new JsonObject(), "address", address.deepCopy(), "method", q.method == null ? null : code(q.method));
        return put(new JsonObject(), "id", q.id, "created_at", q.created, "updated_at", now(), "is_active", q.active, "is_virtual", false,
                "items", items, "items_count", q.items.size(), "items_qty", qty, "customer", customer, "billing_address", address,
                "orig_order_id", 0, "currency", currency, "customer_is_guest", q.customerId == null, "customer_note_notify", true,
                "customer_tax_class_id", 3, "store_id", 1, "extension_attributes",
                put(new JsonObject(), "shipping_assignments", arr(put(new JsonObject(), "shipping", shipping, "items", items.deepCopy()))));
    }

    private static JsonObject itemView(Quote q, Item it) {
        return put(new JsonObject(), "item_id", it.id, "sku", it.sku, "qty", it.qty, "name", it.product.get("name").getAsString(),
                "price", it.price, "product_type", it.product.get("type_id").getAsString(), "quote_id", "" + q.id,
                "product_option", it.option == null ? null : it.option.deepCopy());
    }

    private static JsonObject cartItem(JsonObject body) {
        JsonElement ci = body.has("cartItem") ? body.get("cartItem") : body.get("cart_item");
        if (ci == null || !ci.isJsonObject()) throw fail(400, "\"%fieldName\" is required. Enter and try again.", "cartItem");
        return ci.getAsJsonObject();
    }

    private Item addItem(Quote q, JsonObject ci) {
        JsonObject p = product(str(ci, "sku") == null ? "" : str(ci, "sku"));
        int qty = ci.has("qty") ? (int) ci.get("qty").getAsDouble() : 0;
        if (qty <= 0) throw fail(400, "The qty value is required to update quote item.");
        if (p.get("status").getAsInt() != 1) throw fail(400, "Product that you are trying to add is not available.");
        JsonObject ext = ci.has("product_option") ? ci.getAsJsonObject("product_option").getAsJsonObject("extension_attributes") : null;
        Item it = new Item();
        it.product = p;
        it.sku = p.get("sku").getAsString();
        String type = p.get("type_id").getAsString();
        if (type.equals("configurable")) {
            JsonArray chosen = ext == null ? null : ext.getAsJsonArray("configurable_item_options");
            JsonObject child = matchChild(p, chosen);
            if (child == null) throw fail(400, "You need to choose options for your item.");
            it.sku = child.get("sku").getAsString();
            it.price = finalPrice(child);
            it.parts.add(new Object[]{child, 1});
            JsonArray norm = new JsonArray();
            for (JsonElement c : chosen) {
                norm.add(put(new JsonObject(), "option_id", c.getAsJsonObject().get("option_id").getAsString(),
                        "option_value", c.getAsJsonObject().get("option_value").getAsInt()));
            }
            it.option = option("configurable_item_options", norm);
        } else if (type.equals("bundle")) {
            JsonArray chosen = ext == null || !ext.has("bundle_options") ? new JsonArray() : ext.getAsJsonArray("bundle_options");
            it.parts.add(new Object[]{p, 1});
            JsonArray norm = new JsonArray();
            for (JsonElement oe : p.getAsJsonObject("extension_attributes").getAsJsonArray("bundle_product_options")) {
                JsonObject opt = oe.getAsJsonObject();
                JsonObject pick = null;
                for (JsonElement c : chosen) if (c.getAsJsonObject().get("option_id").getAsInt() == opt.get("option_id").getAsInt()) pick = c.getAsJsonObject();
                if (pick == null) {
                    if (opt.get("required").getAsBoolean()) throw fail(400, "Please select all required options.");
                    continue;
                }
                JsonArray selections = pick.getAsJsonArray("option_selections");
                for (JsonElement s : selections) {
                    JsonObject link = null;
                    for (JsonElement l : opt.getAsJsonArray("product_links")) if (l.getAsJsonObject().get("id").getAsString().equals(s.getAsString())) link = l.getAsJsonObject();
                    if (link == null) throw fail(400, "Please select all required options.");
                    int per = pick.has("option_qty") && pick.get("option_qty").getAsInt() > 0 ? pick.get("option_qty").getAsInt() : link.get("qty").getAsInt();
                    it.parts.add(new Object[]{product(link.get("sku").getAsString()), per});
                }
                norm.add(put(new JsonObject(), "option_id", opt.get("option_id"), "option_qty", pick.has("option_qty") ? pick.get("option_qty").getAsInt() : 1,
                        "option_selections", selections, "extension_attributes", new JsonObject()));
            }
            it.price = finalPrice(p);
            it.option = option("bundle_options", norm);
        } else {
            it.price = finalPrice(p);
            it.parts.add(new Object[]{p, 1});
        }
        // The same product with the same options adds to the line already in the cart.
        for (Item old : q.items) {
            if (old.sku.equals(it.sku) && String.valueOf(old.option).equals(String.valueOf(it.option))) {
                checkStock(old, old.qty + qty);
                old.qty += qty;
                return old;
            }
        }
        checkStock(it, qty);
        it.qty = qty;
        it.id = nextItemId++;
        q.items.add(it);
        return it;
    }

    /** The child whose attribute values match every chosen option, or null. */
    private JsonObject matchChild(JsonObject p, JsonArray chosen) {
        JsonArray options = p.getAsJsonObject("extension_attributes").getAsJsonArray("configurable_product_options");
        if (chosen == null || chosen.size() < options.size()) return null;
        for (JsonObject kid : children(p)) {
            boolean all = true;
            for (JsonElement c : chosen) {
                String attrId = c.getAsJsonObject().get("option_id").getAsString();
                String code = null;
                for (JsonObject a : attributes) if (a.get("attribute_id").getAsString().equals(attrId)) code = a.get("attribute_code").getAsString();
                all &= code != null && c.getAsJsonObject().get("option_value").getAsString().equals(attrValue(kid, code));
            }
            if (all) return kid;
        }
        return null;
    }

    private static JsonObject option(String key, JsonArray values) {
        return put(new JsonObject(), "extension_attributes", put(new JsonObject(), key, values));
    }

    private static void checkStock(Item it, int qty) {
        for (Object[] part : it.parts) {
            JsonObject p = (JsonObject) part[0], s = stock(p);
            if (p.get("status").getAsInt() != 1 || !s.get("is_in_stock").getAsBoolean()) {
                throw fail(400, "Product that you are trying to add is not available.");
            }
            if (s.get("manage_stock").getAsBoolean() && s.get("qty").getAsInt() < qty * (int) part[1]) {
                throw fail(400, "The requested qty is not available");
            }
        }
    }

    private Item item(Quote q, String itemId) {
        for (Item it : q.items) if (("" + it.id).equals(itemId)) return it;
        throw fail(404, "The %1 Cart doesn't contain the %2 item.", "" + q.id, itemId);
    }

    private JsonElement updateItem(Quote q, String itemId, JsonObject ci) {
        Item it = item(q, itemId);
        int qty = ci.has("qty") ? (int) ci.get("qty").getAsDouble() : 0;
        if (qty <= 0) throw fail(400, "The qty value is required to update quote item.");
        checkStock(it, qty);
        it.qty = qty;
        return itemView(q, it);
    }

    private JsonElement deleteItem(Quote q, String itemId) {
        q.items.remove(item(q, itemId));
        return new JsonPrimitive(true);
    }

    /*---------------------------- Shipping, totals, orders ----------------------------*/

    private static String region(JsonObject address) {
        JsonElement r = address.get("region");
        if (r != null && r.isJsonObject()) r = r.getAsJsonObject().get("region");
        return r == null || r.isJsonNull() ? "" : r.getAsString();
    }

    private static long subtotal(Quote q) {
        long sum = 0;
        for (Item it : q.items) sum += it.price * it.qty;
        return sum;
    }

    /** The methods the shop offers for an address: a rate for its region, or the "*" rate. */
    private JsonArray methods(Quote q, JsonObject address) {
        JsonArray out = new JsonArray();
        String country = str(address, "country_id");
        if (q.items.isEmpty() || (country != null && !country.equals(store.get("country_id").getAsString()))) return out;
        String region = region(address);
        for (JsonElement e : store.getAsJsonArray("shipping_methods")) {
            JsonObject m = e.getAsJsonObject(), rates = m.getAsJsonObject("rates");
            JsonElement rate = rates.has(region) ? rates.get(region) : rates.get("*");
            if (rate == null) continue;
            long amount = m.has("free_above") && subtotal(q) >= m.get("free_above").getAsLong() ? 0 : rate.getAsLong();
            out.add(put(new JsonObject(), "carrier_code", m.get("carrier_code"), "method_code", m.get("method_code"),
                    "carrier_title", m.get("carrier_title"), "method_title", m.get("method_title"), "amount", amount, "base_amount", amount,
                    "available", true, "error_message", "", "price_excl_tax", amount, "price_incl_tax", amount));
        }
        return out;
    }

    private JsonElement estimate(Quote q, JsonObject body) {
        JsonElement a = body.get("address");
        if (a == null || !a.isJsonObject()) throw fail(400, "\"%fieldName\" is required. Enter and try again.", "address");
        return methods(q, a.getAsJsonObject());
    }

    /** Magento keeps street as a list; the app may send one string. */
    private static JsonObject address(JsonObject a) {
        JsonObject o = a.deepCopy();
        if (o.has("street") && o.get("street").isJsonPrimitive()) {
            JsonArray s = new JsonArray();
            s.add(o.get("street").getAsString());
            o.add("street", s);
        }
        return o;
    }

    private JsonElement shippingInformation(Quote q, JsonObject body) {
        JsonObject info = obj(body, "addressInformation", "address_information");
        if (info == null) throw fail(400, "\"%fieldName\" is required. Enter and try again.", "addressInformation");
        JsonObject address = obj(info, "shipping_address", "shippingAddress");
        if (address == null) throw fail(400, "The shipping address is missing. Set the address and try again.");
        if (q.items.isEmpty()) throw fail(400, "The shipping method can't be set for an empty cart. Add an item to cart and try again.");
        String carrier = str(info, "shipping_carrier_code") != null ? str(info, "shipping_carrier_code") : str(info, "shippingCarrierCode");
        String method = str(info, "shipping_method_code") != null ? str(info, "shipping_method_code") : str(info, "shippingMethodCode");
        if (carrier == null || method == null) throw fail(400, "The shipping method is missing. Select the shipping method and try again.");
        JsonObject found = find(methods(q, address), carrier, method);
        if (found == null) throw fail(400, "Carrier with such method not found: %1, %2", carrier, method);
        q.address = address(address);
        q.method = found;
        return put(new JsonObject(), "payment_methods", store.get("payment_methods").deepCopy(),
                "paymentMethods", store.get("payment_methods").deepCopy(), "totals", totals(q));
    }

    private static JsonObject find(JsonArray methods, String carrier, String method) {
        for (JsonElement e : methods) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("carrier_code").getAsString().equals(carrier) && m.get("method_code").getAsString().equals(method)) return m;
        }
        return null;
    }

    private JsonObject couponByCode(String code) {
        for (JsonObject c : coupons) if (c.get("code").getAsString().equalsIgnoreCase(code)) return c;
        return null;
    }

    private static boolean usable(JsonObject c) {
        int limit = c.has("usage_limit") ? c.get("usage_limit").getAsInt() : 0;
        boolean usedUp = limit > 0 && c.get("times_used").getAsInt() >= limit;
        JsonElement exp = c.get("expiration_date");
        return !usedUp && (exp == null || exp.isJsonNull() || exp.getAsString().compareTo(now()) >= 0);
    }

    private static JsonObject couponView(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("discount");
        return o;
    }

    private JsonElement applyCoupon(Quote q, String code) {
        if (q.items.isEmpty()) throw fail(404, "The \"%1\" Cart doesn't contain products.", "" + q.id);
        JsonObject c = couponByCode(code);
        if (c == null || !usable(c)) throw fail(404, "The coupon code isn't valid. Verify the code and try again.");
        q.coupon = c.get("code").getAsString();
        return new JsonPrimitive(true);
    }

    private long discount(Quote q, long subtotal) {
        JsonObject c = q.coupon == null ? null : couponByCode(q.coupon);
        if (c == null) return 0;
        JsonObject rule = c.getAsJsonObject("discount");
        long amount = rule.get("amount").getAsLong();
        return rule.get("type").getAsString().equals("by_percent") ? Math.round(subtotal * amount / 100.0) : Math.min(amount, subtotal);
    }

    /** The current shipping amount of the chosen method (it can change with the subtotal). */
    private long shipping(Quote q) {
        if (q.method == null) return 0;
        JsonObject now = find(methods(q, q.address), q.method.get("carrier_code").getAsString(), q.method.get("method_code").getAsString());
        return (now != null ? now : q.method).get("amount").getAsLong();
    }

    private JsonObject totals(Quote q) {
        long subtotal = subtotal(q), discount = discount(q, subtotal), shipping = shipping(q), grand = subtotal - discount + shipping;
        String currency = store.get("currency").getAsString();
        int qty = 0;
        JsonArray items = new JsonArray();
        for (Item it : q.items) {
            qty += it.qty;
            items.add(put(new JsonObject(), "item_id", it.id, "price", it.price, "base_price", it.price, "qty", it.qty, "row_total", it.price * it.qty,
                    "base_row_total", it.price * it.qty, "tax_amount", 0, "name", it.product.get("name").getAsString()));
        }
        JsonArray segments = arr(segment("subtotal", "Sous-total", subtotal));
        if (q.method != null) segments.add(segment("shipping", "Livraison (" + description(q.method) + ")", shipping));
        if (discount > 0) segments.add(segment("discount", "Remise (" + q.coupon + ")", -discount));
        segments.add(put(segment("grand_total", "Total", grand), "area", "footer"));
        return put(new JsonObject(), "grand_total", grand, "base_grand_total", grand, "subtotal", subtotal, "base_subtotal", subtotal,
                "discount_amount", -discount, "base_discount_amount", -discount, "subtotal_with_discount", subtotal - discount,
                "base_subtotal_with_discount", subtotal - discount, "shipping_amount", shipping, "base_shipping_amount", shipping,
                "shipping_discount_amount", 0, "tax_amount", 0, "base_tax_amount", 0, "shipping_incl_tax", shipping,
                "base_currency_code", currency, "quote_currency_code", currency, "coupon_code", q.coupon, "items_qty", qty, "items", items,
                "total_segments", segments);
    }

    private static JsonObject segment(String code, String title, long value) {
        return put(new JsonObject(), "code", code, "title", title, "value", value);
    }

    private static String description(JsonObject method) {
        return method.get("carrier_title").getAsString() + " - " + method.get("method_title").getAsString();
    }

    private static String code(JsonObject method) {
        return method.get("carrier_code").getAsString() + "_" + method.get("method_code").getAsString();
    }

    private JsonElement sellerCode(Quote q, JsonObject body) {
        JsonElement attrs = body.get("order_custom_attributes");
        JsonElement text = attrs != null && attrs.isJsonObject() ? attrs.getAsJsonObject().get("order_custom_attributes") : attrs;
        // The attributes are a JSON text, read back as {"before-shipping-address-fields":{"seller_code":...}};
        // a missing or empty code is refused.
        try {
            String code = JsonParser.parseString(text.getAsString()).getAsJsonObject()
                    .getAsJsonObject("before-shipping-address-fields").get("seller_code").getAsString();
            if (code.isBlank()) throw new IllegalArgumentException("empty seller_code");
            q.sellerCode = code;
        } catch (RuntimeException e) {
            throw fail(400, "\"%fieldName\" is required. Enter and try again.", "seller_code");
        }
        return new JsonPrimitive(true);
    }

    private JsonElement placeOrder(Quote q, JsonObject body) {
        if (q.items.isEmpty()) throw fail(400, "The cart is empty. Add products and try again.");
        if (q.method == null || q.address == null) throw fail(400, "The shipping method is missing. Select the shipping method and try again.");
        JsonObject pay = obj(body, "paymentMethod", "payment_method");
        String method = pay == null ? null : str(pay, "method");
        JsonObject payment = null;
        for (JsonElement e : store.getAsJsonArray("payment_methods")) if (e.getAsJsonObject().get("code").getAsString().equals(method)) payment = e.getAsJsonObject();
        if (payment == null) throw fail(400, "The requested Payment Method is not available.");
        JsonObject billing = obj(body, "billing_address", "billingAddress");
        billing = address(billing != null ? billing : q.address);
        if (!billing.has("street") && q.address.has("street")) billing.add("street", q.address.get("street"));
        JsonObject customer = q.customerId != null ? customers.get(q.customerId - 1) : null;
        String email = customer != null ? str(customer, "email") : str(body, "email") != null ? str(body, "email") : str(billing, "email");
        if (email == null || email.isEmpty()) throw fail(400, "The customer email is missing. Enter and try again.");
        for (Item it : q.items) {
            try {
                checkStock(it, it.qty);
            } catch (Fail f) {
                throw fail(400, "Not all of your products are available in the requested quantity.");
            }
        }
        JsonObject t = totals(q);
        long grand = t.get("grand_total").getAsLong(), shipping = t.get("shipping_amount").getAsLong(), subtotal = t.get("subtotal").getAsLong();
        long discount = t.get("discount_amount").getAsLong();
        int id = orders.size() + 1, qty = t.get("items_qty").getAsInt();
        String currency = store.get("currency").getAsString(), created = now();
        JsonArray items = new JsonArray();
        for (Item it : q.items) {
            items.add(put(new JsonObject(), "item_id", it.id, "order_id", id, "product_id", it.product.get("id").getAsInt(),
                    "product_type", it.product.get("type_id").getAsString(), "sku", it.sku, "name", it.product.get("name").getAsString(),
                    "qty_ordered", it.qty, "qty_invoiced", 0, "qty_shipped", 0, "price", it.price, "base_price", it.price,
                    "original_price", Math.round(it.product.get("price").getAsDouble()), "row_total", it.price * it.qty,
                    "base_row_total", it.price * it.qty, "created_at", created, "store_id", 1,
                    "product_option", it.option == null ? null : it.option.deepCopy()));
        }
        put(billing, "address_type", "billing", "entity_id", id * 2 - 1, "parent_id", id);
        JsonObject shippingAddress = put(q.address.deepCopy(), "address_type", "shipping", "entity_id", id * 2, "parent_id", id);
        JsonObject ext = put(new JsonObject(), "shipping_assignments", arr(put(new JsonObject(), "shipping",
                put(new JsonObject(), "address", shippingAddress, "method", code(q.method)), "items", items.deepCopy())),
                "seller_code", q.sellerCode);
        JsonObject o = put(new JsonObject(), "base_currency_code", currency, "global_currency_code", currency, "order_currency_code", currency,
                "store_currency_code", currency, "base_discount_amount", discount, "discount_amount", discount,
                "base_grand_total", grand, "grand_total", grand, "base_shipping_amount", shipping, "shipping_amount", shipping,
                "base_shipping_incl_tax", shipping, "shipping_incl_tax", shipping, "base_subtotal", subtotal, "subtotal", subtotal,
                "base_subtotal_incl_tax", subtotal, "subtotal_incl_tax", subtotal, "base_tax_amount", 0, "tax_amount", 0,
                "base_total_due", grand, "total_due", grand, "base_to_global_rate", 1, "base_to_order_rate", 1, "store_to_base_rate", 1,
                "store_to_order_rate", 1, "coupon_code", q.coupon, "created_at", created, "updated_at", created, "customer_email", email,
                "customer_firstname", customer != null ? str(customer, "firstname") : str(billing, "firstname"),
                "customer_lastname", customer != null ? str(customer, "lastname") : str(billing, "lastname"),
                "customer_id", q.customerId, "customer_group_id", customer != null ? 1 : 0, "customer_is_guest", customer != null ? 0 : 1,
                "customer_note_notify", 1, "email_sent", 1, "entity_id", id, "increment_id", String.format("%09d", id), "is_virtual", 0,
                "quote_id", q.id, "shipping_description", description(q.method), "state", "new", "status", "pending", "store_id", 1,
                "store_name", store.get("name").getAsString(), "total_item_count", q.items.size(), "total_qty_ordered", qty, "weight", qty,
                "items", items, "billing_address", billing,
                "payment", put(new JsonObject(), "entity_id", id, "parent_id", id, "method", method, "amount_ordered", grand,
                        "base_amount_ordered", grand, "shipping_amount", shipping, "base_shipping_amount", shipping,
                        "additional_information", arr(payment.get("title").getAsString())),
                "status_histories", new JsonArray(), "extension_attributes", ext);
        // The order takes the stock, uses the coupon once and closes the cart.
        for (Item it : q.items) {
            for (Object[] part : it.parts) {
                JsonObject s = stock((JsonObject) part[0]);
                int left = s.get("qty").getAsInt() - it.qty * (int) part[1];
                put(s, "qty", left, "is_in_stock", s.get("is_in_stock").getAsBoolean() && left > 0);
            }
        }
        refreshParents();
        if (q.coupon != null) couponByCode(q.coupon).addProperty("times_used", couponByCode(q.coupon).get("times_used").getAsInt() + 1);
        q.active = false;
        orders.add(o);
        return new JsonPrimitive("" + id);
    }

    /*------------------------------------ Helpers ------------------------------------*/

    private static Fail fail(int status, String message, String... params) {
        JsonElement p = null;
        if (message.contains("%fieldName")) p = put(new JsonObject(), "fieldName", params[0], "fieldValue", params.length > 1 ? params[1] : null);
        else if (params.length > 0) p = arr((Object[]) params);
        return new Fail(status, message, p);
    }

    /** Sets key/value pairs on o; a null value is left out of the JSON. */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    private static JsonArray arr(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(json(v));
        return a;
    }

    private static JsonElement json(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    private static JsonObject attr(String code, String value) {
        return put(new JsonObject(), "attribute_code", code, "value", value);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static JsonObject obj(JsonObject o, String key, String otherKey) {
        JsonElement e = o.has(key) ? o.get(key) : o.get(otherKey);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String slug(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    private static String now() {
        // Times come from the JVM's default time zone. The real shop returns created_at and
        // updated_at in UTC.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String randomId(int length, String alphabet) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return b.toString();
    }

    /** A small PNG of one colour, picked from the path so that different images look different. */
    private static byte[] png(String path) throws IOException {
        int[] palette = {0x4E79A7, 0xF28E2B, 0xE15759, 0x76B7B2, 0x59A14F, 0xEDC948, 0xB07AA1, 0x9C755F};
        int rgb = palette[Math.floorMod(path.hashCode(), palette.length)], size = 32;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
