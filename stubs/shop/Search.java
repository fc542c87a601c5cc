// Stand-in for the Magento 2 shop (see ShopServer): the searchCriteria part of its REST API, applied
// to in-memory JSON records the way Magento applies it to its tables.
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Search {
    private static final Pattern FILTER = Pattern.compile(
            "searchCriteria\\[filter_?[gG]roups\\]\\[(\\d+)\\]\\[filters\\]\\[(\\d+)\\]\\[(field|value|condition_?[tT]ype)\\]");
    private static final Pattern SORT = Pattern.compile("searchCriteria\\[sort_?[oO]rders\\]\\[(\\d+)\\]\\[(field|direction)\\]");

    /** Groups are ANDed, the filters inside one group ORed; each filter is {field, value, condition_type}. */
    final List<List<Map<String, String>>> groups = new ArrayList<>();
    final List<String[]> sorts = new ArrayList<>();
    int pageSize, currentPage;

    Search(Map<String, String> query) {
        TreeMap<Integer, TreeMap<Integer, Map<String, String>>> g = new TreeMap<>();
        TreeMap<Integer, String[]> s = new TreeMap<>();
        for (Map.Entry<String, String> e : query.entrySet()) {
            Matcher m = FILTER.matcher(e.getKey());
            Matcher o = SORT.matcher(e.getKey());
            if (m.matches()) {
                String key = m.group(3).toLowerCase(Locale.ROOT).startsWith("condition") ? "condition_type" : m.group(3);
                g.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new TreeMap<>())
                        .computeIfAbsent(Integer.parseInt(m.group(2)), k -> new LinkedHashMap<>()).put(key, e.getValue());
            } else if (o.matches()) {
                String[] so = s.computeIfAbsent(Integer.parseInt(o.group(1)), k -> new String[]{null, "ASC"});
                so[o.group(2).equals("field") ? 0 : 1] = e.getValue();
            } else if (e.getKey().matches("searchCriteria\\[page_?[sS]ize\\]")) {
                pageSize = toInt(e.getValue());
            } else if (e.getKey().matches("searchCriteria\\[current_?[pP]age\\]")) {
                currentPage = toInt(e.getValue());
            }
        }
        for (TreeMap<Integer, Map<String, String>> group : g.values()) {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> f : group.values()) if (f.get("field") != null) list.add(f);
            if (!list.isEmpty()) groups.add(list);
        }
        for (String[] so : s.values()) if (so[0] != null) sorts.add(so);
    }

    /** Filters, sorts and pages the records; view turns a kept record into what the response shows. */
    JsonObject apply(List<JsonObject> records, Function<JsonObject, JsonObject> view) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : records) if (matches(r)) found.add(r);
        for (int i = sorts.size() - 1; i >= 0; i--) {
            String field = sorts.get(i)[0];
            boolean known = false;
            for (JsonObject r : found) known |= !values(r, field).isEmpty();
            if (!known) continue; // Magento ignores a sort on a column these records lack
            Comparator<JsonObject> c = (a, b) -> {
                List<String> x = values(a, field), y = values(b, field);
                if (x.isEmpty() || y.isEmpty()) return Boolean.compare(!x.isEmpty(), !y.isEmpty());
                return compare(x.get(0), y.get(0));
            };
            found.sort("DESC".equalsIgnoreCase(sorts.get(i)[1]) ? c.reversed() : c);
        }
        int page = Math.max(1, currentPage);
        int from = pageSize > 0 ? (page - 1) * pageSize : 0;
        int to = pageSize > 0 ? Math.min(found.size(), from + pageSize) : found.size();
        JsonArray items = new JsonArray();
        for (int i = from; i < to; i++) items.add(view.apply(found.get(i)));
        JsonObject out = new JsonObject();
        out.add("items", items);
        out.add("search_criteria", echo());
        out.addProperty("total_count", found.size());
        return out;
    }

    boolean matches(JsonObject r) {
        for (List<Map<String, String>> group : groups) {
            boolean any = false;
            for (Map<String, String> f : group) any |= test(values(r, f.get("field")), f.get("condition_type"), f.get("value"));
            if (!any) return false;
        }
        return true;
    }

    /** The values a field has on a record: a column, a custom attribute, or a product's category ids. */
    static List<String> values(JsonObject r, String field) {
        List<String> out = new ArrayList<>();
        JsonElement v = r.get(field);
        if (v == null && field.equals("category_id") && r.has("extension_attributes")) {
            JsonArray links = r.getAsJsonObject("extension_attributes").getAsJsonArray("category_links");
            if (links != null) for (JsonElement l : links) out.add(l.getAsJsonObject().get("category_id").getAsString());
            return out;
        }
        if (v == null && r.has("custom_attributes")) {
            for (JsonElement a : r.getAsJsonArray("custom_attributes")) {
                if (a.getAsJsonObject().get("attribute_code").getAsString().equals(field)) v = a.getAsJsonObject().get("value");
            }
        }
        if (v == null || v.isJsonNull() || v.isJsonObject()) return out;
        for (JsonElement e : v.isJsonArray() ? v.getAsJsonArray() : single(v)) {
            if (e.isJsonPrimitive()) out.add(e.getAsJsonPrimitive().isBoolean() ? (e.getAsBoolean() ? "1" : "0") : e.getAsString());
        }
        return out;
    }

    static boolean test(List<String> values, String condition, String value) {
        String c = condition == null || condition.isEmpty() ? "eq" : condition.toLowerCase(Locale.ROOT);
        if (c.equals("null")) return values.isEmpty();
        if (c.equals("notnull")) return !values.isEmpty();
        if (values.isEmpty() || value == null) return false; // SQL: a comparison with NULL is never true
        boolean negative = c.equals("neq") || c.equals("nin") || c.equals("nlike") || c.equals("nfinset");
        if (negative) c = c.equals("neq") ? "eq" : c.substring(1);
        boolean any = false;
        for (String v : values) any |= one(v, c, value);
        return negative != any;
    }

    private static boolean one(String v, String c, String value) {
        switch (c) {
            case "eq": return compare(v, value) == 0;
            case "like": return like(value).matcher(norm(v)).matches();
            case "in":
                for (String x : value.split(",")) if (compare(v, x.trim()) == 0) return true;
                return false;
            case "finset":
                for (String x : v.split(",")) if (compare(x.trim(), value) == 0) return true;
                return false;
            case "gt": return compare(v, value) > 0;
            case "lt": case "to": return c.equals("lt") ? compare(v, value) < 0 : compare(v, value) <= 0;
            case "gteq": case "moreq": case "from": return compare(v, value) >= 0;
            case "lteq": return compare(v, value) <= 0;
            default: return false;
        }
    }

    /** Numbers compare as numbers, anything else as text without regard to case (MySQL collation). */
    static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
        } catch (NumberFormatException e) {
            return norm(a).compareTo(norm(b));
        }
    }

    /** Text compares without regard to case. */
    private static String norm(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    /**
     * A backslash in the pattern is matched here as itself, whereas MySQL's LIKE takes it as an
     * escape, so \% there matches only a literal %.
     */
    private static Pattern like(String value) {
        StringBuilder re = new StringBuilder();
        for (char ch : norm(value).toCharArray()) {
            if (ch == '%') re.append(".*");
            else if (ch == '_') re.append('.');
            else re.append(Pattern.quote(String.valueOf(ch)));
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL);
    }

    private JsonObject echo() {
        JsonObject sc = new JsonObject();
        JsonArray fg = new JsonArray();
        for (List<Map<String, String>> group : groups) {
            JsonArray filters = new JsonArray();
            for (Map<String, String> f : group) {
                JsonObject o = new JsonObject();
                o.addProperty("field", f.get("field"));
                o.addProperty("value", f.get("value"));
                o.addProperty("condition_type", f.getOrDefault("condition_type", "eq"));
                filters.add(o);
            }
            JsonObject g = new JsonObject();
            g.add("filters", filters);
            fg.add(g);
        }
        sc.add("filter_groups", fg);
        JsonArray so = new JsonArray();
        for (String[] s : sorts) {
            JsonObject o = new JsonObject();
            o.addProperty("field", s[0]);
            o.addProperty("direction", s[1]);
            so.add(o);
        }
        if (so.size() > 0) sc.add("sort_orders", so);
        if (pageSize > 0) sc.addProperty("page_size", pageSize);
        if (currentPage > 0) sc.addProperty("current_page", currentPage);
        return sc;
    }

    /** Parses a query string as PHP does, but keeps a "%" that starts no escape and skips empty pairs. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '+') out.write(' ');
            else if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else out.write(b[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        return Character.digit((char) c, 16);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }
}
