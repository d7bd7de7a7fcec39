package com.weather.lockscreen.free;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.ApiStandIn;

/** Starts the stand-in for the weather and store APIs once and points this JVM at it as a proxy. */
final class StandIn {

    private static ApiStandIn server;

    static synchronized void use() throws Exception {
        if (server != null) {
            return;
        }
        File trustStore = new File("target/standin-truststore.p12");
        server = ApiStandIn.start(0, trustStore, new File("stubs/server/standin"));
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", ApiStandIn.PASSWORD);
    }

    /** Runs the main looper, where Volley and the image loader deliver, until done or 10 s. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }
}
