package com.cyravan.store;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

/**
 * The host's side of a run, as Android would give it: the stand-in shop and Firebase data, the
 * content providers that Android creates from the libraries' manifests, and a way to let the main
 * looper and the network settle.
 */
public final class Host {

    /**
     * One shop server for the whole test JVM, started the first time Host is used.
     */
    public static final ShopServer SHOP;

    static {
        // Retrofit and OkHttp deliver on the main thread only on "Dalvik".
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Port 0 takes any free port; the data file can be changed with -Dshop.data.
            SHOP = ShopServer.start(0, System.getProperty("shop.data", "stubs/shop.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Set only once the server is up, so the URL carries the real port.
        System.setProperty("store.url", SHOP.url());
    }

    private Host() {
    }

    /** The stand-in shop's HTTP server, for a test that answers a path in another way for a while. */
    public static HttpServer shopServer() throws ReflectiveOperationException {
        // The field is private in ShopServer, so it is read by reflection; renaming it there
        // breaks this.
        Field http = ShopServer.class.getDeclaredField("http");
        http.setAccessible(true);
        return (HttpServer) http.get(SHOP);
    }

    /** Starts the app as the launcher does and lets its first screen load. */
    public static DashActivity launch() {
        // Android would create this provider from Picasso's manifest; here it has to be set up
        // before the activity starts.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<DashActivity> controller = Robolectric.buildActivity(DashActivity.class).setup();
        // Three seconds for the first screen's network answers to arrive.
        settle(3000);
        return controller.get();
    }

    /** Runs the main looper, moving its clock, for about that many milliseconds of real time. */
    public static void settle(long millis) {
        until(() -> false, millis);
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean until(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each pass moves the looper clock 100 ms but takes at least 10 ms of real time, so
            // settle(500) makes up to about 50 passes, some 5 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short sleep leaves background network threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting early.
                Thread.currentThread().interrupt();
                return condition.getAsBoolean();
            }
        }
        return condition.getAsBoolean();
    }
}
