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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseReference {

    /** Listeners added and not removed; a removed listener is not called any more. */
    private static final Set<ValueEventListener> listening = ConcurrentHashMap.newKeySet();

    private final String file;

    DatabaseReference(String file) {
        this.file = file;
    }

    /**
     * Reads the file once, so the listener gets one value at most; Firebase calls it again on
     * every change.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        listening.add(listener);
        new Thread(() -> {
            try {
                // Image addresses in the data point at the shop, wherever store.url puts it.
                String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)
                        .replace("${store.url}", System.getProperty("store.url", ""));
                JsonElement tree = JsonParser.parseString(json);
                main.post(() -> {
                    if (listening.contains(listener)) {
                        listener.onDataChange(new DataSnapshot(tree));
                    }
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (listening.contains(listener)) {
                        listener.onCancelled(new DatabaseError(e.toString()));
                    }
                });
            }
        }).start();
        return listener;
    }

    /** The tree is read once and the listener called once, then dropped. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        addValueEventListener(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        listening.remove(listener);
    }
}
