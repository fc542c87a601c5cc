/*
 * Tests SingleRequest.addStringRequest against a local JDK HttpServer on a free port. The server
 * echoes the Authorization header inside a JSON string that holds a non-ASCII character, and
 * answers 404 only for /missing. send records each callback in events and runs the main looper
 * until "stop" arrives or ten seconds pass. Each test then compares the whole list, so both the
 * callbacks that fire and their order are checked.
 */
package com.cyravan.store.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleRequestTest {
    private HttpServer server;
    private String url;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back into url once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // The body is a quoted JSON string containing é, so any decoding other than UTF-8
            // would change the text the callback gets. It also embeds the received header, showing
            // which token was sent.
            byte[] body = ("\"Poêle " + auth + "\"").getBytes(StandardCharsets.UTF_8);
            // no charset named: the body must still be read as UTF-8
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Only the path /missing gets 404; every other path gets 200 with the same body. The
            // exact body length is given before writing.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The trailing slash lets send append a bare path such as "products".
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Each callback appends a marker to events. The expected lists in both tests hold no "start"
     * or "cancelled", so those callbacks are not expected on these paths.
     */
    private void send(String path, String token) throws InterruptedException {
        SingleRequest.getInstance(RuntimeEnvironment.getApplication()).addStringRequest(Request.Method.GET,
                url + path, token, new RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        events.add("json");
                    }

                    @Override
                    public void onSuccess(String res) {
                        events.add(res);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // networkResponse holds the HTTP status, so a 404 is recorded as "error
                        // 404".
                        events.add("error " + error.networkResponse.statusCode);
                    }

                    @Override
                    public void onStart() {
                        events.add("start");
                    }

                    @Override
                    public void onStop() {
                        events.add("stop");
                    }

                    @Override
                    public void onCancelled() {
                        events.add("cancelled");
                    }
                });
        // Volley delivers its callbacks through the main looper, so the looper must be idled over
        // and over. The loop ends at the first "stop" or after 10000 ms, whichever comes first.
        long deadline = System.currentTimeMillis() + 10000;
        while (!events.contains("stop") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void bodyComesWithTheTokenSentThenStop() throws Exception {
        send("products", "t0k");

        // With token "t0k" the server sees "Bearer t0k", so the string callback gets the whole
        // quoted body, then stop follows.
        assertEquals(List.of("\"Poêle Bearer t0k\"", "stop"), events);
    }

    @Test
    public void httpErrorComesWithItsStatusThenStop() throws Exception {
        send("missing", null);

        // With a null token and a 404, only onError and then onStop are expected, with no string
        // result.
        assertEquals(List.of("error 404", "stop"), events);
    }
}
