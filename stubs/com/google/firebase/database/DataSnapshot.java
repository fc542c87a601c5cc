/*
 * Stand-in for the Firebase Realtime Database snapshot (see FirebaseDatabase): one node of the JSON tree.
 * Values come back as Firebase gives them: String, Boolean, Long or Double, Map and List; a missing child
 * has the value null. Children are ordered by key, integer keys first, as Firebase orders them.
 */
package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node == null ? JsonNull.INSTANCE : node;
    }

    public DataSnapshot child(String path) {
        JsonElement current = node;
        // A leading, trailing or doubled slash makes an empty part that matches no child here,
        // giving a null snapshot, whereas Firebase skips empty path segments.
        for (String part : path.split("/")) {
            current = children(current).get(part);
        }
        return new DataSnapshot(current);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        children(node).entrySet().stream()
                .sorted((a, b) -> compareKeys(a.getKey(), b.getKey()))
                .forEach(e -> list.add(new DataSnapshot(e.getValue())));
        return list;
    }

    public Object getValue() {
        return value(node);
    }

    private static Map<String, JsonElement> children(JsonElement element) {
        Map<String, JsonElement> map = new LinkedHashMap<>();
        if (element instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) element).entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    map.put(e.getKey(), e.getValue());
                }
            }
        } else if (element instanceof JsonArray) {
            JsonArray array = (JsonArray) element;
            for (int i = 0; i < array.size(); i++) {
                if (!array.get(i).isJsonNull()) {
                    map.put(String.valueOf(i), array.get(i));
                }
            }
        }
        return map;
    }

    private static int compareKeys(String a, String b) {
        boolean aInt = a.matches("-?\\d{1,9}");
        boolean bInt = b.matches("-?\\d{1,9}");
        if (aInt && bInt) {
            return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        }
        if (aInt != bInt) {
            return aInt ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Object value(JsonElement element) {
        if (element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive p = (JsonPrimitive) element;
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isNumber()) {
                BigDecimal number = p.getAsBigDecimal();
                if (number.scale() <= 0 || number.stripTrailingZeros().scale() <= 0) {
                    return number.longValue();
                }
                return number.doubleValue();
            }
            return p.getAsString();
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : (JsonArray) element) {
                list.add(value(e));
            }
            return list;
        }
        // An object keyed 0, 1, 2 stays a Map here, whereas Firebase gives a List for a node whose
        // keys are such integers.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : children(element).entrySet()) {
            map.put(e.getKey(), value(e.getValue()));
        }
        return map;
    }
}
