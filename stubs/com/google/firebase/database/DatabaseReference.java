/*
 * Stand-in for the Firebase Realtime Database reference (see FirebaseDatabase): the root of the tree.
 * Listeners are called on the main thread, as Firebase does, once the file has been read, unless
 * they have been removed by then.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseReference {

    /** The listeners added and not removed, on any reference to the root. */
    private static final Set<ValueEventListener> LISTENERS = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private final String file;

    DatabaseReference(String file) {
        this.file = file;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        LISTENERS.add(listener);
        new Thread(() -> {
            try {
                // Image addresses in the data point at the shop, wherever store.url puts it.
                String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)
                        .replace("${store.url}", System.getProperty("store.url", ""));
                JsonElement tree = JsonParser.parseString(json);
                main.post(() -> {
                    if (LISTENERS.contains(listener)) listener.onDataChange(new DataSnapshot(tree));
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (LISTENERS.contains(listener)) listener.onCancelled(new DatabaseError(e.toString()));
                });
            }
        }).start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENERS.remove(listener);
    }
}
