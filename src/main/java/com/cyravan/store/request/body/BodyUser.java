package com.cyravan.store.request.body;

/**
 * The credentials sent to get a customer token.
 */
public class BodyUser {
    /**
     * With Gson, username and password go out under these field names.
     */
    String username;
    String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
