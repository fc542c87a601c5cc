/*
 * Stand-in for the Firebase Realtime Database reference (see FirebaseDatabase): the root of the tree.
 * Listeners are called on the main thread, as Firebase does, once the file has been read.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {

    private final String file;

    DatabaseReference(String file) {
        this.file = file;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // Image addresses in the data point at the shop, wherever store.url puts it.
                String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)
                        .replace("${store.url}", System.getProperty("store.url", ""));
                JsonElement tree = JsonParser.parseString(json);
                main.post(() -> listener.onDataChange(new DataSnapshot(tree)));
            } catch (Exception e) {
                main.post(() -> listener.onCancelled(new DatabaseError(e.toString())));
            }
        }).start();
        return listener;
    }

    /** The tree is read once and the listener called once, then dropped. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        addValueEventListener(listener);
    }
}
